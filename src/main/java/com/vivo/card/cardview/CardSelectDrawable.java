/*
 * A rounded rectangle filled with the color and corner radius set by setDrawableInfo.
 * setDrawableSize with first true records a reference size and draws at that size from the origin.
 * Later calls with first false keep the reference and draw the new size centered inside it, so a
 * resized selection stays centered.
 */
package com.vivo.card.cardview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CardSelectDrawable extends Drawable {

    private Paint mPaint;
    private float mRadius;
    private float mWidth;
    private float mHeight;
    private float mOldWidth;
    private float mOldHeight;
    private boolean mIsFirst;

    public CardSelectDrawable() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setDrawableInfo(int color, float radius) {
        mPaint.setColor(color);
        this.mRadius = radius;
    }

    public void setDrawableSize(boolean first, float width, float height) {
        mIsFirst = first;
        if (first) {
            this.mOldWidth = width;
            this.mOldHeight = height;
        }
        this.mWidth = width;
        this.mHeight = height;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsFirst) {
            RectF rectF = new RectF(0, 0, mWidth, mHeight);
            canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
        } else {
            // Half the size difference insets each side: reference 100x50 and current 80x40 give
            // dx 10, dy 5 and the rect (10, 5, 90, 45).
            float dx = (mOldWidth - mWidth) / 2;
            float dy = (mOldHeight - mHeight) / 2;
            RectF rectF = new RectF(dx, dy, mOldWidth - dx, mOldHeight - dy);
            canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
