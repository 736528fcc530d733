/*
 * Animates hover feedback on a TargetView and also records press state on that target. actionDown
 * marks the target as down and stores its running animation on it. actionUp clears the flag,
 * stores its own animation and notifies the listener. exit checks the flag, so a target that
 * leaves while pressed goes through actionUpWithExit and has its alpha restored too. When the
 * target forbids animation, move leaves translation alone and exit only rescales. All animations
 * last 217 ms and share one easing curve.
 */
package com.vivo.widget.hover.target;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.TargetEventHelper;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.view.TargetView;

/**
 * Target的随动事件实现类
 */
public class MultiFollowHelper extends TargetEventHelper {

    /**
     * Shared easing for every animation of this helper, with control points (0.25, 0.45) and (0.3,
     * 1).
     */
    private final PathInterpolator mPathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    @Override
    public void enter(final TargetView target) {
        if (target == null) {
            return;
        }
        if (LogUtils.debugable()) {
            LogUtils.d("enter target : " + target.getTargetView());
        }
        View targetView = target.getTargetView();

        // 进入动画
        AnimatorSet enterAnimSet = new AnimatorSet();
        enterAnimSet.playTogether(
                // 放大动效
                ObjectAnimator.ofFloat(targetView, "scaleX", 1f, target.getScaleCoefficient()),
                ObjectAnimator.ofFloat(targetView, "scaleY", 1f, target.getScaleCoefficient())
        );
        enterAnimSet.setDuration(217L);
        enterAnimSet.setInterpolator(mPathInterpolator);
        enterAnimSet.start();
    }

