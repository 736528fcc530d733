/*
 * Draws a rounded, shadowed background rectangle that copies another view's bounds and transform
 * inside this view. Setup comes first: the owner passes layout bounds through setViewLayout, then
 * passes translation, pivot and scale through the setters. Each of those setters recomputes the
 * drawn rectangle in updateRect and redraws. Nothing is painted until setViewVisibility is called
 * with VISIBLE, because the visible flag starts false. setDarkMode swaps the fill colour and keeps
 * the shadow.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.R;

/**
 * <p>侧边栏背景图</p>
 **/
public class SideDockBackgroundDrawer extends View {

    private static final String TAG = "SideDockBackgroundDrawer";

    /**
     * Current fill colour, kept equal to either mBgColorLight or mBgColorDark.
     */
    private int mBgColor;

    private int mBgColorDark;

    private int mBgColorLight;

    private int mShadowColor;

    private float mShadowRadius;

    private float mCornerRadius;

    private Paint mShadowPaint;

    public static final String VIEW_HOTSEAT = "hotseat";
    public static final String VIEW_ALLBOX = "allbox";

    private boolean isDarkMode = false;

    /**
     * The rectangle actually painted: mReferenceRect moved and scaled by the current transform
     * values.
     */
    private RectF mRect = new RectF(0, 0, 0, 0);

    /**
     * Untransformed bounds from the last layout pass that reported a change; all zero until then.
     */
    private RectF mReferenceRect = new RectF(0, 0, 0, 0);

    private int mReferenceWidth = 0;

    private int mReferenceHeight = 0;

    private float mTranslationX = 0f;

    private float mTranslationY = 0f;

    /**
     * Pivots are measured from the reference rectangle's left and top edges, as updateRect uses
     * them.
     */
    private float mPivotX = 0f;

    private float mPivotY = 0f;

    private float mScaleX = 1f;

    private float mScaleY = 1f;

    /**
     * Gates onDraw; false until a VISIBLE state is passed in.
     */
    private boolean mVisiable = false;

    private String mViewName = "";

    public SideDockBackgroundDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 确保onDraw会被调用以绘制背景
        setWillNotDraw(false);
        init(context);
    }

    public SideDockBackgroundDrawer(Context context){
        this(context, null);
        setWillNotDraw(false);
        init(context);
    }

    private void init(Context context){
        // Only pads on ROM 13 or higher use the pad light colour. The dark colour is the same on
        // every device.
        if(DeviceStateUtils.isDevicePad() && VersionUtils.isRom13AndHigher()) {
            mBgColorLight = context.getResources().getColor(R.color.vivo_side_slide_app_bar_bg_color_pad);
        } else {
            mBgColorLight = context.getResources().getColor(R.color.vivo_side_slide_app_bar_bg_color_light);
        }
        mBgColorDark = context.getResources().getColor(R.color.vivo_side_slide_app_bar_bg_color_dark);
        mBgColor = mBgColorLight;

        mShadowColor = context.getResources().getColor(R.color.vivo_side_slide_app_bar_shadow_color);
        mShadowRadius = context.getResources().getDimensionPixelSize(R.dimen.vivo_side_slide_app_bar_shadow_radius);
        mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.vivo_side_slide_app_bar_corner_radius);
        initPaints();
    }

    private void initPaints(){
        mShadowPaint = new Paint();
        mShadowPaint.setColor(mBgColor);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        // The shadow is drawn by the same paint as the fill. A colour change in setDarkMode
        // therefore keeps the radius and shadow colour.
        mShadowPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);

    }

    public void setViewName(String viewName) {
        mViewName = viewName;
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
        mBgColor = isDarkMode ? mBgColorDark : mBgColorLight;
        mShadowPaint.setColor(mBgColor);
        invalidate();
    }

    /**
     * Layout passes with changed false are ignored, so the reference bounds stay as they were.
     * After a change the current translation and scale are applied again through updateRect.
     */
    public void setViewLayout(boolean changed, int l, int t, int r, int b){
        if(changed) {
            LogUtils.i(TAG, "setViewLayout,  mViewName = " + mViewName + " l = " + l + " t = " + t + " r = " + r + " b = " + b);
            mRect.set(l, t, r, b);
            mReferenceRect.set(l, t, r, b);
            mReferenceWidth = r - l;
            mReferenceHeight = b - t;
            updateRect();
        }
    }

    public void setViewTranslationX(float translationX) {
        mTranslationX = translationX;
        updateRect();
    }

    public void setViewTranslationY(float translationY) {
        mTranslationY = translationY;
        updateRect();
    }

    public void setViewPivotX(float pivotX) {
        mPivotX = pivotX;
        updateRect();
    }

    public void setViewPivotY(float pivotY) {
        mPivotY = pivotY;
        updateRect();
    }

    public void setViewScaleX(float scaleX) {
        mScaleX = scaleX;
        updateRect();
    }

    public void setViewScaleY(float scaleY) {
        mScaleY = scaleY;
        updateRect();
    }

    /**
     * Alpha is applied to this whole view rather than to the paint.
     */
    public void setViewAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void setViewVisibility(int visibility){
        LogUtils.i(TAG, "setViewVisibility,  mViewName = " + mViewName + " visibility = " + visibility);
        // Any state other than VISIBLE, INVISIBLE or GONE alike, stops the rectangle from being
        // drawn but leaves this view's own visibility alone.
        mVisiable = visibility == View.VISIBLE;
        invalidate();
    }

    public void updateRect() {
        // The reference rectangle is scaled about the pivot, then shifted by the translation. For
        // a reference of 0 to 100 with pivot 50, scale 0.5 and no translation: left = 0 + 0.5 × 50
        // = 25 and right = 100 − 0.5 × (100 − 50) = 75. This gives a 50-wide rectangle centred on
        // the pivot.
        mRect.left = mReferenceRect.left + mTranslationX + (1f - mScaleX) * mPivotX;
        mRect.top = mReferenceRect.top + mTranslationY + (1f - mScaleY) * mPivotY;
        mRect.right = mReferenceRect.right + mTranslationX - (1f - mScaleX) * (mReferenceWidth - mPivotX);
        mRect.bottom = mReferenceRect.bottom + mTranslationY - (1f - mScaleY) * (mReferenceHeight - mPivotY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mVisiable) {
            // The corner radius stays fixed and does not follow the scale.
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mShadowPaint);
        }
    }
}
