/*
 * An image view that clips its content to a rectangle with rounded corners, sized by
 * MinScreenUtil.getUpRoundRaidus, before letting the ImageView draw it. onLayout records the
 * current size, onDraw builds the outline from it, and any exception while drawing is logged
 * rather than thrown.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;
import com.vivo.smallwindow.interaction.utils.LogUtils;

public class GestureCenterScreenShortImageView extends AppCompatImageView {

    private float mViewHeight;
    private float mViewWidth;
    private float mCornerSize;
    public GestureCenterScreenShortImageView(Context context) {
        this(context, null);
        init(context);
    }

    public GestureCenterScreenShortImageView(Context context,
                                             AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public GestureCenterScreenShortImageView(Context context,
                                             AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCornerSize = MinScreenUtil.getUpRoundRaidus(context);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here for onDraw; before the first layout both values stay 0.
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(mCornerSize, 0);
        path.lineTo(mViewWidth - mCornerSize, 0);
        // Each corner is a quadratic curve whose control point is the sharp corner; e.g. width 200
        // and corner 16 run the top edge from (16, 0) to (184, 0), then curve to (200, 16).
        path.quadTo(mViewWidth, 0, mViewWidth, mCornerSize);
        path.lineTo(mViewWidth, mViewHeight - mCornerSize);
        path.quadTo(mViewWidth, mViewHeight, mViewWidth - mCornerSize, mViewHeight);
        path.lineTo(mCornerSize, mViewHeight);
        path.quadTo(0, mViewHeight, 0, mViewHeight - mCornerSize);
        path.lineTo(0, mCornerSize);
        path.quadTo(0, 0, mCornerSize, 0);
        try {
            // Clipping must come before super.onDraw so the image is cut to the rounded outline;
            // if drawing throws, this frame skips the image and only logs.
            canvas.clipPath(path);
            super.onDraw(canvas);
        } catch (Exception e) {
            LogUtils.e("GestureCenterScreenShortImageView",
                    "Canvas: trying to use a recycled bitmap! " + e);
        }
    }
}
