/*
 * Draws a rounded-rectangle hover highlight under the pointer and animates it between the pointer
 * and a target region. enter and exit each set up a 150 ms ValueAnimator that tweens position,
 * width, height, radius, alpha and an arrow index between mOuterShape and mInnerShape. Per-frame
 * listeners copy those values into mCurrentShape, move the view by the position change and
 * invalidate, and onDraw paints mCurrentShape centered on the pivot. actionDown and actionUp run
 * ObjectAnimators on the view's own scaleX, scaleY and alpha. Starting one animation of a pair
 * cancels the other and continues from its current values, and the paint color and system pointer
 * follow HoverEffect.mCurrentPointerStyle and night mode.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.ColorHSV;
import com.vivo.widget.hover.core.HoverShape;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.PointerUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * 悬停效果的View
 */

public class MultiShadowView extends AbsHoverView {
    /**
     * The shape that onDraw paints after the first frame. Only the animator update listeners and
     * updateShape write it, so it holds the latest animated size, radius and alpha.
     */
    private final HoverShape mCurrentShape;
    /**
     * Shape that enter starts from and exit returns to in the circle styles. init replaces it with
     * one sized to the hover region.
     */
    private HoverShape mOuterShape;
    /**
     * Target shape at the end of enter and starting shape of exit. enter replaces it from the
     * target rect on every call.
     */
    private HoverShape mInnerShape;
    private Paint mPaint;
    private ObjectAnimator mUpAnimator;
    private ObjectAnimator mDownAnimator;
    /**
     * True between the start and end callbacks of the enter or exit animator, and reported by
     * isInAnimation. The press and release animators never change it.
     */
    private boolean inAnimation = false;
    /* 动画插值器 */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1f);
    private ValueAnimator mExitAnimator;
    private ValueAnimator mEnterAnimator;
    private final Context mContext;
    private final ColorHSV mDarkColor;
    private final ColorHSV mStyleColor;
    /**
     * Center of the drawn rounded rect, in the view's own coordinates rather than screen
     * coordinates.
     */
    private int mPivotX;
    private int mPivotY;
    private final InputManager mInputManager;
    /**
     * Tells removeCallback whether mCheckTimeout may still be queued. It is cleared when the
     * runnable runs or is removed.
     */
    private boolean hasWork;
    private final CheckTimeout mCheckTimeout = new CheckTimeout();
    /**
     * Re-entry guards: each one is set when its animator is configured and cleared only in that
     * animator's end listener, so a repeat call while it runs is dropped. Cancelling an animator
     * also fires its onAnimationEnd, which is how the opposite animation clears the flag.
     */
    private boolean isEntering = false;
    private boolean isExiting = false;
    private boolean isUpping = false;
    private boolean isDowning = false;
    /**
     * Absolute position reached in the previous exit frame. Each exit frame moves the view by the
     * difference between this and the new position.
     */
    private int mLastX;
    private int mLastY;
    /**
     * The Rect objects passed to the latest enter and exit calls. The update listeners shift them
     * in place every frame, so the caller's Rect follows the moving highlight.
     */
    private Rect mEnterStart;
    private Rect mExitStart;

    public MultiShadowView(Context context) {
        super(context);
        // mContext must be assigned before initPaint runs, because initPaint reads a color through
        // it.
        mContext = context;
        // Three distinct shape objects, so writes to mCurrentShape during a frame never alter the
        // inner or outer shapes.
        mInnerShape = new HoverShape();
        mOuterShape = new HoverShape();
        mCurrentShape = new HoverShape();
        initPaint();
        ReflectionUtils.setNightMode(this, 0);
        mInputManager = context.getSystemService(InputManager.class);
        mDarkColor = new ColorHSV();
        mStyleColor = new ColorHSV();
    }

    public void setInnerShape(HoverShape innerShape) {
        // The reference is stored, not copied, so updateShape later resizes the caller's object as
        // well.
        mInnerShape = innerShape;
    }

    public void setOuterShape(HoverShape outerShape) {
        mOuterShape = outerShape;
    }

    public void initView(Bitmap iconTemp) {
        setImageBitmap(iconTemp);
    }

    private void initPaint() {
        // Anti-aliased, dithered fill paint. Its color is overwritten by enter, exit, the
        // update*Color methods and every frame of a circle-style animation.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    /**
     * params x, y is center
     *
     * @param x
     * @param y
     */
    @Override
    public void setPivot(int x, int y) {
        // onDraw centers the rounded rect on this point. For example, a 40x40 start rect in enter
        // gives a pivot of (20, 20).
        mPivotX = x;
        mPivotY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // first draw  be only called once
        if (isFirst) {
            canvas.drawCircle(mOuterShape.getRadius(),
                    mOuterShape.getRadius(),
                    mOuterShape.getRadius(),
                    mPaint);
            isFirst = false;
        } else {

            canvas.drawRoundRect(mPivotX - mCurrentShape.getWidth() / 2.0f,
                    mPivotY - mCurrentShape.getHeight() / 2.0f,
                    mPivotX + mCurrentShape.getWidth() / 2.0f,
                    mPivotY + mCurrentShape.getHeight() / 2.0f,
                    mCurrentShape.getRadius(),
                    mCurrentShape.getRadius(),
                    mPaint);
        }
    }

    @Override
    public void init(Rect hoverRegion, int byAnim, Bitmap mIconTemp) {
        // default outer shape properties
        setOuterShape(new HoverShape(hoverRegion.width(),
                hoverRegion.height(),
                byAnim,
                0.5546577f));
        // update position & size
        updateLayout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
        setAlpha(mOuterShape.getAlpha());
    }

    @Override
    public void enter(int x, int y, int byAnimation, Rect start, Rect end) {
        // Uses the default start alphas, from which selectAlpha picks one for the inner shape.
        enter(x, y, byAnimation, start, end, mNormalAlphaStart, mDarkAlphaStart);
    }

    @Override
    public void enter(int x, int y, int byAnimation, Rect start, Rect end, float alphaNormal, float alphaDark) {
        // The color is reset to the background resource on every call. It is then forced to black
        // when the system is in night mode and useLightMode is on while the pointer style is
        // STYLE_CIRCLE_DARK.
        mPaint.setColor(mContext.getColor(mBackgroundColor));

        boolean transform = useLightStyle() && HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK;
        if (transform) {
            mPaint.setColor(Color.parseColor("#000000"));
        }
        // The end rect's size and the alpha that selectAlpha picks from the two given values
        // become the target of the enter animation.
        setInnerShape(new HoverShape(end.width(), end.height(), byAnimation, selectAlpha(alphaNormal, alphaDark)));

        // The view is laid out with the start rect's size, centered on the pointer. Example: a
        // 40x40 start at x=200, y=300 gives pivot (20, 20) and bounds (180, 280, 220, 320).
        int halfWidth = start.width() / 2;
        int halfHeight = start.height() / 2;
        setPivot(halfWidth, halfHeight);
        // 更新阴影位置
        updateLayout(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);

        // The inner shape and layout above are updated even when the call is dropped here, but the
        // running animator keeps the holders it was started with.
        if (isEntering) {
            LogUtils.i("enter , entering");
            return;
        }
        setEnterAnimator(x, y, start, end).start();
    }

    @Override
    public void exit(int x, int y, Rect start) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));

        boolean transform = useLightStyle() && HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK;
        if (transform) {
            mPaint.setColor(Color.parseColor("#000000"));
        }

        // Unlike enter, a dropped repeat exit changes nothing but the paint color.
        if (isExiting) {
            LogUtils.i("exit , Exiting");
            return;
        }
        setExitAnimator(x, y, start).start();
    }

    @Override
    public void actionDown(final int x, final int y) {
        // Uses the default alpha pairs; selectAlpha picks the normal or dark value from each pair.
        actionDown(x, y, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionDown(int x, int y, float alphaNormalStart, float alphaNormalEnd, float alphaDarkStart, float alphaDarkEnd) {
        // A press while the press animation runs is ignored. A release cancels it, which clears
        // this flag through its end listener.
        if (isDowning) {
            LogUtils.d("actionDown downing");
            return;
        }
        setDownAnimator(alphaNormalStart, alphaNormalEnd, alphaDarkStart, alphaDarkEnd).start();
    }

    @Override
    public void actionUp(int x, int y) {
        actionUp(x, y, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionUp(int x, int y, float alphaNormalStart, float alphaNormalEnd, float alphaDarkStart, float alphaDarkEnd) {
        if (isUpping) {
            LogUtils.i("actionUp upping");
            return;
        }
        setUpAnimator(alphaNormalStart, alphaNormalEnd, alphaDarkStart, alphaDarkEnd).start();
    }

    @Override
    public void updateBackground() {
        // Reapplies the background color resource, dropping any style color set during an
        // animation.
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    @Override
    protected void updateDarkColor() {
        // With useDarkMode on, the highlight is white at mDarkAlphaStart; otherwise it is black at
        // mNormalAlphaStart. updateLightColor below is the mirror case, keyed on useLightMode.
        if (useDarkMode) {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        }
        invalidate();
    }

    @Override
    protected void updateLightColor() {
        if (useLightMode) {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        }
        invalidate();
    }

    @Override
    public boolean isInAnimation() {
        return inAnimation;
    }

    @Override
    public void endAnimator() {
        // end() jumps to the final values and runs the end listeners. The view is left visible or
        // invisible, the pointer is updated and the guard flags are cleared. The press and release
        // animators are not touched here.
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }

        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    @Override
    public void endUpAnimator() {
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            mUpAnimator.end();
        }
    }

    @Override
    public void updateShape(int width, int height) {
        // Width and height go to both the drawn shape and the inner shape, so the change shows on
        // the next draw and a later exit starts from it. Radius and alpha are left as they are.
        mCurrentShape.setWidth(width);
        mCurrentShape.setHeight(height);
        mInnerShape.setWidth(width);
        mInnerShape.setHeight(height);
    }


    /**
     * width, height, x, y, radius animation
     */
    private ValueAnimator setEnterAnimator(int x, int y, Rect start, Rect end) {
        isEntering = true;
        // The update listener reads this field rather than a captured parameter, so each call's
        // start rect is the one that gets moved.
        mEnterStart = start;
        // start and end color
        if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
            mStyleColor.setFrom(mContext.getColor(R.color.vigour_shadow_dark_background));
            mStyleColor.setTo(mContext.getColor(R.color.vigour_shadow_light_background));
        }
        if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) {
            mDarkColor.setFrom(Color.parseColor("#000000"));
            mDarkColor.setTo(Color.parseColor("#FFFFFF"));
        }

        // outer
        int outerWidth = mOuterShape.getWidth();
        int outerHeight = mOuterShape.getHeight();
        int outerRadius = mOuterShape.getRadius();
        float outerAlpha = mOuterShape.getAlpha();
        boolean isCursorStyle = HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK || HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT;
        // The arrow styles start from the inner size at zero alpha, so only position and alpha
        // really change. For example, an 80x40 inner shape animates its width from 80 to 80.
        if (isCursorStyle) {
            outerWidth = mInnerShape.getWidth();
            outerHeight = mInnerShape.getHeight();
            outerRadius = mInnerShape.getRadius();
            outerAlpha = 0;
        }

        // Start values default to the pointer position and the outer shape. If exit is still
        // running, its current width, height, radius, alpha and arrow replace them below, so
        // reversing never jumps. The start position stays x, y in both cases.
        int initX = x;
        int initY = y;
        int initWidth = outerWidth;
        int initHeight = outerHeight;
        int initRadius = outerRadius;
        // The arrow index runs from 9 to 1 on enter and from 1 back to 9 on exit. It is read only
        // in the arrow styles.
        int initArrowIcon = 9;
        float initAlpha = outerAlpha;
        // reverse the running exit process
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            // 在退出时，更改初始状态值
            initWidth = (int) mExitAnimator.getAnimatedValue("width");
            initHeight = (int) mExitAnimator.getAnimatedValue("height");
            initRadius = (int) mExitAnimator.getAnimatedValue("radius");
            initAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
            initArrowIcon = (int) mExitAnimator.getAnimatedValue("arrow");
            // Cancelling fires exit's end listener, which hides the view, shows the system pointer
            // and clears isExiting, before enter's start listener shows the view again. In
            // STYLE_CIRCLE_DARK both pointer changes are posted, and the show is posted first, so
            // the hide runs last.
            mExitAnimator.cancel();
        }

        // 悬停效果显示
        PropertyValuesHolder x_holder = PropertyValuesHolder.ofInt("positionX", initX, end.centerX());
        PropertyValuesHolder y_holder = PropertyValuesHolder.ofInt("positionY", initY, end.centerY());
        // These holder names must match the getAnimatedValue keys used in the listeners and in
        // setExitAnimator, because the opposite animation reads them off a running animator when
        // it reverses.
        PropertyValuesHolder w_holder = PropertyValuesHolder.ofInt("width", initWidth, mInnerShape.getWidth());
        PropertyValuesHolder h_holder = PropertyValuesHolder.ofInt("height", initHeight, mInnerShape.getHeight());
        PropertyValuesHolder r_holder = PropertyValuesHolder.ofInt("radius", initRadius, mInnerShape.getRadius());
        PropertyValuesHolder a_holder = PropertyValuesHolder.ofFloat("alpha", initAlpha, mInnerShape.getAlpha());
        // 动态改变颜色
        PropertyValuesHolder c_holder = PropertyValuesHolder.ofFloat("color", 0f, 1f);

        /* 动画过程中切换鼠标形状 */
        PropertyValuesHolder position_holder = PropertyValuesHolder.ofInt("arrow", initArrowIcon, 1);
        // Logs every start and end value in one line, for tracing reversals.
        StringBuilder builder = new StringBuilder();
        builder.append("setEnterAnimator x : ").append(x).append(", y : ").append(y).append(", hoverRegion : ")
                .append(start).append(", target : ").append(end);
        builder.append("positionX: (").append(x).append(", ").append(end.centerX()).append(");");
        builder.append("positionY: (").append(y).append(", ").append(end.centerY()).append(");");
        builder.append("width: (").append(initWidth).append(", ").append(mInnerShape.getWidth()).append(");");
        builder.append("height: (").append(initHeight).append(", ").append(mInnerShape.getHeight()).append(");");
        builder.append("radius: (").append(initRadius).append(", ").append(mInnerShape.getRadius()).append(");");
        builder.append("alpha: (").append(initAlpha).append(", ").append(mInnerShape.getAlpha()).append(");");
        builder.append("color: (").append(0).append(", ").append(1).append(");");
        builder.append("arrow: (").append(initArrowIcon).append(", ").append(1).append(");");
        LogUtils.i(builder.toString());
        builder.setLength(0);
        // The animator and its listeners are created only on the first call. Later calls reuse
        // them and only swap the value holders through setValues, so anything the listeners
        // capture comes from that first call; the start region is read from mEnterStart.
        if (mEnterAnimator == null) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            // 150 ms, the same as the other three animators, so a reversal never outlasts a fresh
            // run.
            mEnterAnimator.setDuration(150L);
            mEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The color for each frame comes from calculate fed with the animated fraction
                    // (0 to 1), not from the color holder, and only for the two circle styles.
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
                        mStyleColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mStyleColor.getColor());
                    }
                    if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) {
                        mDarkColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mDarkColor.getColor());
                    }
                    // In the arrow styles, the pointer icon is switched to the current arrow index
                    // on every frame.
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK || HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT) {
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        PointerUtils.setPointerIcon(
                                mContext,
                                mDecor,
                                arrow,
                                HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK);
                    }

                    // positionX and positionY are absolute. The offset is measured against the
                    // start rect's current center, and that rect is then moved by the same amount.
                    // Example: center 100, frame value 110 gives an offset of 10; the next frame
                    // at 118 gives 8.
                    int target_x = (int) animation.getAnimatedValue("positionX");
                    int target_y = (int) animation.getAnimatedValue("positionY");
                    int x_offset = target_x - mEnterStart.centerX();
                    int y_offset = target_y - mEnterStart.centerY();
                    mCurrentShape.setWidth((int) animation.getAnimatedValue("width"));
                    mCurrentShape.setHeight((int) animation.getAnimatedValue("height"));
                    mCurrentShape.setRadius((int) animation.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));
                    // 实时偏移悬停区域
                    mEnterStart.offset(x_offset, y_offset);

                    // The view moves by the same delta as the rect, so its bounds stay centered on
                    // the animated position while onDraw keeps drawing around the fixed pivot.
                    offsetLeftAndRight(x_offset);
                    offsetTopAndBottom(y_offset);
                    // Opacity is applied to the whole view rather than the paint, so it multiplies
                    // with the paint color's own alpha.
                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();

                }
            });
            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // STYLE_CIRCLE_DARK hides the system pointer in a posted runnable,
                    // STYLE_CIRCLE_LIGHT hides it immediately, and the arrow styles keep it until
                    // the end listener.
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) {
                        setVisibility(VISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hideSystemPointer();
                            }
                        });
                    } else if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
                        setVisibility(VISIBLE);
                        hideSystemPointer();
                    } else {
                        setVisibility(VISIBLE);
                    }
                    inAnimation = true;
                    // mAnimatorListener is optional; a null listener just skips the callback.
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onEnterAnimatorStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set again because the start listener may not have run if end()
                    // or cancel() came first.
                    setVisibility(VISIBLE);
                    // The arrow styles keep the system pointer during the animation, while
                    // setPointerIcon steps through the arrow index, and hide it only here.
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK || HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT) {
                        hideSystemPointer();
                    }
                    inAnimation = false;
                    // Clearing isEntering here, which cancel also reaches, is what lets the next
                    // enter build a fresh animation.
                    isEntering = false;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onEnterAnimatorEnd();
                    }
                }
            });
        }
        // The holders are replaced on every call, so the reused animator always runs this call's
        // start and end values.
        mEnterAnimator.setValues(x_holder, y_holder,
                w_holder, h_holder,
                r_holder, a_holder, c_holder, position_holder);
        return mEnterAnimator;
    }

    /**
     * 动画退出
     *
     * @param x
     * @param y
     * @param start
     */
    private ValueAnimator setExitAnimator(final int x, final int y, final Rect start) {
        isExiting = true;
        // As in enter, the listener reads this field, so every exit moves its own start rect.
        mExitStart = start;
        if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
            mStyleColor.setFrom(mContext.getColor(R.color.vigour_shadow_light_background));
            mStyleColor.setTo(mContext.getColor(R.color.vigour_shadow_dark_background));
        }
        // start and end color
        if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) {
            mDarkColor.setFrom(Color.parseColor("#FFFFFF"));
            mDarkColor.setTo(Color.parseColor("#000000"));
        }

        // inner
        int innerWidth = start.centerX();
        int innerHeight = start.centerY();
        int innerWidth1 = mInnerShape.getWidth();
        int innerHeight1 = mInnerShape.getHeight();
        int innerRadius1 = mInnerShape.getRadius();
        float innerAlpha1 = mInnerShape.getAlpha();

        // The start position defaults to the center of start, and the size, radius and alpha
        // default to the inner shape. A running enter overrides all of them below, position
        // included.
        int initX = innerWidth;
        int initY = innerHeight;
        int initWidth = innerWidth1;
        int initHeight = innerHeight1;
        int initRadius = innerRadius1;
        int initArrow = 1;
        float initAlpha = innerAlpha1;

        // reverse the running enter process
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            // 在进入时，更改初始状态值
            initX = (int) mEnterAnimator.getAnimatedValue("positionX");
            initY = (int) mEnterAnimator.getAnimatedValue("positionY");
            initWidth = (int) mEnterAnimator.getAnimatedValue("width");
            initHeight = (int) mEnterAnimator.getAnimatedValue("height");
            initRadius = (int) mEnterAnimator.getAnimatedValue("radius");
            initAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            initArrow = (int) mEnterAnimator.getAnimatedValue("arrow");
            // Cancelling fires enter's end listener, which shows the view, hides the pointer in
            // the arrow styles and clears isEntering, before exit starts.
            mEnterAnimator.cancel();
        }

        // save last x, y to offset position
        mLastX = initX;
        // Seeding the last position with the start position makes the first frame's delta zero,
        // since the value at fraction 0 equals initX.
        mLastY = initY;

        // Exit returns to the outer shape. In the arrow styles it keeps the inner size and fades
        // alpha to zero, mirroring enter.
        int outerWidth = mOuterShape.getWidth();
        int outerHeight = mOuterShape.getHeight();
        int outerRadius = mOuterShape.getRadius();
        float outerAlpha = mOuterShape.getAlpha();

        boolean isCursorStyle = HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK || HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT;
        if (isCursorStyle) {
            outerWidth = mInnerShape.getWidth();
            outerHeight = mInnerShape.getHeight();
            outerRadius = mInnerShape.getRadius();
            outerAlpha = 0;
        }

        // The highlight travels back to the pointer position passed to exit.
        PropertyValuesHolder x_holder = PropertyValuesHolder.ofInt("positionX", initX, x);
        PropertyValuesHolder y_holder = PropertyValuesHolder.ofInt("positionY", initY, y);
        PropertyValuesHolder w_holder = PropertyValuesHolder.ofInt("width", initWidth, outerWidth);
        PropertyValuesHolder h_holder = PropertyValuesHolder.ofInt("height", initHeight, outerHeight);
        PropertyValuesHolder r_holder = PropertyValuesHolder.ofInt("radius", initRadius, outerRadius);
        PropertyValuesHolder a_holder = PropertyValuesHolder.ofFloat("alpha", initAlpha, outerAlpha);
        // 动态改变颜色
        PropertyValuesHolder c_holder = PropertyValuesHolder.ofFloat("color", 0f, 1f);

        /* 动画过程中切换鼠标形状 */
        PropertyValuesHolder position_holder = PropertyValuesHolder.ofInt("arrow", initArrow, 9);

        // Same trace format as enter, for comparing a reversal with the animation it replaced.
        StringBuilder builder = new StringBuilder();
        builder.append("setExitAnimator x : ").append(x).append(", y : ").append(y).append(", hoverRegion : ")
                .append(start);
        builder.append("positionX: (").append(initX).append(", ").append(x).append(");");
        builder.append("positionY: (").append(initY).append(", ").append(y).append(");");
        builder.append("width: (").append(initWidth).append(", ").append(outerWidth).append(");");
        builder.append("height: (").append(initHeight).append(", ").append(outerHeight).append(");");
        builder.append("radius: (").append(initRadius).append(", ").append(outerRadius).append(");");
        builder.append("alpha: (").append(initAlpha).append(", ").append(outerAlpha).append(");");
        builder.append("color: (").append(0).append(", ").append(1).append(");");
        builder.append("arrow: (").append(initArrow).append(", ").append(9).append(");");
        LogUtils.i(builder.toString());
        builder.setLength(0);
        // The exit animator and its listeners are created once; later calls only replace the value
        // holders, and captured values come from the first call; the start region is read from
        // mExitStart.
        if (mExitAnimator == null) {
            // Configured like the enter animator: same interpolator and duration, listeners added
            // only once.
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150L);
            mExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Per-frame style colors, using the pair set up at the top of this method.
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_LIGHT) {
                        mStyleColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mStyleColor.getColor());
                    }
                    if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) {
                        mDarkColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mDarkColor.getColor());
                    }
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK || HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_LIGHT) {
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        PointerUtils.setPointerIcon(
                                mContext,
                                mDecor,
                                arrow,
                                HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_ARROW_DARK);
                    }
                    int target_x = (int) animation.getAnimatedValue("positionX");
                    int target_y = (int) animation.getAnimatedValue("positionY");

                    // Exit moves by each frame's change rather than measuring against the rect.
                    // Example: last 200, frame 190 moves the view and rect by -10 and stores 190.
                    int target_go_x = target_x - mLastX;
                    int target_go_y = target_y - mLastY;
                    // update offset
                    mLastX = target_x;
                    mLastY = target_y;

                    // The same four shape fields as in enter, so either animation can reverse from
                    // the other's current values.
                    mCurrentShape.setWidth((int) animation.getAnimatedValue("width"));
                    mCurrentShape.setHeight((int) animation.getAnimatedValue("height"));
                    mCurrentShape.setRadius((int) animation.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));
                    // 实时偏移悬停区域
                    mExitStart.offset(target_go_x, target_go_y);

                    // The view moves by the per-frame delta just computed, matching the shift of
                    // the exit rect.
                    offsetLeftAndRight(target_go_x);
                    offsetTopAndBottom(target_go_y);
                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });
            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Only the state and callback are updated here; visibility and pointer change
                    // at the end.
                    inAnimation = true;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onExitAnimatorStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // STYLE_CIRCLE_DARK hides the view at once and shows the system pointer in a
                    // posted runnable. The other styles show the pointer first and then hide the
                    // view.
                    if (HoverEffect.mCurrentPointerStyle == HoverEffect.STYLE_CIRCLE_DARK) {
                        setVisibility(INVISIBLE);// 移除时候调用
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showSystemPointer();
                            }
                        });
                    } else {
                        showSystemPointer();
                        setVisibility(INVISIBLE);// 移除时候调用
                    }
                    inAnimation = false;
                    // Clearing isExiting here, which cancel also reaches, allows the next exit to
                    // build a new animation.
                    isExiting = false;
                    if (mAnimatorListener != null) {
                        mAnimatorListener.onExitAnimatorEnd();
                    }
                }
            });
        }
        // The holders are swapped on every call, so the reused exit animator runs this call's
        // values.
        mExitAnimator.setValues(x_holder, y_holder,
                w_holder, h_holder,
                r_holder, a_holder, c_holder, position_holder);
        return mExitAnimator;
    }

    /**
     * Press animation: scale goes from 1 to getDownAnimatorScaleCoefficient on both axes, and
     * alpha goes from the selected start value to the selected end value.
     */
    private ObjectAnimator setDownAnimator(float alphaNormalStart, float alphaNormalEnd, float alphaDarkStart, float alphaDarkEnd) {
        isDowning = true;
        final float scaleXTemp = getDownAnimatorScaleCoefficient();
        final float scaleYTemp = getDownAnimatorScaleCoefficient();
        final float alphaTemp = selectAlpha(alphaNormalStart, alphaDarkStart);
        float initScaleXTemp = 1.0f;
        float initScaleYTemp = 1.0f;
        float initAlphaTemp = alphaTemp;

        // If the release animation is still running, it is cancelled (its end listener clears
        // isUpping), and the press continues from the current scale and alpha.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            initScaleXTemp = (float) mUpAnimator.getAnimatedValue("scaleX");
            initScaleYTemp = (float) mUpAnimator.getAnimatedValue("scaleY");
            initAlphaTemp = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }

        // 按下动画
        PropertyValuesHolder scaleX_holder = PropertyValuesHolder.ofFloat("scaleX", initScaleXTemp, scaleXTemp);
        PropertyValuesHolder scaleY_holder = PropertyValuesHolder.ofFloat("scaleY", initScaleYTemp, scaleYTemp);
        PropertyValuesHolder a_holder = PropertyValuesHolder.ofFloat("alpha", initAlphaTemp, selectAlpha(alphaNormalEnd, alphaDarkEnd));
        // The ObjectAnimator targets this view's own scaleX, scaleY and alpha properties. It is
        // created once and only gets new holders afterwards.
        if (mDownAnimator == null) {
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX_holder, scaleY_holder, a_holder);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150L);
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancelling also reaches this listener, so a release that interrupts the
                    // press frees the press for the next call.
                    isDowning = false;
                }
            });
        } else {
            mDownAnimator.setValues(scaleX_holder, scaleY_holder, a_holder);
        }
        return mDownAnimator;

    }

    /**
     * Release animation: the mirror of the press, going from the press scale back to 1. It starts
     * from the running press animation's values when there is one.
     */
    private ObjectAnimator setUpAnimator(float alphaNormalStart, float alphaNormalEnd, float alphaDarkStart, float alphaDarkEnd) {
        isUpping = true;
        final float scaleXTemp = 1.0f;
        final float scaleYTemp = 1.0f;
        final float alphaTemp = selectAlpha(alphaNormalStart, alphaDarkStart);
        float initScaleXTemp = getDownAnimatorScaleCoefficient();
        float initScaleYTemp = getDownAnimatorScaleCoefficient();
        float initAlphaTemp = alphaTemp;

        // Cancelling the press runs its end listener, which clears isDowning.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            initScaleXTemp = (float) mDownAnimator.getAnimatedValue("scaleX");
            initScaleYTemp = (float) mDownAnimator.getAnimatedValue("scaleY");
            initAlphaTemp = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }

        // 抬起动画
        PropertyValuesHolder scaleX_holder = PropertyValuesHolder.ofFloat("scaleX", initScaleXTemp, scaleXTemp);
        PropertyValuesHolder scaleY_holder = PropertyValuesHolder.ofFloat("scaleY", initScaleYTemp, scaleYTemp);
        PropertyValuesHolder a_holder = PropertyValuesHolder.ofFloat("alpha", initAlphaTemp, selectAlpha(alphaNormalEnd, alphaDarkEnd));
        // Created once with the first call's holders; later calls only replace them.
        if (mUpAnimator == null) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX_holder, scaleY_holder, a_holder);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150L);

            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isUpping = false;
                }
            });
        } else {
            mUpAnimator.setValues(scaleX_holder, scaleY_holder, a_holder);
        }
        return mUpAnimator;
    }

    /**
     * 判断当前系统是否为深色模式
     *
     * @return
     */
    private boolean isDarkMode() {
        // Masks the night bits of uiMode and tests for UI_MODE_NIGHT_YES.
        return (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /* color track change when night mode */
    private boolean useLightStyle() {
        // The same night-mode test as isDarkMode, and in addition useLightMode must be on.
        return
                (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES &&
                        useLightMode;
    }

    @Override
    public void removeCallback() {
        // Removal happens only while hasWork is set, and the flag is cleared so a second call does
        // nothing.
        if (hasWork) {
            LogUtils.d("remove callback");
            removeCallbacks(mCheckTimeout);
            hasWork = false;
        }
    }

    @Override
    public void showSystemPointer() {
        // Hiding and showing follow the same three steps on mDecor and the input manager. Showing
        // uses false and TYPE_DEFAULT; hiding uses true and TYPE_NULL.
        LogUtils.i("showSystemPointer");
        // 设置拦截状态
        ReflectionUtils.interceptPointerIcon(mDecor, false);
        // 更新系统状态
        ReflectionUtils.setPointerIcon(mInputManager, PointerIcon.TYPE_DEFAULT);
        // 设置显示
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_DEFAULT));
    }

    @Override
    public void hideSystemPointer() {
        // Mirror of showSystemPointer: the intercept flag goes to true and the icon becomes
        // TYPE_NULL in both places.
        LogUtils.i("hideSystemPointer");
        ReflectionUtils.interceptPointerIcon(mDecor, true);
        ReflectionUtils.setPointerIcon(mInputManager, PointerIcon.TYPE_NULL);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
    }

    /**
     * Queued runnable that hides the highlight and gives the pointer back. It clears hasWork first
     * so removeCallback no longer tries to remove it.
     */
    private class CheckTimeout implements Runnable {
        @Override
        public void run() {
            LogUtils.d("run callback");
            hasWork = false;
            // The view is hidden at once, and the system pointer is shown in a later posted
            // runnable.
            setVisibility(INVISIBLE);
            // 显示系统鼠标
            post(new Runnable() {
                @Override
                public void run() {
                    showSystemPointer();
                }
            });
        }
    }
}
