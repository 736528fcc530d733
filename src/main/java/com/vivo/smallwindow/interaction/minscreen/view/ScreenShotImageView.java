/*
 * Shows a screenshot and, on the first draw after setDrawingParam, multiplies a mask bitmap over
 * it in four places. mSyncObj guards the mask and region fields shared by the setters and onDraw,
 * and the crop flag makes the mask draw once until it is reset.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import vivo.util.VLog;

public class ScreenShotImageView extends ImageView {
    private Paint mPaint = null;
    private boolean mIsCropped = false;
    private float mRegionWidth = 0;
    private float mRegionHeight = 0;
    private Bitmap mMaskBitmap = null;
    private int mMaskWidth = 0;
    private int mMaskHeight = 0;
    private Rect mSrcRect = null;
    private RectF mDstRect = null;
    private Object mSyncObj = new Object();

    public ScreenShotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Used with the white fill, MULTIPLY keeps the underlying pixels where the mask is opaque
        // white and darkens them by the mask's colors elsewhere.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        mSrcRect = new Rect();
        mDstRect = new RectF();
    }

    /**
     * Clears the crop flag so the next onDraw draws the mask again; the mask is replaced only by a
     * different bitmap that is not null and not recycled.
     */
    public void setDrawingParam(Bitmap maskBitmap, float regionWidth, float regionHeight) {
        synchronized (mSyncObj) {
            mRegionWidth = regionWidth;
            mRegionHeight = regionHeight;
            mIsCropped = false;
            if (maskBitmap != null && !maskBitmap.isRecycled()
                    && maskBitmap != mMaskBitmap) {
                mMaskBitmap = maskBitmap;
                mMaskWidth = maskBitmap.getWidth();
                mMaskHeight = maskBitmap.getHeight();
                mSrcRect.set(0, 0, mMaskWidth, mMaskHeight);
            }
        }
    }

    public boolean isCropped() {
        return mIsCropped;
    }

    public void setCropState(boolean isCropped) {
        synchronized (mSyncObj) {
            mIsCropped = isCropped;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mSyncObj) {
            if (!mIsCropped && mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
                // With a 200 x 100 region and a 20 x 20 mask, gapRight is 180 and gapBottom 80, so
                // the destination rects are (0,0,20,20), (200,0,180,20), (0,100,20,80) and
                // (200,100,180,80).
                float gapRight = mRegionWidth - mMaskWidth;
                float gapBottom = mRegionHeight - mMaskHeight;
                mDstRect.set(0, 0, mMaskWidth, mMaskHeight);
                canvas.drawBitmap(mMaskBitmap, mSrcRect, mDstRect, mPaint);
                mDstRect.set(mRegionWidth, 0, gapRight, mMaskHeight);
                canvas.drawBitmap(mMaskBitmap, mSrcRect, mDstRect, mPaint);
                mDstRect.set(0, mRegionHeight, mMaskWidth, gapBottom);
                canvas.drawBitmap(mMaskBitmap, mSrcRect, mDstRect, mPaint);
                mDstRect.set(mRegionWidth, mRegionHeight, gapRight, gapBottom);
                canvas.drawBitmap(mMaskBitmap, mSrcRect, mDstRect, mPaint);
                // Later draws skip the mask until setDrawingParam or setCropState(false) clears
                // the flag.
                mIsCropped = true;
            }
        }
        VLog.d("dev","test min screen ScreenShotImageView onDraw");
    }
}
