/*
 * Draws a translucent white capsule over the view's image, clipped by SRC_ATOP to pixels the image
 * already covers. The capsule runs along the view's longer axis with half-length mRadius and
 * corner radius of half the short side. It is centred either on the last raw touch point,
 * converted by subtracting getLeft() and getTop(), or on the view's centre. The factory methods
 * return animators whose update listeners change mRadius or the shared paint alpha and call
 * invalidate. Other factories animate the View's own alpha and scale. All of them share mPaint and
 * mRadius, so when two run at once the last update of each frame wins.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

public class CustomRippleView extends ImageView {

    /**
     * Raw touch coordinates stored by setScreenRawXY; drawing and max radius math turn them into
     * local ones by subtracting getLeft() and getTop(), which are relative to the parent.
     */
    private float mScreenRawX;
    private float mScreenRawY;
    private final int ALPHA_MAX = 255;
    private Paint mPaint = new Paint();
    /**
     * Half-length of the capsule along the long axis; at 0 the capsule has no length.
     */
    private float mRadius = 0;
    /**
     * Distance from the touch point to the farthest corner, set by updateMaxRadius, or half the
     * long side in getNarrowAnimator.
     */
    private float mMaxRadius;
    /**
     * Peak paint alpha on the 0 to 255 scale that most fade animators multiply by their rate;
     * setRippleMaxAlpha changes it.
     */
    private int mRippleAlpha = 102;
    /**
     * Fixed alpha for the user guide animations, used in place of mRippleAlpha.
     */
    private final int USER_GUIDE_ALPHA = 102;
    private boolean isFromClickPosition = true;

    public CustomRippleView(Context context) {
        super(context);
        initData();
    }
    public CustomRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * The paint starts at mRippleAlpha, but with mRadius at 0 nothing shows until a radius is set.
     */
    private void initData() {
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        mPaint.setAlpha(mRippleAlpha);
        // Only draw over pixels the view's image already covers
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setRippleViewAnimStartPosition(boolean isFromClickPosition) {
        this.isFromClickPosition = isFromClickPosition;
    }

    /**
     * On a 200 by 40 view with a touch 50 px from the left and mRadius 30, the capsule spans x 20
     * to 80, full height, with corner radius 20.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Half the short side makes the capsule ends fully round; integer division drops odd
        // pixels, e.g. 41 gives 20.
        int radius = Math.min(w, h) / 2;
        if (w >= h) {
            if (isFromClickPosition) {
                canvas.drawRoundRect(mScreenRawX - getLeft() - mRadius, 0, mScreenRawX - getLeft() + mRadius, h, radius, radius, mPaint);
            } else {
                canvas.drawRoundRect(w / 2 - mRadius, 0, w / 2 + mRadius, h, radius, radius, mPaint);
            }
        } else {
            if (isFromClickPosition) {
                canvas.drawRoundRect(0, mScreenRawY - getTop() - mRadius, w, mScreenRawY - getTop() + mRadius, radius, radius, mPaint);
            } else {
                canvas.drawRoundRect(0, h / 2 - mRadius, w, (h / 2 + mRadius), radius, radius, mPaint);
            }
        }
    }
    /**
     * Takes a fraction and scales it to 0 to 255, e.g. 0.4 gives 102.
     */
    public void setRippleViewAlpha(float alpha) {
        mPaint.setAlpha((int) (ALPHA_MAX * alpha));
        invalidate();
    }

    /**
     * A half-length of the full long side covers the whole view wherever the centre is. The radius
     * is set when this method is called, not when the animator starts; alpha then fades from 0 to
     * mRippleAlpha over 300 ms.
     */
    public Animator getGestureRippleHeightLightAnimator() {
        mRadius = Math.max(getWidth(), getHeight());
        ValueAnimator rippleHeightLightAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleHeightLightAnimator.setDuration(300);
        rippleHeightLightAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        rippleHeightLightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mPaint.setAlpha((int) (mRippleAlpha * rate));
                invalidate();
            }
        });
        return rippleHeightLightAnimator;
    }

    /**
     * Sets the full-cover radius without touching the paint alpha, so the capsule shows at
     * whatever alpha is current.
     */
    public void keepGestureRippleHeightLight(){
        mRadius = Math.max(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Same full-cover radius as the highlight, with alpha going from mRippleAlpha down to 0 over
     * 300 ms.
     */
    public Animator getGestureRippleLowLightAnimator() {
        mRadius = Math.max(getWidth(), getHeight());
        ValueAnimator rippleLowLightAnimator = ValueAnimator.ofFloat(1f, 0f);
        rippleLowLightAnimator.setDuration(300);
        rippleLowLightAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        rippleLowLightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mPaint.setAlpha((int) (mRippleAlpha * rate));
                invalidate();
            }
        });
        return rippleLowLightAnimator;
    }

    /**
     * Grows the capsule from 0 to the farthest-corner distance. Alpha is pinned to
     * USER_GUIDE_ALPHA at start and never animated, so setRippleMaxAlpha has no effect here.
     */
    public Animator getGuideUserGestureRippleAppearAnimator(long appearDuration, PathInterpolator appearInterpolator) {
        updateMaxRadius();
        ValueAnimator rippleAppearAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAppearAnimator.setDuration(appearDuration);
        rippleAppearAnimator.setInterpolator(appearInterpolator);
        rippleAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mRadius = mMaxRadius * rate;
                invalidate();
            }

        });
        rippleAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mPaint.setAlpha(USER_GUIDE_ALPHA);
            }
        });
        return rippleAppearAnimator;
    }

    /**
     * Affects only frames computed afterwards, e.g. 0.5 gives 127 after truncation.
     */
    public void setRippleMaxAlpha(float alpha){
        mRippleAlpha = (int) (alpha*ALPHA_MAX);
    }

    /**
     * The capsule grows from half the short side to mMaxRadius over appearDuration. Meanwhile
     * alpha rises from 0 to mRippleAlpha over appearDuration, then falls back to 0 over
     * disappearDuration, so the set lasts appear plus disappear.
     */
    public Animator getGestureRippleAppearAnimator(long appearDuration, long disappearDuration) {
        updateMaxRadius();
        // Integer division runs before the float conversion, e.g. a short side of 41 starts the
        // capsule at 20.
        final float originRadius = Math.min(getWidth(), getHeight()) / 2;
        ValueAnimator rippleBigAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleBigAnimator.setDuration(appearDuration);
        rippleBigAnimator.setInterpolator(new PathInterpolator(0.2f, 0.2f, 0.3f, 1.0f));
        rippleBigAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mRadius = ((mMaxRadius - originRadius) * rate) + originRadius;
                invalidate();
            }

        });
        ValueAnimator alphaInAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaInAnimator.setDuration(appearDuration);
        alphaInAnimator.setInterpolator( new PathInterpolator(0.26f, 0.8f, 0.2f, 1.0f));
        alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mPaint.setAlpha((int) (mRippleAlpha * rate));
                invalidate();
            }
        });
        ValueAnimator alphaOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        alphaOutAnimator.setDuration(disappearDuration);
        alphaOutAnimator.setInterpolator(new PathInterpolator(0.26f, 0.8f, 0.2f, 1.0f));
        alphaOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mPaint.setAlpha((int) (mRippleAlpha * rate));
                invalidate();
            }
        });

        AnimatorSet rippleAlphaAnimator = new AnimatorSet();
        // The fade-out starts only after the fade-in ends, while the size animator runs alongside
        // the whole sequence.
        rippleAlphaAnimator.play(alphaInAnimator).before(alphaOutAnimator);

        AnimatorSet rippleAnimSet = new AnimatorSet();
        rippleAnimSet.playTogether(rippleAlphaAnimator, rippleBigAnimator);
        return rippleAnimSet;
    }

    /**
     * Changes only the paint alpha, from mRippleAlpha to 0 over 300 ms; the radius stays where the
     * last animator left it.
     */
    public Animator getGestureRippleDisappearAnimator() {
        ValueAnimator rippleDisappearAnimator = ValueAnimator.ofFloat(1f, 0f);
        rippleDisappearAnimator.setDuration(300);
        rippleDisappearAnimator.setInterpolator(new PathInterpolator(0.3f, 0f, 0.7f, 1f));
        rippleDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mPaint.setAlpha((int) (mRippleAlpha * rate));
                invalidate();
            }
        });
        return rippleDisappearAnimator;
    }

    /**
     * Distance from a local point to the farthest view corner, e.g. 200 by 40 with the point at
     * 50, 20: the farthest offsets are 150 and 20, giving the square root of 22900, about 151.3.
     */
    private float getMaxRadius(float x, float y) {
        float maxXOfWidth = Math.max(getWidth() - x, x);
        float maxYOfHeight = Math.max(getHeight() - y, y);

        return (float) Math.sqrt(maxXOfWidth * maxXOfWidth + maxYOfHeight * maxYOfHeight);
    }

    /**
     * Needs setScreenRawXY and a laid-out view first; with width and height 0 it returns the
     * distance from the point back to the origin.
     */
    private void updateMaxRadius() {
        mMaxRadius = getMaxRadius(mScreenRawX - getLeft(), mScreenRawY - getTop());
    }
    /**
     * Also refreshes mMaxRadius from the current touch point, so later animators see it.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        updateMaxRadius();
        invalidate();
    }

    public void setScreenRawXY(float x, float y) {
        mScreenRawX = x;
        mScreenRawY = y;
    }

    /**
     * These fade the whole View, image included, not just the capsule paint. No duration is set,
     * so the animator default of 300 ms applies; getClickAppearAnimator behaves the same.
     */
    public ObjectAnimator getClickDisappearAnimator() {
        ObjectAnimator disAppearAnim = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        disAppearAnim.setInterpolator(new PathInterpolator(0.2f, 0.4f, 0.2f, 1f));
        return disAppearAnim;
    }

    public ObjectAnimator getClickAppearAnimator() {
        ObjectAnimator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        appearAnimator.setInterpolator(new PathInterpolator(0.2f, 0.4f, 0.2f, 1f));
        return appearAnimator;
    }

    /**
     * Fades the whole View out over 500 ms; getAppearAnimator fades it in over 600 ms.
     */
    public ObjectAnimator getDisappearAnimator() {
        ObjectAnimator disAppearAnim = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        disAppearAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        disAppearAnim.setDuration(500);
        return disAppearAnim;
    }

    public ObjectAnimator getAppearAnimator() {
        ObjectAnimator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        appearAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        appearAnimator.setDuration(600);
        return appearAnimator;
    }

    /**
     * Fades the View in over 300 ms; the disappear counterpart below fades it out over 300 ms.
     */
    public ObjectAnimator getAppearAnimatorWhenGestureChange() {
        ObjectAnimator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        appearAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        appearAnimator.setDuration(300);
        return appearAnimator;
    }

    public ObjectAnimator getDisappearAnimatorWhenGestureChange() {
        ObjectAnimator disAppearAnim = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        disAppearAnim.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        disAppearAnim.setDuration(300);
        return disAppearAnim;
    }

    /**
     * Returns a bare animator with no update listener, so nothing in this view changes unless the
     * caller attaches one.
     */
    public ValueAnimator rippleGuideAnim(PathInterpolator settingInterpolator, float from, float to, long duration) {
        ValueAnimator guidanceAnimation = ValueAnimator.ofFloat(from, to);
        guidanceAnimation.setInterpolator(settingInterpolator);
        guidanceAnimation.setDuration(duration);
        return guidanceAnimation;
    }

    /**
     * The View fades to 0.8 alpha and shrinks to 0.9 scale. At the same time the capsule grows
     * from a third of the short side to half the long side, and paint alpha goes from 0.3 to 0.8
     * of mRippleAlpha.
     */
    public Animator getNarrowAnimator() {
        AnimatorSet rippleAnimSet = new AnimatorSet();
        ObjectAnimator rippleScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f));
        rippleScaleAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        final float originRadius = Math.min(getWidth(), getHeight()) / 3;
        // Overwrites mMaxRadius; on a 200 by 40 view the capsule grows from 13 to 100.
        mMaxRadius = Math.max(getWidth(), getHeight()) / 2;
        ValueAnimator rippleBigAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleBigAnimator.setInterpolator(new PathInterpolator(0.2f, 0.2f, 0.3f, 1.0f));
        rippleBigAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mRadius = ((mMaxRadius - originRadius) * rate) + originRadius;
                invalidate();
            }
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.3f, 0.8f);
        alphaAnimator.setInterpolator(new PathInterpolator(0.26f, 0.8f, 0.2f, 1.0f));
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                mPaint.setAlpha((int) (mRippleAlpha * rate));
                invalidate();
            }
        });
        // With no ordering between them, all three animators start together, and setDuration on
        // the set gives each 400 ms after the 200 ms delay.
        rippleAnimSet.playTogether(rippleScaleAnimator);
        rippleAnimSet.playTogether(rippleBigAnimator);
        rippleAnimSet.playTogether(alphaAnimator);
        rippleAnimSet.setDuration(400);
        rippleAnimSet.setStartDelay(200);
        return rippleAnimSet;
    }

    /**
     * Undoes the narrowing scale and alpha on the View over 400 ms, while the paint fades from 0.8
     * of mRippleAlpha to 0. The radius stays where it was.
     */
    public Animator getEnlargeAnimator(final boolean isFixedAlpha) {
        AnimatorSet rippleScaleAnimator = new AnimatorSet();
        ObjectAnimator rippleEnlargeScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f));
        rippleEnlargeScaleAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.8f, 0f);
        alphaAnimator.setInterpolator(new PathInterpolator(0.26f, 0.8f, 0.2f, 1.0f));
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                // With a fixed alpha the animated rate is ignored and the paint stays at
                // USER_GUIDE_ALPHA for every frame.
                if (isFixedAlpha) {
                    mPaint.setAlpha(USER_GUIDE_ALPHA);
                } else {
                    mPaint.setAlpha((int) (mRippleAlpha * rate));
                }
                invalidate();
            }
        });
        rippleScaleAnimator.playTogether(rippleEnlargeScaleAnimator);
        rippleScaleAnimator.playTogether(alphaAnimator);
        rippleScaleAnimator.setDuration(400);
        return rippleScaleAnimator;
    }
    /**
     * Hides the capsule at once by zeroing the paint alpha; the next animator that sets alpha
     * shows it again.
     */
    public void setRippleDisappear() {
        mPaint.setAlpha(0);
        invalidate();
    }
}
