/*
 * Hover shape defined by a template path drawn at a reference size, stretched to the view's actual
 * size whenever RadialView calls updatePath on a size change. The shape, background and
 * end-animation hooks are left as no-ops.
 */
package com.vivo.widget.hover.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.View;

public class RadiaPathView extends RadialView {

    private final Path mStdPath;
    private final float mStdWidth;
    private final float mStdHeight;

    public RadiaPathView(View parent, Path path, float stdWidth, float stdHeight) {
        super(parent);
        mStdPath = path;
        mStdWidth = stdWidth;
        mStdHeight = stdHeight;
        mPath.set(path);
    }

    public RadiaPathView(Context context, Path path, float stdWidth, float stdHeight) {
        super(context);
        mStdPath = path;
        mStdWidth = stdWidth;
        mStdHeight = stdHeight;
        mPath.set(path);
    }

    @Override
    protected void updatePath() {
        // Restarting from the template each time keeps successive scales from compounding.
        mPath.set(mStdPath);
        Matrix matrix = new Matrix();
        // E.g. a 100 by 50 template in a 200 by 200 view scales by 2 horizontally and 4
        // vertically.
        matrix.setScale(getWidth() / mStdWidth, getHeight() / mStdHeight);
        mPath.transform(matrix);
    }

    @Override
    public void updateShape(int type, int radius) {
    }

    @Override
    public void updateBackground() {
    }

    @Override
    public void endAnimator() {
    }
}
