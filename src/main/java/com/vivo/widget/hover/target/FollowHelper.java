/*
 * Drives hover feedback for a TargetView by building short property animations on the view it
 * wraps. Entering scales the view up to the target's scale coefficient, move shifts its
 * translation by the pointer delta times per-axis move coefficients, and exit scales back to 1
 * while sliding the translation back to the stored origin. Pressing and releasing switch between
 * the enlarged state and a full-size, faded state. Every animation lasts 217 ms and uses one
 * shared easing curve.
 */
package com.vivo.widget.hover.target;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.TargetEventHelper;
import com.vivo.widget.hover.view.TargetView;

/**
 * Target的随动事件实现类
 */
public class FollowHelper extends TargetEventHelper {

    /**
     * Cubic Bezier easing with control points (0.25, 0.45) and (0.3, 1), running from (0,0) to
     * (1,1), so motion starts quickly and settles gently.
     */
    private final PathInterpolator mPathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    @Override
    public void enter(TargetView target) {
        // Each handler returns early on a null target instead of throwing.
        if (target == null) {
            return;
        }

        View targetView = target.getTargetView();

        // 进入动画
        AnimatorSet enterAnimSet = new AnimatorSet();
        // The start value is fixed at 1 rather than read from the view, so an enter that arrives
        // while the view is still shrinking first jumps it to full size.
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
    public void exit(TargetView target) {
        if (target == null) {
            return;
        }
        View targetView = target.getTargetView();

        AnimatorSet exitSet = new AnimatorSet();
        // Translation starts wherever move() left the view and ends at the origin stored on the
        // target, so the whole hover offset is undone during the same 217 ms as the shrink.
        exitSet.playTogether(
                // 缩小动效
                ObjectAnimator.ofFloat(targetView, "scaleX", target.getScaleCoefficient(), 1f),
                ObjectAnimator.ofFloat(targetView, "scaleY", target.getScaleCoefficient(), 1f),
                // 恢复至原位动效
                ObjectAnimator.ofFloat(targetView, "translationX", target.getTargetView().getTranslationX(),
                        target.getOriginTranslationX()),
                ObjectAnimator.ofFloat(targetView, "translationY", target.getTargetView().getTranslationY(),
                        target.getOriginTranslationY())
        );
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

        // Translation accumulates across calls. With deltaXMove 10 and a move coefficient of 0.2,
        // the view moves 2 px further along X, so it follows the pointer at a fraction of the
        // pointer's travel.
        targetView.setTranslationX(targetView.getTranslationX()
                + deltaXMove * target.getMoveCoefficientX());
        targetView.setTranslationY(targetView.getTranslationY()
                + deltaYMove * target.getMoveCoefficientY());
    }

    @Override
    public void actionDown(TargetView target) {
        if (target == null) {
            return;
        }
        View targetView = target.getTargetView();

        // 按下动画
        AnimatorSet taskDownSet = new AnimatorSet();
        // Pressing shrinks the view from the hover scale to 1 and fades it from its original alpha
        // to the alpha coefficient. actionUp runs these same two changes in reverse.
        taskDownSet.playTogether(
                ObjectAnimator.ofFloat(targetView, "scaleX", target.getScaleCoefficient(), 1f),
                ObjectAnimator.ofFloat(targetView, "scaleY", target.getScaleCoefficient(), 1f),
                ObjectAnimator.ofFloat(targetView, "alpha", target.getOriginAlpha(), target.getAlphaCoefficient())
        );
        taskDownSet.setDuration(217L);
        taskDownSet.setInterpolator(mPathInterpolator);
        taskDownSet.start();
    }

    @Override
    public void actionUp(TargetView target) {
        if (target == null) {
            return;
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
        restoreSet.start();
    }

    @Override
    public void actionUpWithExit(TargetView target) {
        if (target == null) {
            return;
        }
        View targetView = target.getTargetView();

        AnimatorSet animatorSet = new AnimatorSet();
        // Combines exit's shrink and return to origin with actionUp's alpha restore, so a pressed
        // target that loses hover does not stay faded.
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
        // Fades to a fully opaque 1, not to the stored original alpha that actionUp and
        // actionUpWithExit restore.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target.getTargetView(),
                "alpha", target.getAlphaCoefficient(), 1f));
        animatorSet.setDuration(217L);
        animatorSet.setInterpolator(mPathInterpolator);
        animatorSet.start();
    }
}
