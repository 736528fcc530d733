/*
 * Draws a filled rounded-rectangle hover highlight under a parent view and animates it as the
 * pointer enters, leaves or presses a target. init sets the resting outer shape from the target
 * region, and enter builds the inner shape and slides the view from the pointer to the target
 * centre. exit slides it back to the pointer and hides it, and actionDown/actionUp pulse its scale
 * and alpha. The enter and exit animators write each frame into mCurrentShape, which onDraw reads.
 * Each animator starts from the other's live values and cancels it, so a reversal continues from
 * where the view is.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.HoverShape;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.PointerUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class ShadowView extends AbsHoverView {

    private final String TAG = "ShadowView";
    private final Context mContext;

    private Paint mPaint;

    /**
     * Resting shape built by init from the target region; exit shrinks back to it unless an arrow
     * pointer style is active.
     */
    private HoverShape mOuterShape;
    /**
     * Hover shape built by enter from the hover region; enter grows to it and exit starts from it.
     */
    private HoverShape mInnerShape;
    // 处理方向动画
    private final HoverShape mCurrentShape;

    // pivot(x,y)
    private int mPivotX;
    private int mPivotY;

    /**
     * Both animators are created once and reused, and later calls only swap their value holders.
     */
    private ValueAnimator mExitAnimator;
    private ValueAnimator mEnterAnimator;
    /**
     * These hold the Rect objects passed to the last enter/exit call, and the update listeners
     * shift them in place with offset.
     */
    private Rect mEnterRegion;
    private Rect mExitRegion;

    // 处理DOWN,UP
    private ObjectAnimator mDownAnimator;
    /**
     * Scale/alpha animators for press and release, reused the same way as the enter/exit pair.
     */
    private ObjectAnimator mUpAnimator;
    /**
     * True until the first onDraw, which draws a circle instead of the rounded rect.
     */
    private boolean first = true;
    /**
     * Last animated exit position, so each exit frame can move the region by the delta since the
     * previous frame.
     */
    private int mLastX;
    private int mLastY;

    /**
     * Set true by either enter or exit animator on start and false on its end, and reported by
     * isInAnimation.
     */
    private boolean inAnimation = false;
    /**
     * View whose pointer icon is hidden, restored or stepped during the animations.
     */
    private final ViewGroup mParent;
    /**
     * Shared by all four animators, which also all run for 150 ms.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.10f, 0.17f, 0.29f, 1.00f);

    /**
     * The three shapes start as default HoverShape objects, so enter or exit can read mInnerShape
     * before any setter runs.
     */
    public ShadowView(Context context, ViewGroup parent) {
        super(context);
        mContext = context;
        mOuterShape = new HoverShape();
        mInnerShape = new HoverShape();
        mCurrentShape = new HoverShape();
        mParent = parent;
        initPaint();
        ReflectionUtils.setNightMode(this, 0);
    }

    public void setInnerShape(HoverShape innerShape) {
        mInnerShape = innerShape;
    }

    public void setOuterShape(HoverShape outerShape) {
        mOuterShape = outerShape;
    }

    public void initView(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Fill paint for the highlight; its colour comes from the resource id mBackgroundColor and is
     * refreshed by enter, exit and updateBackground.
     */
    private void initPaint() {
        // 暗影
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 是否使用抖动效果
        mPaint.setDither(true);
        // 画笔宽度
        mPaint.setStrokeWidth(5);
        // 使用围绕进行填充
        mPaint.setStyle(Paint.Style.FILL);
        // 设置颜色
        mPaint.setColor(mContext.getColor(mBackgroundColor));

    }

    /**
     * The pivot is in view-local coordinates, and onDraw centres the rounded rect on it.
     */
    @Override
    public void setPivot(int pivotX, int pivotY) {
        this.mPivotX = pivotX;
        this.mPivotY = pivotY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On the very first draw the outer shape is drawn as a circle of its radius centred at
        // (radius, radius); every later draw uses the animated shape.
        if (first) {
            canvas.drawCircle(mOuterShape.getRadius(), mOuterShape.getRadius(),
                    mOuterShape.getRadius(), mPaint);
            first = false;
        } else {
            // Draws mCurrentShape centred on the pivot, e.g. pivot (50,20) and shape 100x40 give
            // the rect (0,0)-(100,40).
            canvas.drawRoundRect(mPivotX - (float) mCurrentShape.getWidth() / 2,
                    mPivotY - (float) mCurrentShape.getHeight() / 2,
                    mPivotX + (float) mCurrentShape.getWidth() / 2,
                    mPivotY + (float) mCurrentShape.getHeight() / 2,
                    mCurrentShape.getRadius(), mCurrentShape.getRadius(), mPaint);
        }
    }

    /**
     * Ignores the bitmap, builds the outer shape from the target size and the given corner radius,
     * and places the view exactly over the target region.
     */
    @Override
    public void init(Rect targetRegion, int radius, Bitmap bitmap) {
        HoverShape shape = new HoverShape(targetRegion.width(), targetRegion.height(),
                radius, 0.5546577f);
        setOuterShape(shape);
        layout(targetRegion.left, targetRegion.top, targetRegion.right, targetRegion.bottom);
        // The view alpha is taken from the shape just built, so it starts at the fourth
        // constructor argument.
        setAlpha(mOuterShape.getAlpha());
    }

    /**
     * Uses the class-level normal/dark start alphas as the pair passed to selectAlpha.
     */
    @Override
    public void enter(int l, int t, int radius, Rect hoverRegion, Rect targetRegion) {
        enter(l, t, radius, hoverRegion, targetRegion, mNormalAlphaStart, mDarkAlphaStart);
    }

    /**
     * Must follow init, since the enter animation starts from mOuterShape.
     */
    @Override
    public void enter(int l, int t, int radius, Rect hoverRegion, Rect targetRegion,
                      float alphaStart, float alphaEnd) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        // The inner shape's alpha is picked by selectAlpha from the two arguments, and the enter
        // animation ends at that alpha.
        HoverShape shape = new HoverShape(hoverRegion.width(), hoverRegion.height(), radius,
                selectAlpha(alphaStart, alphaEnd));
        setInnerShape(shape);

        // The pivot is half the hover size, so the view is centred on the pointer at (l, t).
        int pivotX = hoverRegion.width() / 2;
        int pivotY = hoverRegion.height() / 2;
        setPivot(pivotX, pivotY);

        // Example: a 100x40 hover region at l=300, t=200 gives pivot (50,20) and layout
        // (250,180)-(350,220).
        int left = l - pivotX;
        int top = t - pivotY;
        int right = l + pivotX;
        int bottom = t + pivotY;
        layout(left, top, right, bottom);

        ValueAnimator enterAnimator = setEnterAnimator(l, t, hoverRegion, targetRegion);
        enterAnimator.start();
    }

    /**
     * Slides from the current hover position back to (l, t); the end listener hides the view and
     * restores the default pointer.
     */
    @Override
    public void exit(int l, int t, Rect hoverRegion) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        ValueAnimator exitAnimator = setExitAnimator(l, t, hoverRegion);
        exitAnimator.start();
    }

    /**
     * l and t are not used by the press animation, which only scales and fades the view.
     */
    @Override
    public void actionDown(int l, int t) {
        ObjectAnimator downAnimator = setDownAnimator(mNormalAlphaStart, mNormalAlphaEnd,
                mDarkAlphaStart, mDarkAlphaEnd);
        downAnimator.start();
    }

    @Override
    public void actionDown(int l, int t, float normalAlphaStart, float normalAlphaEnd,
                           float darkAlphaStart, float darkAlphaEnd) {
        ObjectAnimator downAnimator = setDownAnimator(normalAlphaStart, normalAlphaEnd,
                darkAlphaStart, darkAlphaEnd);
        downAnimator.start();
    }

    /**
     * Reverses the press pulse using the class-level alpha pair.
     */
    @Override
    public void actionUp(int l, int t) {
        ObjectAnimator upAnimator = setUpAnimator(mNormalAlphaStart, mNormalAlphaEnd,
                mDarkAlphaStart, mDarkAlphaEnd);
        upAnimator.start();
    }

    @Override
    public void actionUp(int l, int t, float normalAlphaStart, float normalAlphaEnd,
                         float darkAlphaStart, float darkAlphaEnd) {
        ObjectAnimator upAnimator = setUpAnimator(normalAlphaStart, normalAlphaEnd, darkAlphaStart,
                darkAlphaEnd);
        upAnimator.start();
    }

    @Override
    public void updateBackground() {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    @Override
    public boolean isInAnimation() {
        return inAnimation;
    }

    /**
     * end() jumps each running animator to its final values and fires its end listener, so ending
     * exit still hides the view and restores the pointer.
     */
    @Override
    public void endAnimator() {
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    /**
     * Only width and height change, and nothing is redrawn until the next invalidate.
     */
    @Override
    public void updateShape(int width, int height) {
        mCurrentShape.setWidth(width);
        mCurrentShape.setHeight(height);
    }

    /**
     * event to enter
     */
    private ValueAnimator setEnterAnimator(int l, int t, Rect hoverRegion, Rect targetRegion) {
        LogUtils.i("setEnterAnimator");
        float[] to = new float[3];
        float[] from = new float[3];
        float[] hsv = new float[3];
        // For the light circle style the paint blends in HSV from the dark to the light background
        // colour over the enter animation.
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_dark_background), from);
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_light_background), to);

        int outerWidth = mOuterShape.getWidth();
        int outerHeight = mOuterShape.getHeight();
        int outerRadius = mOuterShape.getRadius();
        float outerAlpha = mOuterShape.getAlpha();
        // With an arrow pointer the animation starts from the inner shape at zero alpha, so only
        // position and opacity change rather than size.
        if ((HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK) ||
                (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT)) {
            outerWidth = mInnerShape.getWidth();
            outerHeight = mInnerShape.getHeight();
            outerRadius = mInnerShape.getRadius();
            outerAlpha = 0f;
        }
        // exitAnimator存在
        int arrow = 9;
        // If exit is mid-flight, enter starts from its live values so the highlight does not jump.
        // Values are read before cancel, which also runs exit's end listener (hiding the view and
        // restoring the pointer) before enter starts.
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            l = (int) mExitAnimator.getAnimatedValue("positionX");
            t = (int) mExitAnimator.getAnimatedValue("positionY");
            outerWidth = (int) mExitAnimator.getAnimatedValue("width");
            outerHeight = (int) mExitAnimator.getAnimatedValue("height");
            outerRadius = (int) mExitAnimator.getAnimatedValue("radius");
            outerAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
            arrow = (int) mExitAnimator.getAnimatedValue("arrow");
            mExitAnimator.cancel();
        }
        // Position runs from the pointer (or exit's current position) to the centre of the target
        // region.
        PropertyValuesHolder positionX = PropertyValuesHolder.ofInt(
                "positionX", l, targetRegion.centerX());
        PropertyValuesHolder positionY = PropertyValuesHolder.ofInt(
                "positionY", t, targetRegion.centerY());
        PropertyValuesHolder width = PropertyValuesHolder.ofInt(
                "width", outerWidth, mInnerShape.getWidth());
        PropertyValuesHolder height = PropertyValuesHolder.ofInt(
                "height", outerHeight, mInnerShape.getHeight());
        PropertyValuesHolder radius = PropertyValuesHolder.ofInt(
                "radius", outerRadius, mInnerShape.getRadius());
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                "alpha", outerAlpha, mInnerShape.getAlpha());
        PropertyValuesHolder color = PropertyValuesHolder.ofFloat(
                "color", 0f, 1f);
        // The arrow value runs from 9, or exit's current value, down to 1, and each frame passes
        // it to PointerUtils for arrow styles.
        PropertyValuesHolder arrowValuesHolder = PropertyValuesHolder.ofInt(
                "arrow", arrow, 1);

        // Listeners are attached only when the animator is first built, so they keep the
        // from/to/hsv arrays of that first call.
        if (mEnterAnimator == null) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150L);
            mEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator arg0) {
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
                        // Each HSV channel is linearly blended by the animated fraction, e.g.
                        // fraction 0.5 gives the midpoint of each channel.
                        hsv[0] = from[0] + (to[0] - from[0]) * arg0.getAnimatedFraction();
                        hsv[1] = from[1] + (to[1] - from[1]) * arg0.getAnimatedFraction();
                        hsv[2] = from[2] + (to[2] - from[2]) * arg0.getAnimatedFraction();
                        mPaint.setColor(Color.HSVToColor(hsv));
                    }
                    if ((HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK) ||
                            (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT)) {
                        int arrow = (int) arg0.getAnimatedValue("arrow");
                        PointerUtils.setPointerIcon(mContext, mParent, arrow,
                                HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK);
                    }

                    // The animated position is the desired region centre; the difference from the
                    // current centre is how far to shift the region this frame.
                    int distanceX = ((int) arg0.getAnimatedValue("positionX"))
                            - mEnterRegion.centerX();
                    int distanceY = ((int) arg0.getAnimatedValue("positionY"))
                            - mEnterRegion.centerY();

                    mCurrentShape.setWidth((int) arg0.getAnimatedValue("width"));
                    mCurrentShape.setHeight((int) arg0.getAnimatedValue("height"));
                    mCurrentShape.setRadius((int) arg0.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) arg0.getAnimatedValue("alpha"));
                    // Example: a region centred at 300 with animated positionX 310 gives distanceX
                    // 10, so the centre moves to 310.
                    mEnterRegion.offset(distanceX, distanceY);
                    layout(mEnterRegion.left, mEnterRegion.top,
                            mEnterRegion.right, mEnterRegion.bottom);
                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });
            // The start listener makes the view visible and, for circle styles, hides the system
            // pointer so only the highlight shows.
            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    setVisibility(View.VISIBLE);
                    if ((HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) ||
                            (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT)) {
                        ReflectionUtils.interceptPointerIcon(mParent, true);
                        mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext,
                                PointerIcon.TYPE_NULL));
                    }
                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // For arrow styles the pointer is hidden only after enter completes, once the
                    // stepped arrow icons have played.
                    if ((HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK) ||
                            (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT)) {
                        ReflectionUtils.interceptPointerIcon(mParent, true);
                        mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext,
                                PointerIcon.TYPE_NULL));
                    }
                    inAnimation = false;
                }
            });
        }
        // Set before start so the first update frame offsets this region; it is the caller's Rect,
        // which the listener moves in place.
        mEnterRegion = hoverRegion;
        mEnterAnimator.setValues(positionX, positionY, width, height, radius, alpha, color,
                arrowValuesHolder);
        return mEnterAnimator;
    }

    /**
     * event to exit
     */
    private ValueAnimator setExitAnimator(int l, int t, Rect hoverRegion) {
        LogUtils.i("setExitAnimator");
        float[] from = new float[3];
        float[] to = new float[3];
        float[] hsv = new float[3];
        // The colour range is the reverse of enter, from the light to the dark background.
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_light_background), from);
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_dark_background), to);

        // By default exit starts from the hover region centre and the full inner shape.
        int startX = hoverRegion.centerX();
        int startY = hoverRegion.centerY();
        int outerWidth = mInnerShape.getWidth();
        int outerHeight = mInnerShape.getHeight();
        int outerRadius = mInnerShape.getRadius();
        float outerAlpha = mInnerShape.getAlpha();

        // enterAnimator存在
        int arrow = 1;
        // If enter is still running, exit takes over its live values and cancels it. Cancel fires
        // enter's end listener, which clears inAnimation before exit's start listener sets it
        // again.
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            startX = (int) mEnterAnimator.getAnimatedValue("positionX");
            startY = (int) mEnterAnimator.getAnimatedValue("positionY");
            outerWidth = (int) mEnterAnimator.getAnimatedValue("width");
            outerHeight = (int) mEnterAnimator.getAnimatedValue("height");
            outerRadius = (int) mEnterAnimator.getAnimatedValue("radius");
            outerAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            arrow = (int) mEnterAnimator.getAnimatedValue("arrow");
            mEnterAnimator.cancel();
        }

        // Seeds the delta tracking so the first exit frame moves the region only by how far
        // positionX/Y has moved from the start.
        mLastX = startX;
        mLastY = startY;
        // 初始化变量
        int magnetismWidth = mOuterShape.getWidth();
        int magnetismHeight = mOuterShape.getHeight();
        int magnetismRadius = mOuterShape.getRadius();
        float magnetismAlpha = mOuterShape.getAlpha();
        // For arrow styles the target keeps the inner size at zero alpha, so the highlight fades
        // out in place instead of shrinking to the outer shape.
        if ((HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK) ||
                (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT)) {
            magnetismWidth = mInnerShape.getWidth();
            magnetismHeight = mInnerShape.getHeight();
            magnetismRadius = mInnerShape.getRadius();
            magnetismAlpha = 0f;
        }

        // Position runs back toward the pointer position (l, t).
        PropertyValuesHolder positionX = PropertyValuesHolder.ofInt(
                "positionX", startX, l);
        PropertyValuesHolder positionY = PropertyValuesHolder.ofInt(
                "positionY", startY, t);

        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt(
                "width", outerWidth, magnetismWidth);
        PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt(
                "height", outerHeight, magnetismHeight);
        PropertyValuesHolder radius = PropertyValuesHolder.ofInt(
                "radius", outerRadius, magnetismRadius);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                "alpha", outerAlpha, magnetismAlpha);
        PropertyValuesHolder colorHolder = PropertyValuesHolder.ofFloat(
                "color", 0f, 1f);
        // The arrow value climbs from 1, or enter's current value, back to 9.
        PropertyValuesHolder arrowValuesHolder = PropertyValuesHolder.ofInt(
                "arrow", arrow, 9);

        if (mExitAnimator == null) {
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150L);
            mExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator arg0) {
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
                        hsv[0] = from[0] + (to[0] - from[0]) * arg0.getAnimatedFraction();
                        hsv[1] = from[1] + (to[1] - from[1]) * arg0.getAnimatedFraction();
                        hsv[2] = from[2] + (to[2] - from[2]) * arg0.getAnimatedFraction();
                        mPaint.setColor(Color.HSVToColor(hsv));
                    }
                    if ((HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK)
                            || (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT)) {
                        int arrow = (int) arg0.getAnimatedValue("arrow");
                        PointerUtils.setPointerIcon(mContext, mParent, arrow,
                                HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK);
                    }
                    // Unlike enter, exit moves the region by the change since the last frame
                    // rather than by the distance from its centre.
                    int x = (int) arg0.getAnimatedValue("positionX");
                    int y = (int) arg0.getAnimatedValue("positionY");

                    // Example: mLastX 300 and x 294 give offsetX -6, and mLastX becomes 294 for
                    // the next frame.
                    int offsetX = x - mLastX;
                    int offsetY = y - mLastY;

                    mLastX = x;
                    mLastY = y;

                    mCurrentShape.setWidth((int) arg0.getAnimatedValue("width"));
                    mCurrentShape.setHeight((int) arg0.getAnimatedValue("height"));
                    mCurrentShape.setRadius((int) arg0.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) arg0.getAnimatedValue("alpha"));
                    mExitRegion.offset(offsetX, offsetY);
                    layout(mExitRegion.left, mExitRegion.top,
                            mExitRegion.right, mExitRegion.bottom);

                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });
            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When exit completes or is cancelled, the parent gets the default pointer
                    // back and the highlight is hidden.
                    ReflectionUtils.interceptPointerIcon(mParent, false);
                    mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext,
                            PointerIcon.TYPE_DEFAULT));
                    setVisibility(View.INVISIBLE);
                    inAnimation = false;
                }
            });
        }
        // As in enter, this is the caller's Rect and it is shifted in place by each frame.
        mExitRegion = hoverRegion;
        mExitAnimator.setValues(positionX, positionY, widthHolder,
                heightHolder, radius, alpha, colorHolder, arrowValuesHolder);
        return mExitAnimator;
    }

    /**
     * event to down
     */
    private ObjectAnimator setDownAnimator(float alphaStart, float alphaEnd,
                                           float darkAlphaStart, float darkAlphaEnd) {
        // A fresh press starts at full scale with alpha picked by selectAlpha from the two start
        // values.
        float sx = 1.0f;
        float sy = 1.0f;
        float f = selectAlpha(alphaStart, darkAlphaStart);

        // If release is still running, press continues from its current scale and alpha, read
        // before cancelling it.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            sx = (float) mUpAnimator.getAnimatedValue("scaleX");
            sy = (float) mUpAnimator.getAnimatedValue("scaleY");
            f = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        // The press shrinks the view to 92% on both axes.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                "scaleX", sx, 0.92f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                "scaleY", sy, 0.92f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                "alpha", f, selectAlpha(alphaEnd, darkAlphaEnd));
        // The ObjectAnimator targets this view, so the scaleX, scaleY and alpha names drive the
        // View's own setters.
        if (mDownAnimator == null) {
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    this, scaleX, scaleY, alpha);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150L);
        } else {
            // On reuse only the value holders are replaced, and the target, interpolator and
            // duration stay.
            mDownAnimator.setValues(scaleX, scaleY, alpha);
        }
        return mDownAnimator;
    }

    /**
     * event to up
     */
    private ObjectAnimator setUpAnimator(float alphaStart, float alphaEnd,
                                         float darkAlphaStart, float darkAlphaEnd) {
        // A fresh release starts from the pressed 92% scale and grows back to full size.
        float sx = 0.92f;
        float sy = 0.92f;
        float f = selectAlpha(alphaStart, darkAlphaStart);

        // If press is still running, release continues from its live scale and alpha so the pulse
        // reverses smoothly.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            sx = (float) mDownAnimator.getAnimatedValue("scaleX");
            sy = (float) mDownAnimator.getAnimatedValue("scaleY");
            f = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(
                "scaleX", sx, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(
                "scaleY", sy, 1.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                "alpha", f, selectAlpha(alphaEnd, darkAlphaEnd));
        // Built once against this view and reused with new value holders afterwards, like the
        // press animator.
        if (mUpAnimator == null) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    this, scaleX, scaleY, alpha);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150L);
        } else {
            mUpAnimator.setValues(scaleX, scaleY, alpha);
        }
        return mUpAnimator;
    }
}
