/*
 * Draws a rounded-corner panel with a solid border, built from colours given at construction and
 * changeable later. Each draw fills the outer shape in the background colour and then in the
 * stroke colour. It then refills a smaller shape, inset by the border width, in the background
 * colour, so only a ring of stroke colour shows. The colour and radius setters update the shared
 * paints and request a redraw.
 */
package com.torviria.widget.tipspopupwindow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

/**
 * Function: TipLayoutDrawable.
 */
public class TipsLayoutDrawable extends Drawable {
    /**
     * Border width in pixels, 1 dp by default; it insets the inner shape and is added to the outer
     * corner radius.
     */
    private int DEF_STROKE_WIDTH = VResUtils.dp2Px(1);
    private int mBackgroundColor;
    private int mStrokeColor;
    private Paint mBackgroundPaint;
    private Paint mStrokePaint;
    private float mRadius;

    public TipsLayoutDrawable(int BackgroundColor, int StrokeColor) {
        this.mBackgroundColor = BackgroundColor;
        this.mStrokeColor = StrokeColor;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mStrokePaint = new Paint();
        mStrokePaint.setColor(mStrokeColor);
        mBackgroundPaint.setAntiAlias(true);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * No redraw is requested here, so the new width shows from the next draw on.
     */
    public void setDefStrokeWidth(int defStrokeWidth) {
        DEF_STROKE_WIDTH = defStrokeWidth;
    }

    /**
     * This is the inner corner radius; the outer shape uses it plus the border width so the ring
     * keeps an even width around the corners.
     */
    public void setRadius(float radius) {
        this.mRadius = radius;
        invalidateSelf();
    }

    public void setBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
        mBackgroundPaint.setColor(this.mBackgroundColor);
        invalidateSelf();
    }

    public void setStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
        mStrokePaint.setColor(this.mStrokeColor);
        invalidateSelf();
    }

    public void setBackgroundColor(int backgroundColor, int strokeColor) {
        this.mBackgroundColor = backgroundColor;
        this.mStrokeColor = strokeColor;
        mBackgroundPaint.setColor(this.mBackgroundColor);
        mStrokePaint.setColor(this.mStrokeColor);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Rect rect = getBounds();
        // Paints made with new Paint() use the fill style, so both outer draws fill the whole
        // rounded shape rather than outlining it.
        G2CornerUtil.canvasDrawG2RoundRect(canvas, rect.left, rect.top, rect.right,
                rect.bottom, mRadius + DEF_STROKE_WIDTH,
                mRadius + DEF_STROKE_WIDTH, mBackgroundPaint);
        G2CornerUtil.canvasDrawG2RoundRect(canvas, rect.left, rect.top, rect.right,
                rect.bottom, mRadius + DEF_STROKE_WIDTH,
                mRadius + DEF_STROKE_WIDTH, mStrokePaint);
        // With bounds 0..100, border 3 and radius 10, the outer shape spans 0..100 at radius 13
        // and this inner fill spans 3..97 at radius 10, leaving a 3-pixel ring.
        G2CornerUtil.canvasDrawG2RoundRect(canvas, rect.left + DEF_STROKE_WIDTH, rect.top + DEF_STROKE_WIDTH,
                rect.right - DEF_STROKE_WIDTH, rect.bottom - DEF_STROKE_WIDTH,
                mRadius, mRadius, mBackgroundPaint);

    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
