/*
 * Animates the side dock's hotseat view and its all-box app list as they show, hide, dock partly
 * at the screen edge, recover, and enter the editing state. Each public method reads the views'
 * current translation, alpha, scale or height and builds ValueAnimators whose update listeners
 * write those properties back. It groups them in an AnimatorSet kept in a per-transition field,
 * starts it, and attaches the caller's listener. Opposing transitions cancel the other's running
 * set first, and cancelAllAnim stops every stored set. Off-screen targets come from
 * getLayoutFactor().launchedFromLeftSide, the hotseat's left and width, the edge margin, and
 * either the shadow size (fully hidden) or the retain size (a strip left visible).
 */
package com.vivo.sidedockplugin.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;

import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.ToastUtils;
import com.vivo.sidedockplugin.view.SideDockAllBoxAppContainer;
import com.vivo.sidedockplugin.view.SideDockHotseatAppContainer;
import com.vivo.sidedockplugin.view.SideDockLayoutHelper;
import com.vivo.vboost.VboostHelper;
import com.vivo.vboost.VivoBoostUtils;

/**
 * Besides the two views and the layout helper, the only state is the two dimensions read once in
 * the constructor and the most recent AnimatorSet of each transition.
 */
public class SideDockAnimationHelper {
    private static final String TAG = "SideDockAnimationHelper";
    /**
     * The all-box opens from these values and closes back to them: scale 0.8 around a pivot on the
     * dock's side, with alpha 0.
     */
    private static final float ALLBOX_HIDDEN_SCALE = 0.8f;
    private static final float ALLBOX_HIDDEN_ALPHA = 0f;

    private Context mContext;
    private SideDockHotseatAppContainer mHotseat;
    private SideDockAllBoxAppContainer mAllBox;
    private SideDockLayoutHelper mLayoutHelper;

    /**
     * Each set field is replaced by a new AnimatorSet on every call of its method, so cancel
     * checks and cancelAllAnim only reach the latest instance of each transition.
     */
    private AnimatorSet mExpandHotseatAnim;
    private AnimatorSet mCollapseHotseatAnim;
    private AnimatorSet mOpenAllBoxAnim;
    private AnimatorSet mCloseAllBoxAnim;
    private AnimatorSet mHotseatTmpCloseAnim;
    private AnimatorSet mHotseatTmpRecoverAnim;
    private AnimatorSet mHotseatTmpCloseStateToIdleAnim;

    private AnimatorSet mHotseatAndAllBoxTmpCloseAnim;
    private AnimatorSet mHotseatAndAllBoxTmpCloseStateToIdleAnim;
    private AnimatorSet mHotseatAndAllBoxRecoverAnim;
    private AnimatorSet mCloseHotsetAndAllBoxAnim;
    private AnimatorSet mFromIdleToEditAnim;

    /**
     * Width in pixels of the hotseat strip that stays on screen in the temporary-close states; it
     * is subtracted from the full hide offset.
     */
    private float mHotseatTmpCloseRetainSize;
    /**
     * Extra pixels added to the fully hidden offsets, so the hotseat moves this far beyond its own
     * bounds past the edge.
     */
    private float mHotseatShadowSize;

    public SideDockAnimationHelper(Context context, SideDockHotseatAppContainer hotseat,
            SideDockAllBoxAppContainer allBox, SideDockLayoutHelper layoutHelper) {
        mContext = context;
        mHotseat = hotseat;
        mAllBox = allBox;
        mLayoutHelper = layoutHelper;
        // getDimensionPixelSize returns whole pixels; they are stored as floats because they only
        // enter translation arithmetic.
        mHotseatTmpCloseRetainSize = context.getResources().getDimensionPixelSize(
                R.dimen.side_dock_hotseat_tmp_close_retain_size);
        mHotseatShadowSize = context.getResources().getDimensionPixelSize(
                R.dimen.vivo_side_slide_app_bar_shadow_radius);
    }

