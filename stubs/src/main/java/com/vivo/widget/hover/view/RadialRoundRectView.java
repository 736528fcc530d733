package com.vivo.widget.hover.view;

// Stand-in for the hover library's RadialRoundRectView: the default radial hover effect, a
// rounded rectangle filling the view with the corner radius given to init.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

public class RadialRoundRectView extends RadialView {

    private int mRadius;

    public RadialRoundRectView(Context context) {
        super(context);
    }

    @Override
    public void init(Rect rect, int radius, Bitmap bitmap) {
        mRadius = radius;
        updatePath();
    }

    @Override
    protected void updatePath() {
        mPath.reset();
        mPath.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void updateShape(int width, int height) {
    }

    @Override
    public void updateBackground() {
    }

    @Override
    public void endAnimator() {
    }
}
