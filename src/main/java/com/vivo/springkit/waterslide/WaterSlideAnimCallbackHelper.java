/*
 * Drives a position x, y after release. Two FlingAnimation instances move each axis, and when an
 * axis crosses its edge its fling is cancelled and a ReboundOverScroller spring carries it back
 * inside by mEdgeSize. Crossing an edge also lowers the other axis's fling friction.
 * rollBackInScreen uses two ValueAnimator instances to pull an out-of-bounds position back in.
 * Every frame reports through animUpdateListenerInternal. animEndListenerInternal fires only when
 * isAnimFinished finds all six parts idle and canEndCallback is true.
 */
package com.vivo.springkit.waterslide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.vivo.springkit.google.FlingAnimation;
import com.vivo.springkit.scorller.ReboundOverScroller;
import com.vivo.springkit.scorller.ScrollerListener;
import com.vivo.springkit.utils.LogKit;
import com.vivo.springkit.waterslide.params.AnimParams;
import com.vivo.springkit.waterslide.params.Constants;
import com.vivo.springkit.wrapper.FloatValueHolder;

public class WaterSlideAnimCallbackHelper extends WaterSlideAnimBase<WaterSlideAnimCallbackHelper> {
    private static final String TAG = "WaterSlideAnimCallbackHelper";

    /**
     * 摩擦力系数
     */
    private float mFriction;
    /**
     * 摩擦力系数因子 (一个方向触边后，另一方向 Fling 的摩擦力系数 = mFriction * mFrictionFactor)
     */
    private float mFrictionFactor;

    @Deprecated
    public WaterSlideAnimCallbackHelper(Context context, int wWidth, int wHeight) {
        // Delegates with a null WindowManager.
        this(context, null, wWidth, wHeight);
    }


    @Deprecated
    public WaterSlideAnimCallbackHelper(Context context, WindowManager wm, int wWidth, int wHeight) {
        super(context, wm, wWidth, wHeight);
        initAnimation();
    }

    public WaterSlideAnimCallbackHelper(Context context, View routerView, WindowManager wm, int wWidth, int wHeight) {
        super(context, routerView, wm, wWidth, wHeight);
        // Runs after the superclass constructor, so every field it reads holds whatever the
        // superclass left there.
        initAnimation(); // 初始化CALLBACK模式时用到的Animator
    }

    /**
     * 按照包名对动画参数进行定制化调整
     * @param packageName 标识包名
     * @return this Builder
     */
    public WaterSlideAnimCallbackHelper customParams(String packageName) {
        // A switch on a null String throws NullPointerException. Any package name without a case
        // returns the helper unchanged.
        switch (packageName) {
            case "com.vivo.penwrite":
                // This value is assigned directly. The AnimParams path instead scales its input by
                // 0.1.
                mFrictionFactor = 0.62f;
                if (mReboundX != null) {
                    mReboundX.initCubicConfig(Constants.CUBIC_TENSION, 26.0);
                }
                if (mReboundY != null) {
                    mReboundY.initCubicConfig(Constants.CUBIC_TENSION, 26.0);
                }
                break;
        }
        return this;
    }

    public WaterSlideAnimCallbackHelper customParams(AnimParams animParams) {
        // Float.MAX_VALUE marks a parameter as unset, and each field is checked on its own. A
        // friction of zero or less falls back to 0.10.
        if (Float.compare(animParams.getFriction(), Float.MAX_VALUE) != 0) { // 不等于Float最大值，重新配置
            if (animParams.getFriction() <= 0) {
                mFriction = 0.10f;
            } else {
                mFriction = animParams.getFriction();
            }
        }
        if (Float.compare(animParams.getFrictionFactor(), Float.MAX_VALUE) != 0) {
            // An input of 6.2 gives a factor of 0.62.
            mFrictionFactor = 0.1f * animParams.getFrictionFactor();
        }
        if (Float.compare(animParams.getMinEscapeVelocity(), Float.MAX_VALUE) != 0) {
            mMinEscapeVelocity = animParams.getMinEscapeVelocity();
        }
        if (Float.compare(animParams.getMaxVelocity(), Float.MAX_VALUE) != 0) {
            mMaxVelocity = animParams.getMaxVelocity();
        }
        if (Float.compare(animParams.getMinVelocity(), Float.MAX_VALUE) != 0) {
            mMinVelocity = animParams.getMinVelocity();
        }
        // Tension and friction are applied only as a pair; if either one is unset, neither is
        // applied.
        if (Float.compare(animParams.getCubicTension(), Float.MAX_VALUE) != 0
                && Float.compare(animParams.getCubicFriction(), Float.MAX_VALUE) != 0) { // 不等于Float最大值，重新配置
            if  (mReboundX != null) {
                mReboundX.initCubicConfig(animParams.getCubicTension(), animParams.getCubicFriction());
            }
            if (mReboundY != null) {
                mReboundY.initCubicConfig(animParams.getCubicTension(), animParams.getCubicFriction());
            }
        }
        if (Float.compare(animParams.getEdgeSuctionMaxDistance(), Float.MAX_VALUE) != 0) {
            // Scaled by mDensity. For example, 20 at density 3.0 gives 60.
            mSuctionMaxDist = animParams.getEdgeSuctionMaxDistance() * mDensity ;
        }
        if (Float.compare(animParams.getEdgeSuctionDuration(), Float.MAX_VALUE) != 0) {
            if (mEdgeSuctionAnimator != null) {
                // The cast drops any fractional milliseconds.
                mEdgeSuctionAnimator.setDuration((long) animParams.getEdgeSuctionDuration());
            }
        }
        return this;
    }

