/*
 * setCornerPath parses the path data once into mCornerPath. updateClipPath then scales it into
 * mClipPath for the current size, and it runs both on setCornerPath and on every size change.
 * dispatchDraw clips the children to mClipPath. While no path is set, or the size is still zero,
 * mClipPath stays empty and the children draw unclipped.
 */
package com.vivo.card.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.graphics.PathParser;

/**
 * A RelativeLayout clipped to an outline given as SVG path data in a 100 x 100 box (for example
 * the system icon mask), scaled to the layout's size.
 */
public class RoundCornerRelativeLayoutWithSvgPath extends RelativeLayout {
    /**
     * Path data is scaled by size / 100: at a width of 300, x = 50 in the data lands at x = 150.
     */
    private static final float PATH_SIZE = 100f;

    private Path mCornerPath;
    private final Path mClipPath = new Path();

    public RoundCornerRelativeLayoutWithSvgPath(Context context) {
        super(context);
    }

    public RoundCornerRelativeLayoutWithSvgPath(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerRelativeLayoutWithSvgPath(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * pathResId: a string resource holding the path data.
     */
    public void setCornerPath(int pathResId) {
        mCornerPath = PathParser.createPathFromPathData(getResources().getString(pathResId));
        // Before the first layout, the width and height are 0 and the clip stays empty;
        // onSizeChanged builds it once there is a size.
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int w, int h) {
        // Resetting first drops the clip built for an earlier size or path, even when the new size
        // is zero.
        mClipPath.reset();
        if (mCornerPath != null && w > 0 && h > 0) {
            Matrix matrix = new Matrix();
            // X and y are scaled separately, so a 200 x 100 layout scales by 2 and 1 and stretches
            // the shape.
            matrix.setScale(w / PATH_SIZE, h / PATH_SIZE);
            mCornerPath.transform(matrix, mClipPath);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipPath.isEmpty()) {
            super.dispatchDraw(canvas);
            return;
        }
        // Save and restoreToCount keep the clip to the children's drawing in this call.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