    /**
     * 展开 hotseat 区域
     */
    public void expandHotseat(AnimatorListenerAdapter animListener) {
        LogUtils.i(TAG, "expandHotseat");
        // Alpha is zeroed right away so the hotseat is not seen at its resting place before the
        // private overload moves it off-screen and makes it opaque again.
        mHotseat.setAlpha(0f);
        mHotseat.beforeExpand();
        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Side, left, width and margin are read inside the runnable handed to
                // runInMainThread, not at call time, so the start offset uses the geometry current
                // when it runs.
                SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
                LogUtils.i(TAG, "HotsetMarginToScreenEdge : " + mLayoutHelper.getHotsetMarginToScreenEdge());
                // Example: launched from the left with left 24, width 200 and shadow 16 gives
                // -(24+200)-16 = -240. From the right with width 200, margin 24 and shadow 16 it
                // gives 200+24+16 = 240.
                float translationXFrom = lf.launchedFromLeftSide ?
                        -(mHotseat.getLeft() + mHotseat.getWidth()) - mHotseatShadowSize :
                        mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge() + mHotseatShadowSize;
                expandHotseat(translationXFrom, animListener);
            }
        });
    }

    /**
     * Unlike expandHotseat, the slide starts from wherever translationX already is, for example
     * where a swipe left the view, and alpha is not reset first.
     */
    public void expandHostseatOnSwipeUp(AnimatorListenerAdapter animListener) {
        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                float translationXFrom = mHotseat.getTranslationX();
                expandHotseat(translationXFrom, animListener);
            }
        });
    }

    /**
     * Shared by both public expand paths: it places the hotseat at translationXFrom, makes it
     * opaque, and slides it to translation 0 over 350 ms.
     */
    private void expandHotseat(float translationXFrom, AnimatorListenerAdapter adapter) {
        // Every transition makes this same setProcessPriority(500, 4) request before building its
        // animators.
        VboostHelper.get(mContext).setProcessPriority(500, 4);
        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostFrequency");
            // The perf locks are requested only when the feature flag is on, with 350, the same
            // figure as this animation's duration.
            VivoBoostUtils.getInstance().perfLockAcquire(350, VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
            VivoBoostUtils.getInstance().perfLockAcquire(350, VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
        }

        // The start offset is applied before alpha returns to 1, so the first visible frame
        // already shows the hotseat at the start position.
        mHotseat.setTranslationX(translationXFrom);
        mHotseat.setAlpha(1f);

        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(translationXFrom, 0f);
        translationAnim.setDuration(350);
        translationAnim.setInterpolator(new PathInterpolator(0.28f, 0.48f, 0.2f, 1f));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
            }
        });

        mExpandHotseatAnim = new AnimatorSet();
        mExpandHotseatAnim.playTogether(translationAnim);
        mExpandHotseatAnim.start();
        // The caller's adapter is attached to the set, so it also hears the end when
        // collapseHotseat or cancelAllAnim cancels this set, because Animator.cancel reports
        // onAnimationCancel and then onAnimationEnd.
        mExpandHotseatAnim.addListener(adapter);
    }

    /**
     * 收缩 hotseat 区域
     */
    public void collapseHotseat(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "collapseHotseat");
        // 强制结束正在进行中的动画
        if (mExpandHotseatAnim != null && mExpandHotseatAnim.isRunning()) {
            mExpandHotseatAnim.cancel();
        }

        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostFrequency");
            VivoBoostUtils.getInstance().perfLockAcquire(300, VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
            VivoBoostUtils.getInstance().perfLockAcquire(300, VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
        }

        VboostHelper.get(mContext).setProcessPriority(500, 4);

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // Same fully hidden target as the expand start. For example, from the right with width
        // 200, margin 24 and shadow 16, the hotseat slides to 240.
        float translationXTo = lf.launchedFromLeftSide ? -(mHotseat.getLeft() + mHotseat.getWidth()) - mHotseatShadowSize
                : mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge() + mHotseatShadowSize;

        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), translationXTo);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
            }
        });

        mCollapseHotseatAnim = new AnimatorSet();
        mCollapseHotseatAnim.play(translationAnim);
        mCollapseHotseatAnim.start();
        mCollapseHotseatAnim.addListener(adapter);
    }

    /**
     * 展开程序列表
     */
    public void openAllBox(AnimatorListenerAdapter animListener) {
        LogUtils.i(TAG, "openAllBox");
        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostFrequency");
            VivoBoostUtils.getInstance().perfLockAcquire(350, VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
            VivoBoostUtils.getInstance().perfLockAcquire(350, VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
        }

        VboostHelper.get(mContext).setProcessPriority(500, 4);

        // The all-box is made visible, told it opened, and made transparent before the runnable,
        // so it appears only through the alpha animation.
        mAllBox.setVisibility(View.VISIBLE);
        mAllBox.onOpened();
        mAllBox.setAlpha(ALLBOX_HIDDEN_ALPHA);

        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                //强制结束正在进行中的动画
                if (mCloseAllBoxAnim != null && mCloseAllBoxAnim.isRunning()) {
                    mCloseAllBoxAnim.cancel();
                    mAllBox.setVisibility(View.VISIBLE);
                    mAllBox.onOpened();
                }

                // Scale anim
                SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
                // The pivot sits on the dock-side edge at mid-height, so the 0.8-to-1 growth
                // expands away from the dock. A right-side box 600 wide and 1000 high pivots at
                // (600, 500); the height is halved with integer division.
                mAllBox.setPivotX(lf.launchedFromLeftSide ? 0 : mAllBox.getWidth());
                mAllBox.setPivotY(mAllBox.getHeight() / 2);
                mAllBox.setScaleX(ALLBOX_HIDDEN_SCALE);
                mAllBox.setScaleY(ALLBOX_HIDDEN_SCALE);
                ValueAnimator scaleAnim = ValueAnimator.ofFloat(ALLBOX_HIDDEN_SCALE, 1f);
                scaleAnim.setDuration(350);
                scaleAnim.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));
                scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float v = (float) animator.getAnimatedValue();
                        mAllBox.setScaleX(v);
                        mAllBox.setScaleY(v);
                    }
                });
                // onOpenAnimationEnd runs when the scale animator ends, and also when it is
                // cancelled as part of the set, since cancellation reports an end too.
                scaleAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAllBox.onOpenAnimationEnd();
                    }
                });

                // Alpha anim
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(ALLBOX_HIDDEN_ALPHA, 1f);
                alphaAnim.setDuration(350);
                alphaAnim.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float v = (float) animator.getAnimatedValue();
                        mAllBox.setAlpha(v);
                    }
                });

                // The hotseat grows to its maximum height and its arrow rotates in the same 350 ms
                // set as the all-box scale and fade, so all four finish together.
                Animator hotseatLayoutAnim = createHotseatLayoutAnim(true);
                Animator rotationAnim = mHotseat.provideArrowRotationAnim(true);

                mOpenAllBoxAnim = new AnimatorSet();
                mOpenAllBoxAnim.playTogether(scaleAnim, alphaAnim, hotseatLayoutAnim, rotationAnim);
                mOpenAllBoxAnim.start();
                mOpenAllBoxAnim.addListener(animListener);
            }
        });
    }

    /**
     * Returns an unstarted 350 ms animator that resizes the hotseat toward its max height when
     * isOpen and toward its normal height otherwise. It mutates the LayoutParams objects captured
     * here and re-applies them on every frame.
     */
    private Animator createHotseatLayoutAnim(boolean isOpen) {
        final RelativeLayout.LayoutParams lpFrom = (RelativeLayout.LayoutParams) mHotseat.getLayoutParams();
        final RelativeLayout.LayoutParams appAreaLpFrom = (RelativeLayout.LayoutParams) mHotseat.getAppAreaView().getLayoutParams();
        // The copilot height is read once, when the animator is built, and not on each frame.
        final int copilotAreaHeight = mLayoutHelper.getCopilotAreaHeight();

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // The animation starts from the current measured height, so a close that interrupts an
        // open shrinks from wherever the open had reached.
        float fromHeight = mHotseat.getHeight();
        float targetHeight = isOpen ? mLayoutHelper.getHotseatMaxHeight() : mLayoutHelper.getHotseatHeight();

        ValueAnimator layoutAnim = ValueAnimator.ofFloat(fromHeight, targetHeight);
        layoutAnim.setDuration(350);
        layoutAnim.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));

        if (mLayoutHelper.sideDockTopAlignGestureBar()) {
            final float topMarginFrom = lpFrom.topMargin;
            int statusBarHeight = DeviceStateUtils.getStatusBarHeight(mContext);
            int navigationBarHeight = DeviceStateUtils.getNavigationBarHeight(mContext);
            int gestureBarHeight = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.side_dock_gesture_bar_bottom_margin_navigation_bar);
            // Example: screen 2400, navigation bar 100, gesture margin 30 and target 800 give a
            // max top margin of 1470. With top margin 600, from height 400 and status bar 80, the
            // open target is min(max(600-200, 160), 1470) = 400.
            int maxTopMargin = (int) (lf.screenHeight - navigationBarHeight - gestureBarHeight - targetHeight);

            // 目标 topMargin：展开时高度向上下两侧各增长一半，并限制在状态栏两倍高度与底部可用位置之间；收起时恢复初始值
            final float topMarginTo = isOpen ? (int) Math.min(Math.max(topMarginFrom - (targetHeight - fromHeight) / 2, statusBarHeight * 2), maxTopMargin)
                    : mLayoutHelper.getInitHotseatTopMargin();
            // getAnimatedFraction is the eased fraction, so the top margin follows the same curve
            // as the height; halfway, 600 moving to 400 gives 500. The all-box top margin is
            // copied from the hotseat so both stay aligned. In this branch only the hotseat height
            // and the two top margins are written.
            layoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = (float) animation.getAnimatedValue();
                    lpFrom.height = (int) h;
                    lpFrom.topMargin = (int) (topMarginFrom + (topMarginTo - topMarginFrom) * animation.getAnimatedFraction());
                    mHotseat.setLayoutParams(lpFrom);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAllBox.getLayoutParams();
                    lp.topMargin = lpFrom.topMargin;
                    mAllBox.setLayoutParams(lp);
                }
            });
        } else {
            // Here the top margin is left alone: the hotseat height follows the animated value,
            // and the app area gets that height minus the copilot area.
            layoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = (float) animation.getAnimatedValue();

                    lpFrom.height = (int) h;
                    mHotseat.setLayoutParams(lpFrom);

                    // The copilot height is subtracted only when a copilot view exists. For
                    // example, 800 with a 120 copilot area gives an app area of 680, and 800
                    // without one stays 800.
                    h = mHotseat.getCopilotView() != null ? h - copilotAreaHeight : h;
                    appAreaLpFrom.height = (int) h;
                    mHotseat.getAppAreaView().setLayoutParams(appAreaLpFrom);
                }
            });
        }

        return layoutAnim;
    }

    /**
     * 收缩程序列表
     */
    public void closeAllBox(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "closeAllBox");
        // 强制结束正在进行中的动画
        if (mOpenAllBoxAnim != null && mOpenAllBoxAnim.isRunning()) {
            mOpenAllBoxAnim.cancel();
        }

        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostFrequency");
            VivoBoostUtils.getInstance().perfLockAcquire(350, VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
            VivoBoostUtils.getInstance().perfLockAcquire(350, VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
        }

        VboostHelper.get(mContext).setProcessPriority(500, 4);

        // The close starts from the all-box's current alpha and scale, so interrupting a
        // half-finished open does not jump back to full size first.
        float alphaFrom = mAllBox.getAlpha();
        float scaleFrom = mAllBox.getScaleX();

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // Scale anim
        mAllBox.setPivotX(lf.launchedFromLeftSide ? 0 : mAllBox.getWidth());
        mAllBox.setPivotY(mAllBox.getHeight() / 2);
        mAllBox.setScaleX(scaleFrom);
        mAllBox.setScaleY(scaleFrom);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(scaleFrom, ALLBOX_HIDDEN_SCALE);
        scaleAnim.setDuration(350);
        scaleAnim.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float v = (float) animator.getAnimatedValue();
                mAllBox.setScaleX(v);
                mAllBox.setScaleY(v);
            }
        });

        // Alpha anim
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(alphaFrom, ALLBOX_HIDDEN_ALPHA);
        // The fade takes 200 ms while scale and height take 350 ms, so the list is invisible
        // before it finishes shrinking.
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float v = (float) animator.getAnimatedValue();
                mAllBox.setAlpha(v);
            }
        });

        Animator hotseatLayoutAnim = createHotseatLayoutAnim(false);
        Animator rotationAnim = mHotseat.provideArrowRotationAnim(false);

        mCloseAllBoxAnim = new AnimatorSet();
        mCloseAllBoxAnim.playTogether(scaleAnim, alphaAnim, hotseatLayoutAnim, rotationAnim);
        // These are the two-argument start and end callbacks. The end callback hides the all-box
        // and calls onClosed, and it also runs when openAllBox cancels this set.
        mCloseAllBoxAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                mAllBox.onClosedBegin();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                mAllBox.setVisibility(View.GONE);
                mAllBox.onClosed();
            }
        });

        // startExitAllBox is called on the hotseat only when the current state is not
        // STATE_EDITING.
        boolean isEditing = SideDockState.getInstance().getCurrentState().equalsTo(SideDockState.STATE_EDITING);
        if (!isEditing)
            mHotseat.startExitAllBox();

        mCloseAllBoxAnim.start();
        mCloseAllBoxAnim.addListener(adapter);
    }

    /**
     * 把机身停靠到屏幕边缘
     */
    public void hotseatTmpClose(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "hotseatTmpClose");
        // 强制结束正在进行中的动画
        if (mHotseatTmpRecoverAnim != null && mHotseatTmpRecoverAnim.isRunning()) {
            mHotseatTmpRecoverAnim.cancel();
        }

        VboostHelper.get(mContext).setProcessPriority(500, 4);

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // The dock offset leaves retain-size pixels on screen. From the left with left 24, width
        // 200 and retain 20: -(224)+20 = -204, so the right edge rests at x = 20. From the right
        // with width 200 and margin 24: 200+24-20 = 204.
        float translationXTo = lf.launchedFromLeftSide ? -(mHotseat.getLeft() + mHotseat.getWidth()) + mHotseatTmpCloseRetainSize
                : mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge() - mHotseatTmpCloseRetainSize;

        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), translationXTo);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
            }
        });

        mHotseatTmpCloseAnim = new AnimatorSet();
        mHotseatTmpCloseAnim.play(translationAnim);
        mHotseatTmpCloseAnim.start();
        mHotseatTmpCloseAnim.addListener(adapter);
    }

    /**
     * 把机身恢复到常态
     */
    public void hotseatTmpRecover(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "hotseatTmpRecover");
        // 强制结束正在进行中的动画
        if (mHotseatTmpCloseAnim != null && mHotseatTmpCloseAnim.isRunning()) {
            mHotseatTmpCloseAnim.cancel();
        }

        VboostHelper.get(mContext).setProcessPriority(500, 4);

        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), 0);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
            }
        });

        mHotseatTmpRecoverAnim = new AnimatorSet();
        mHotseatTmpRecoverAnim.play(translationAnim);
        mHotseatTmpRecoverAnim.start();
        mHotseatTmpRecoverAnim.addListener(adapter);
    }

    /**
     * 把机身移出屏幕边缘并完全隐藏
     */
    public void hotseatTmpCloseStateToIdle(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "hotseatTmpCloseStateToIdle");
        // 强制结束正在进行中的动画
        if (mHotseatTmpCloseAnim != null && mHotseatTmpCloseAnim.isRunning()) {
            mHotseatTmpCloseAnim.cancel();
        }

        VboostHelper.get(mContext).setProcessPriority(500, 4);

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        float translationXTo = lf.launchedFromLeftSide ? -(mHotseat.getLeft() + mHotseat.getWidth()) - mHotseatShadowSize
                : mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge() + mHotseatShadowSize;

        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), translationXTo);
        translationAnim.setDuration(300);
        // No interpolator is set, so this slide uses ValueAnimator's default accelerate/decelerate
        // curve instead of the path curve of the other hotseat slides.
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
            }
        });

        mHotseatTmpCloseStateToIdleAnim = new AnimatorSet();
        mHotseatTmpCloseStateToIdleAnim.play(translationAnim);
        mHotseatTmpCloseStateToIdleAnim.start();
        mHotseatTmpCloseStateToIdleAnim.addListener(adapter);
    }

    /**
     * 把机身和程序列表停靠到屏幕边缘
     */
    public void hotseatAndAllBoxTmpClose(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "hotseatAndAllBoxTmpClose");
        if (mHotseatAndAllBoxRecoverAnim != null && mHotseatAndAllBoxRecoverAnim.isRunning()) {
            mHotseatAndAllBoxRecoverAnim.cancel();
        }

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // Same retain-size target as hotseatTmpClose; the hotseat's geometry also drives the
        // all-box, which moves by the identical translation.
        float translationXTo = lf.launchedFromLeftSide ? -(mHotseat.getLeft() + mHotseat.getWidth()) + mHotseatTmpCloseRetainSize
                : mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge() - mHotseatTmpCloseRetainSize;

        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), translationXTo);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
                // The all-box gets the hotseat's translation each frame, so the two views move as
                // one block.
                mAllBox.setTranslationX(tx);
            }
        });

        // The all-box fades from its current alpha to 0 over 200 ms, faster than the 300 ms slide.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(mAllBox.getAlpha(), ALLBOX_HIDDEN_ALPHA);
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mAllBox.setAlpha(v);
            }
        });

        mHotseatAndAllBoxTmpCloseAnim = new AnimatorSet();
        mHotseatAndAllBoxTmpCloseAnim.playTogether(translationAnim, alphaAnim);
        mHotseatAndAllBoxTmpCloseAnim.start();
        mHotseatAndAllBoxTmpCloseAnim.addListener(adapter);
    }

    /**
     * 把机身和程序列表恢复到常态
     */
    public void hotseatAndAllBoxTmpRecover(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "hotseatAndAllBoxTmpRecover");
        // 强制结束正在进行中的动画
        if (mHotseatAndAllBoxTmpCloseAnim != null && mHotseatAndAllBoxTmpCloseAnim.isRunning()) {
            mHotseatAndAllBoxTmpCloseAnim.cancel();
        }

        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), 0);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
                mAllBox.setTranslationX(tx);
            }
        });

        // The fade back to 1 starts from the current alpha, so recovering from a half-finished
        // dock does not flash.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(mAllBox.getAlpha(), 1f);
        alphaAnim.setDuration(300);
        alphaAnim.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mAllBox.setAlpha(v);
            }
        });

        mHotseatAndAllBoxRecoverAnim = new AnimatorSet();
        mHotseatAndAllBoxRecoverAnim.playTogether(translationAnim, alphaAnim);
        mHotseatAndAllBoxRecoverAnim.start();
        mHotseatAndAllBoxRecoverAnim.addListener(adapter);
    }

    /**
     * 把机身移出屏幕边缘，并将程序列表淡出至完全隐藏
     */
    public void hotseatAndAllBoxTmpCloseStateToIdle(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "hotseatAndAllBoxTmpCloseStateToIdle");
        // 强制结束正在进行中的动画
        if (mHotseatAndAllBoxTmpCloseAnim != null && mHotseatAndAllBoxTmpCloseAnim.isRunning()) {
            mHotseatAndAllBoxTmpCloseAnim.cancel();
        }

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // Only the hotseat slides to the fully hidden offset. The all-box keeps its translation
        // and only fades over the same 300 ms, and neither animator sets an interpolator.
        float translationXTo = lf.launchedFromLeftSide ? -(mHotseat.getLeft() + mHotseat.getWidth()) - mHotseatShadowSize
                : mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge() + mHotseatShadowSize;
        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), translationXTo);
        translationAnim.setDuration(300);
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
            }
        });

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(mAllBox.getAlpha(), ALLBOX_HIDDEN_ALPHA);
        alphaAnim.setDuration(300);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mAllBox.setAlpha(v);
            }
        });

        mHotseatAndAllBoxTmpCloseStateToIdleAnim = new AnimatorSet();
        mHotseatAndAllBoxTmpCloseStateToIdleAnim.playTogether(translationAnim, alphaAnim);
        mHotseatAndAllBoxTmpCloseStateToIdleAnim.start();
        mHotseatAndAllBoxTmpCloseStateToIdleAnim.addListener(adapter);
    }

    /**
     * 收缩 hotseat 和 allbox
     */
    public void closeHotseatAndAllBox(AnimatorListenerAdapter adapter) {
        // The log tag says collapse, but both views slide and the all-box also fades out.
        LogUtils.i(TAG, "collapseHotseatAndAllBox");
        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostFrequency");
            VivoBoostUtils.getInstance().perfLockAcquire(300, VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
            VivoBoostUtils.getInstance().perfLockAcquire(300, VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
        }

        SideDockLayoutHelper.LayoutFactor lf = mLayoutHelper.getLayoutFactor();
        // This target has no shadow or retain term. For example, from the left with left 24 and
        // width 200 it is -224, which puts the hotseat's right edge exactly at x = 0.
        float translationXTo = lf.launchedFromLeftSide ? -(mHotseat.getLeft() + mHotseat.getWidth())
                : mHotseat.getWidth() + mLayoutHelper.getHotsetMarginToScreenEdge();
        // The start is taken from the hotseat; the all-box is then written with the same values,
        // so any translation it had before is overwritten on the first frame.
        final float translationXFrom = mHotseat.getTranslationX();

        // 隐藏键盘
        mAllBox.hideSoftInputAndFoucus();
        // 动画内容：平移
        ValueAnimator translationAnim = ValueAnimator.ofFloat(translationXFrom, translationXTo);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
                mAllBox.setTranslationX(tx);
            }
        });

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(mAllBox.getAlpha(), ALLBOX_HIDDEN_ALPHA);
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mAllBox.setAlpha(v);
            }
        });

        mCloseHotsetAndAllBoxAnim = new AnimatorSet();
        mCloseHotsetAndAllBoxAnim.playTogether(translationAnim, alphaAnim);
        mCloseHotsetAndAllBoxAnim.start();
        mCloseHotsetAndAllBoxAnim.addListener(adapter);
    }

    /**
     * 转换到编辑态，同时显示程序列表和机身，并到达完全展开状态
     */
    public void fromIdleToEdit(AnimatorListenerAdapter adapter) {
        LogUtils.i(TAG, "fromIdleToEdit");
        // The all-box is told it opened and both views enter the edit flag before any animator is
        // built, so the edit state is already set on the first frame.
        mAllBox.onOpened();
        enterEditing();

        // (屏幕位移动画)
        ValueAnimator translationAnim = ValueAnimator.ofFloat(mHotseat.getTranslationX(), 0f);
        translationAnim.setDuration(300);
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (float) animation.getAnimatedValue();
                mHotseat.setTranslationX(tx);
                mAllBox.setTranslationX(tx);
            }
        });
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAllBox.onOpenAnimationEnd();
                // The toast appears when the translation ends. A cancellation, for example from
                // cancelAllAnim, also counts as an end and shows it.
                ToastUtils.showDefaultToast(mContext, R.string.vivo_side_dock_remove_complete);
            }
        });

        // 透明度动画
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1f);
        alphaAnim.setDuration(300);
        alphaAnim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                mAllBox.setAlpha(v);
                mHotseat.setAlpha(v);
            }
        });

        mFromIdleToEditAnim = new AnimatorSet();
        mFromIdleToEditAnim.playTogether(translationAnim, alphaAnim);
        mFromIdleToEditAnim.start();
        mFromIdleToEditAnim.addListener(adapter);
    }

    /**
     * Sets the entering-edit flag on both views without animating; fromIdleToEdit calls it, and it
     * can be called on its own.
     */
    public void enterEditing() {
        LogUtils.i(TAG, "enterEditing");
        mHotseat.setEnteringEditState(true);
        mAllBox.setEnteringEditState(true);
    }

    /**
     * Clears the flag on both views, then has the layout helper run initDimens again.
     */
    public void exitEditing() {
        LogUtils.i(TAG, "exitEditing");
        mHotseat.setEnteringEditState(false);
        mAllBox.setEnteringEditState(false);
        mLayoutHelper.initDimens();
    }

    /**
     * Cancels all twelve stored sets. Each cancelled set reports end to its listeners, including
     * the adapters callers passed in, so they run their end handling.
     */
    public void cancelAllAnim() {
        LogUtils.i(TAG, "cancelAllAnim");
        safelyCancelAnim(mExpandHotseatAnim);
        safelyCancelAnim(mCollapseHotseatAnim);
        safelyCancelAnim(mOpenAllBoxAnim);
        safelyCancelAnim(mCloseAllBoxAnim);
        safelyCancelAnim(mHotseatTmpCloseAnim);
        safelyCancelAnim(mHotseatTmpRecoverAnim);
        safelyCancelAnim(mHotseatTmpCloseStateToIdleAnim);
        safelyCancelAnim(mHotseatAndAllBoxTmpCloseAnim);
        safelyCancelAnim(mHotseatAndAllBoxRecoverAnim);
        safelyCancelAnim(mHotseatAndAllBoxTmpCloseStateToIdleAnim);
        safelyCancelAnim(mCloseHotsetAndAllBoxAnim);
        safelyCancelAnim(mFromIdleToEditAnim);
    }

    /**
     * A null field means that transition was never started on this instance, so it is skipped.
     */
    private void safelyCancelAnim(Animator animator) {
        if (animator == null)
            return;
        animator.cancel();
    }
}