    /**
     * Returns the configured friction until the first fling creates mFlingX. After that it returns
     * the fling's own friction, which may already have been lowered to mFriction *
     * mFrictionFactor.
     */
    public float getFrictionX() {
        if (mFlingX == null) {
            return mFriction;
        } else {
            return mFlingX.getFriction();
        }
    }

    public float getFrictionY() {
        if (mFlingY == null) {
            return mFriction;
        } else {
            return mFlingY.getFriction();
        }
    }

    /**
     * 滑翔动画模式下执行 cancel 时需要同时对 Fling、Animator 和弹簧进行 cancel
     * @return this Builder
     */
    @Override
    public WaterSlideAnimCallbackHelper cancel() {
        // Cancelling the springs and animators can run their stop or end listeners. Clearing this
        // flag keeps those listeners from reporting an end until the flag is set again below.
        canEndCallback = false;
        if (mFlingX != null && mFlingX.isRunning()) {
            mFlingX.cancel();
        }
        if (mFlingY != null && mFlingY.isRunning()) {
            mFlingY.cancel();
        }
        if (mReboundX != null && !mReboundX.isFinished()) {
            mReboundX.cancel();
        }
        if (mReboundY != null && !mReboundY.isFinished()) {
            mReboundY.cancel();
        }
        if (mAnimatorX != null && mAnimatorX.isRunning()) {
            mAnimatorX.cancel();
        }
        if (mAnimatorY != null && mAnimatorY.isRunning()) {
            mAnimatorY.cancel();
        }
        if (mEdgeSuctionAnimator != null && mEdgeSuctionAnimator.isRunning()) {
            mEdgeSuctionAnimator.cancel();
        }

        // The tracker is released and dropped, so the next gesture needs a new one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }

        // 边缘重置
        isTouchEdgeX = false;
        isTouchEdgeY = false;

        // Edge-suction state is reset only when that feature is enabled.
        if (mIsEnabledEdgeSuction) {
            isStartWithEdge = false;
            mMoveEdge = -1;
        }

        canEndCallback = true;
        LogKit.d(TAG, "anim cancel!");
        return super.cancel();
    }

