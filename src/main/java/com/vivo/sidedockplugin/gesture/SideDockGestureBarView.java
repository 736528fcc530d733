package com.vivo.sidedockplugin.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The visible handle of the gesture bar: a rounded pill filling the view, drawn in a grey that
 * reads on light and dark screens. Its state animations change the view's alpha, scale and
 * translation.
 */
public class SideDockGestureBarView extends View {
    private static final int BAR_COLOR = Color.argb(0xCC, 0x80, 0x80, 0x80);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SideDockGestureBarView(Context context) {
        this(context, null);
    }

    public SideDockGestureBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideDockGestureBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(BAR_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
