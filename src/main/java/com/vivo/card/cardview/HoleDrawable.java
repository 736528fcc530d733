/*
 * Paints a solid rounded-rectangle mask over the whole canvas and can cut a transparent rounded
 * hole through it. showHole and hideHole toggle the hole, setDrawableInfo changes the mask color
 * and corner radius, and updateDrawBounds sets a rounded clip that is applied while a pop
 * animation runs. Each of these setters stores its state in fields and calls invalidateSelf, and
 * draw reads that state on the next frame.
 */
package com.vivo.card.cardview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.card.CardPerfContext;
import com.vivo.card.utils.CardUtil;

public class HoleDrawable extends Drawable {

    private Paint mPaint;
    private boolean mShowHole;
    private RectF mHoleArea = new RectF();
    /**
     * CLEAR erases the destination pixels under the shape drawn with it; draw sets it on the
     * shared paint only for the hole pass.
     */
    private PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private float mHoleRadius;
    //整个图层的圆角
    private float mRadius;

    //区域绘制
    private RectF mDrawBounds = new RectF();
    /**
     * Clip for the pop animation, rebuilt by updateDrawBounds with fixed 20dp corners rather than
     * mRadius.
     */
    private Path mDrawRoundPath = new Path();
    //区域绘制需要加上圆角和clipPath
    private boolean mPopAnimating = false;

    public HoleDrawable(int color, float radius) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mRadius = radius;
    }

    public void updateDrawBounds(int left, int top, int right, int bottom, boolean setClipPathForPopAnimation) {
        mPopAnimating = setClipPathForPopAnimation;
        mDrawBounds.set(left, top, right, bottom);
        mDrawRoundPath.reset();
        // The corner radius is 20dp converted through the perf context, independent of the mask
        // radius mRadius.
        mDrawRoundPath.addRoundRect(mDrawBounds, CardUtil.dip2px(CardPerfContext.getPerfContext(), 20), CardUtil.dip2px(CardPerfContext.getPerfContext(), 20), Path.Direction.CW);
        invalidateSelf();
    }

    public void setDrawableInfo(int color, float radius) {
        mPaint.setColor(color);
        mRadius = radius;
        invalidateSelf();
    }

    public void showHole(float left, float top, float right, float bottom, float radius) {
        mShowHole = true;
        mHoleArea.set(left, top, right, bottom);
        mHoleRadius = radius;
        invalidateSelf();
    }

    public void hideHole() {
        mShowHole = false;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mShowHole) {
            // An offscreen layer is needed so CLEAR erases only the mask just drawn, letting the
            // content beneath show through the hole; without it the hole would clear the target
            // surface itself.
            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);

            //绘图区域clipPath
            if (mPopAnimating) {
                canvas.clipPath(mDrawRoundPath);
            }

            //绘制圆角的遮罩图
            RectF src = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(src, mRadius, mRadius, mPaint);

            //空洞区域
            mPaint.setXfermode(mPorterDuffXfermode);
            canvas.drawRoundRect(mHoleArea, mHoleRadius, mHoleRadius, mPaint);
            // Reset so the next mask pass paints normally instead of clearing.
            mPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }else {
            // No xfermode is used here, so a plain save is enough to undo the clip.
            int saveCount = canvas.save();
            //绘图区域clipPath
            if (mPopAnimating) {
                canvas.clipPath(mDrawRoundPath);
            }

            //绘制圆角的遮罩图
            RectF src = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(src, mRadius, mRadius, mPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // The mask has transparent rounded corners and possibly a hole, so no fixed opacity is
        // reported.
        return PixelFormat.UNKNOWN;
    }
}