    /**
     * Builds a fresh FlingAnimation for each axis on every call, seeded from the current x or y
     * and the release velocities. Both start together, and each one hands off to its axis spring
     * when it crosses an edge.
     */
    @Override
    void fling() {
        // 水平方向 DynamicAnimation
        mValueHolderX.setValue(x);
        mFlingX = new FlingAnimation(mValueHolderX);
        mFlingX.setFriction(mFriction * WaterSlideUtils.test_calculate_X_factor)
                .setStartVelocity(mXVelocity)
                .addUpdateListener((animation, value, velocity) -> {
                    // Rounds by adding 0.5 and truncating, so 12.6 becomes 13. Negative values
                    // truncate toward zero, so -3.7 becomes -3.
                    x = (int) (value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);
                    // The right limit is mEdgeRight - mWindowW. With mEdgeRight 1080 and mWindowW
                    // 400 the limit is 680, and the spring target is 680 - mEdgeSize.
                    if (x > (int) ((mEdgeRight - mWindowW) + 0.5f)) {
                        animation.cancel();
                        if (mFlingY != null && mFlingY.isRunning()) {
                            mFlingY.setFriction(mFriction * mFrictionFactor); // Fling Y 阻力系数调整
                        }
                        // The spring starts from the rounded x, carrying the fling's current
                        // velocity truncated to an int.
                        mReboundX.springBackWaterToEndX(x,
                                (int) ((mEdgeRight - mWindowW - mEdgeSize) + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    } else if (value < (int) (mEdgeLeft + 0.5f)) {
                        animation.cancel();
                        if (mFlingY != null && mFlingY.isRunning()) {
                            mFlingY.setFriction(mFriction * mFrictionFactor); // Fling Y 阻力系数调整
                        }
                        mReboundX.springBackWaterToEndX(x,
                                (int) ((mEdgeLeft + mEdgeSize) + 0.5f), (int) velocity);
                        mReboundX.start(mScrollerListenerX);
                    }
                })
                .addEndListener((animation, canceled, value, velocity) -> {
                    // An edge crossing cancels the fling, so in that case the end is reported by
                    // the spring's stop listener rather than here.
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                });
        // 垂直方向 DynamicAnimation
        mValueHolderY.setValue(y);
        mFlingY = new FlingAnimation(mValueHolderY);
        LogKit.d(TAG, "test_calculate_Y_factor=" + WaterSlideUtils.test_calculate_Y_factor);
        mFlingY.setFriction(mFriction * WaterSlideUtils.test_calculate_Y_factor)
                .setStartVelocity(mYVelocity)
                .addUpdateListener((animation, value, velocity) -> {
                    y = (int) (value + 0.5f);
                    animUpdateListenerInternal(x, y, 1);
                    if (y > (int) ((mEdgeBottom - mWindowH) + 0.5f)) {
                        animation.cancel();
                        if (mFlingX != null && mFlingX.isRunning()) {
                            mFlingX.setFriction(mFriction * mFrictionFactor); // Fling X 阻力系数调整
                        }
                        mReboundY.springBackWaterToEndY(y,
                                (int) ((mEdgeBottom - mWindowH - mEdgeSize) + 0.5f), (int) velocity);
                        mReboundY.start(mScrollerListenerY);
                    } else if (y < (int) (mEdgeTop + 0.5f)) {
                        animation.cancel();
                        if (mFlingX != null && mFlingX.isRunning()) {
                            mFlingX.setFriction(mFriction * mFrictionFactor); // Fling X 阻力系数调整
                        }
                        mReboundY.springBackWaterToEndY(y,
                                (int) ((mEdgeTop + mEdgeSize) + 0.5f), (int) velocity);
                        mReboundY.start(mScrollerListenerY);
                    }
                })
                .addEndListener((animation, canceled, value, velocity) -> {
                    if (!canceled && isAnimFinished() && canEndCallback) {
                        animEndListenerInternal(false);
                    }
                });

        // Both flings start together here, so the two axes move at the same time.
        mFlingX.start();
        mFlingY.start();
    }

    @Override
    void rollBackInScreen() {
        // Despite its name, this flag covers both axes. It stays true only if neither x nor y is
        // out of bounds.
        boolean xRollBack = true;
        if (x > (int) ((mEdgeRight - mWindowW) + 0.5f)) {
            xRollBack = false;
            LogKit.d(TAG, "rollBackInScreen: RIGHT");
            // The target lies mEdgeSize inside the right limit, the same target the fling hand-off
            // uses.
            mAnimatorX.setFloatValues(x, (float) ((mEdgeRight - mWindowW - mEdgeSize) + 0.5f));
            mAnimatorX.start();
        } else if (x < (int) (mEdgeLeft + 0.5f)) {
            xRollBack = false;
            LogKit.d(TAG, "rollBackInScreen: LEFT");
            mAnimatorX.setFloatValues(x, (float) ((mEdgeLeft + mEdgeSize) + 0.5f));
            mAnimatorX.start();
        }
        if (y > (int) ((mEdgeBottom - mWindowH) + 0.5f)) {
            xRollBack = false;
            LogKit.d(TAG, "rollBackInScreen: BOTTOM");
            mAnimatorY.setFloatValues(y, (float) ((mEdgeBottom - mWindowH - mEdgeSize) + 0.5f));
            mAnimatorY.start();
        } else if (y < (int) (mEdgeTop + 0.5f)) {
            xRollBack = false;
            LogKit.d(TAG, "rollBackInScreen: TOP");
            mAnimatorY.setFloatValues(y, (float) ((mEdgeTop + mEdgeSize) + 0.5f));
            mAnimatorY.start();
        }

        // 无需回滚动画时，手动回调动画结束
        if (xRollBack) {
            LogKit.d(TAG, "end, without rollback anim");
            // Nothing will animate, so the end is reported right away.
            animEndListenerInternal(false);
        }
    }

    /**
     * Derives the fling parameters from the window size. A friction or factor of zero or less
     * falls back to 0.10.
     */
    @Override
    void initParams() {
        // 计算 Fling 摩擦力系数
        mFriction = WaterSlideUtils.calculateFriction(mWindowW, mWindowH);
        if (mFriction <= 0) {
            mFriction = 0.10f;
        }
        // 计算摩擦力系数因子
        mFrictionFactor = WaterSlideUtils.calculateFrictionFactor(mWindowW, mWindowH);
        if (mFrictionFactor <= 0) {
            mFrictionFactor = 0.10f;
        }
        mMinEscapeVelocity = WaterSlideUtils.calculateMinEscapeVelocity(mWindowW, mWindowH);

        mMaxVelocity = WaterSlideUtils.calculateMaxVelocity(mWindowW, mWindowH);
        mMinVelocity = WaterSlideUtils.calculateMinVelocity(mWindowW, mWindowH);

        LogKit.d(TAG, "params >>> mFriction: " + mFriction + ", " +
                        "mFrictionFactor: " + mFrictionFactor + ", " +
                        "mMinEscapeVelocity: " + mMinEscapeVelocity +
                        ", mMaxVelocity: " +mMaxVelocity +
                        ", mMinVelocity: " +mMinVelocity);
    }

    /**
     * Creates the value holders, springs, spring listeners and rollback animators once. Spring
     * friction is fixed here from the current mFriction. customParams changes mFriction later but
     * does not update the springs.
     */
    private void initAnimation() {
        // 水平方向
        mValueHolderX = new FloatValueHolder();
        // 垂直方向
        mValueHolderY = new FloatValueHolder();

        // 弹簧动画
        // X 方向弹簧
        mReboundX = new ReboundOverScroller(mContext);
        // 采用 mFriction 计算 X 轴方向 friction 系数
        mReboundX.setFriction(mFriction * WaterSlideUtils.test_calculate_X_factor); // 弹簧摩擦力系数
        // When the X spring settles, any Y fling still running is cancelled. The end is reported
        // only if every other part is idle too.
        mScrollerListenerX = new ScrollerListener() {
            @Override
            public void update() {
                x = mReboundX.getCurrX();
                animUpdateListenerInternal(x, y, 1);
            }

            @Override
            public void stop() {
                if (mFlingY != null && mFlingY.isRunning()) {
                    mFlingY.cancel();
                }
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };
        // Y 方向弹簧
        mReboundY = new ReboundOverScroller(mContext);
        mReboundY.setFriction(mFriction * WaterSlideUtils.test_calculate_Y_factor); // 弹簧摩擦力系数
        mScrollerListenerY = new ScrollerListener() {
            @Override
            public void update() {
                y = mReboundY.getCurrY();
                animUpdateListenerInternal(x, y, 1);
            }

            @Override
            public void stop() {
                if (mFlingX != null && mFlingX.isRunning()) {
                    mFlingX.cancel();
                }
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }
        };

        // 超出边界时的回滚动画
        mAnimatorX = new ValueAnimator();
        // Each rollback frame rounds the animated float to the nearest int before reporting it.
        mAnimatorX.addUpdateListener(animation -> {
            x = (int) ((float) animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When both axes roll back, only the animator that finishes last sees every part
                // idle, so the end is reported once.
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mAnimatorY = new ValueAnimator();
        mAnimatorY.addUpdateListener(animation -> {
            y = (int) ((float) animation.getAnimatedValue() + 0.5f);
            animUpdateListenerInternal(x, y, 1);
        });
        mAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAnimFinished() && canEndCallback) {
                    animEndListenerInternal(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * A part that was never created counts as idle. mEdgeSuctionAnimator is not part of this
     * check.
     */
    @Override
    boolean isAnimFinished() {
        return !((mFlingX != null && mFlingX.isRunning()) || (mFlingY != null && mFlingY.isRunning()) ||
                (mReboundX != null && !mReboundX.isFinished()) || (mReboundY != null && !mReboundY.isFinished()) ||
                (mAnimatorX != null && mAnimatorX.isRunning()) || (mAnimatorY != null && mAnimatorY.isRunning()));
    }
}