    @Override
    public void exit(final TargetView target) {
        if (target == null) {
            return;
        }
        LogUtils.d("exit target : " + target.getTargetView());

        // A target that is still pressed is faded. actionUpWithExit restores alpha as well as
        // scale and position and clears the down flag, so this method's own exit animation is
        // skipped.
        if (target.isDown()) {
            actionUpWithExit(target);
            return;
        }
        View targetView = target.getTargetView();

        AnimatorSet exitSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX",
                target.getScaleCoefficient(), 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY",
                target.getScaleCoefficient(), 1f);
        // With animation forbidden, move never shifts the view, so only the scale is undone and
        // translation is left as it is.
        if (target.isForbidAnim()) {
            exitSet.playTogether(
                    // 缩小动效
                    scaleXAnimator,
                    scaleYAnimator
            );
        } else {
            exitSet.playTogether(
                    // 缩小动效
                    scaleXAnimator,
                    scaleYAnimator,
                    // 恢复至原位动效
                    ObjectAnimator.ofFloat(targetView, "translationX", target.getTargetView().getTranslationX(),
                            target.getOriginTranslationX()),
                    ObjectAnimator.ofFloat(targetView, "translationY", target.getTargetView().getTranslationY(),
                            target.getOriginTranslationY())
            );
        }
        exitSet.setDuration(217L);
        exitSet.setInterpolator(mPathInterpolator);
        exitSet.start();

    }

    @Override
    public void move(TargetView target, int deltaXMove, int deltaYMove, int x, int y, float speedX, float speedY) {
        if (target == null) {
            return;
        }
        View targetView = target.getTargetView();

        // The offset here is the pointer delta times the speed passed in, not the target's move
        // coefficients. For example, deltaXMove 4 with speedX 0.5 adds 2 px to translationX.
        if (!target.isForbidAnim()) {
            targetView.setTranslationX(targetView.getTranslationX() + deltaXMove * speedX);
            targetView.setTranslationY(targetView.getTranslationY() + deltaYMove * speedY);
        }
    }

    @Override
    public void actionDown(final TargetView target) {
        if (target == null) {
            return;
        }
        if (LogUtils.debugable()) {
            LogUtils.d("actionDown target : " + target.getTargetView());
        }
        View targetView = target.getTargetView();

        // 按下动画
        AnimatorSet taskDownSet = new AnimatorSet();
        taskDownSet.playTogether(
                ObjectAnimator.ofFloat(targetView, "scaleX", target.getScaleCoefficient(), 1f),
                ObjectAnimator.ofFloat(targetView, "scaleY", target.getScaleCoefficient(), 1f),
                ObjectAnimator.ofFloat(targetView, "alpha", target.getOriginAlpha(), target.getAlphaCoefficient())
        );
        taskDownSet.setDuration(217L);
        taskDownSet.setInterpolator(mPathInterpolator);
        // The listener clears the target's reference when the press animation ends, so the stored
        // set is non-null only while that animation has not yet finished.
        taskDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 清空AnimatorSet对象
                target.setDownAnimatorSet(null);
            }
        });
        // The flag and the stored set are assigned before start(), so the end listener's reset
        // always runs after this assignment and is never overwritten by it.
        target.setDown(true);
        target.setDownAnimatorSet(taskDownSet);
        taskDownSet.start();
    }

    @Override
    public void actionUp(final TargetView target) {
        if (target == null) {
            return;
        }
        if (LogUtils.debugable()) {
            LogUtils.d("actionUp target : " + target.getTargetView());
        }
        View targetView = target.getTargetView();
        // 还原动画
        AnimatorSet restoreSet = new AnimatorSet();
        restoreSet.playTogether(
                ObjectAnimator.ofFloat(targetView, "scaleX", 1f, target.getScaleCoefficient()),
                ObjectAnimator.ofFloat(targetView, "scaleY", 1f, target.getScaleCoefficient()),
                ObjectAnimator.ofFloat(targetView, "alpha", target.getAlphaCoefficient(), target.getOriginAlpha())
        );
        restoreSet.setDuration(217L);
        restoreSet.setInterpolator(mPathInterpolator);
        restoreSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // mListener, inherited from the base class, is notified as the restore animation
                // begins rather than when it ends. Nothing is called when it is null.
                if (mListener != null) {
                    mListener.onActionUpEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 清空AnimatorSet对象
                target.setUpAnimatorSet(null);
            }
        });

        // Clearing the down flag means a later exit takes its normal path instead of
        // actionUpWithExit.
        target.setDown(false);
        target.setUpAnimatorSet(restoreSet);
        restoreSet.start();
    }

    @Override
    public void actionUpWithExit(final TargetView target) {
        if (target == null) {
            return;
        }
        if (LogUtils.debugable()) {
            LogUtils.d("actionUpWithExit target : " + target.getTargetView());
        }
        // The flag is cleared first, so an exit that arrives after this call does not route back
        // here.
        target.setDown(false);
        View targetView = target.getTargetView();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                // 缩小动效
                ObjectAnimator.ofFloat(targetView, "scaleX", target.getScaleCoefficient(), 1f),
                ObjectAnimator.ofFloat(targetView, "scaleY", target.getScaleCoefficient(), 1f),
                // 恢复至原位动效
                ObjectAnimator.ofFloat(targetView, "translationX", target.getTargetView().getTranslationX(),
                        target.getOriginTranslationX()),
                ObjectAnimator.ofFloat(targetView, "translationY", target.getTargetView().getTranslationY(),
                        target.getOriginTranslationY()),
                ObjectAnimator.ofFloat(targetView, "alpha", target.getAlphaCoefficient(), target.getOriginAlpha())
        );
        animatorSet.setDuration(217L);
        animatorSet.setInterpolator(mPathInterpolator);
        animatorSet.start();
    }

    @Override
    public void actionMove(TargetView target) {
        if (target == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Fades only to 1, not to the original alpha, and leaves the down flag and any stored
        // animator sets unchanged.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target.getTargetView(),
                "alpha", target.getAlphaCoefficient(), 1f));
        animatorSet.setDuration(217L);
        animatorSet.setInterpolator(mPathInterpolator);
        animatorSet.start();
    }
}
