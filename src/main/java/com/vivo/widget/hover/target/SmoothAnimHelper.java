/*
 * Hover feedback that animates properties named on the TargetView itself rather than on its
 * wrapped view, so ObjectAnimator calls the TargetView's setScale, setTranslationX and
 * setTranslationY, which must exist and take a float. Start values are read from the wrapped
 * view's current scale and translation, so each animation picks up wherever the previous one
 * stopped. Hover transitions take 217 ms, and press and release take 150 ms.
 */
package com.vivo.widget.hover.target;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.TargetEventHelper;
import com.vivo.widget.hover.view.TargetView;

/**
 * Target的随动事件实现类
 */
public class SmoothAnimHelper extends TargetEventHelper {

    private final static int DURATION = 217;
    /**
     * Press and release run shorter than the 217 ms hover transitions.
     */
    private final static int DOWN_UP_DURATION = 150;

    PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    @Override
    public void enter(TargetView target) {
        if (target == null) {
            return;
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scale",
                target.getTargetView().getScaleX(), target.getScaleCoefficient());
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    @Override
    public void exit(TargetView target) {
        if (target == null) {
            return;
        }
        AnimatorSet backAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleBack = ObjectAnimator.ofFloat(target, "scale", target.getTargetView().getScaleX(), 1f);
        // Exit brings translation back to 0 rather than to a stored origin.
        ObjectAnimator htBack = ObjectAnimator.ofFloat(target, "translationX", target.getTargetView().getTranslationX(), 0);
        ObjectAnimator vtBack = ObjectAnimator.ofFloat(target, "translationY", target.getTargetView().getTranslationY(), 0);

        backAnimatorSet.playTogether(scaleBack, htBack, vtBack);
        backAnimatorSet.setDuration(DURATION);
        backAnimatorSet.setInterpolator(interpolator);
        backAnimatorSet.start();
    }

    @Override
    public void move(TargetView target, int deltaXMove, int deltaYMove, int x, int y, float speedX, float speedY) {
        if (target == null) {
            return;
        }
        // Adds the pointer delta, scaled by the per-axis coefficient, to the current translation
        // and writes it through the TargetView setters. For example, a delta of 10 with a
        // coefficient of 0.2 adds 2 px.
        target.setTranslationX(target.getTargetView().getTranslationX() + deltaXMove * target.getMoveCoefficientX());
        target.setTranslationY(target.getTargetView().getTranslationY() + deltaYMove * target.getMoveCoefficientY());
    }

    @Override
    public void actionDown(TargetView target) {
        if (target == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Pressing undoes the whole hover state, returning to full scale and zero offset in 150
        // ms, and does not change alpha.
        ObjectAnimator fullScale = ObjectAnimator.ofFloat(target, "scale", target.getTargetView().getScaleX(), 1f);
        ObjectAnimator toLeftTheSide = ObjectAnimator.ofFloat(target, "translationX", target.getTargetView().getTranslationX(), 0);
        ObjectAnimator toStatusBar = ObjectAnimator.ofFloat(target, "translationY", target.getTargetView().getTranslationY(), 0);

        set.playTogether(fullScale, toLeftTheSide, toStatusBar);
        set.setDuration(DOWN_UP_DURATION);
        set.setInterpolator(interpolator);
        set.start();
    }

    /**
     * Pressed moves start no animation in this helper.
     */
    @Override
    public void actionMove(TargetView target) {

    }

    @Override
    public void actionUp(TargetView target) {
        if (target == null) {
            return;
        }
        // Release grows the view from its current scale back to the hover scale. Translation is
        // not animated, so it stays where actionDown left it.
        final ObjectAnimator scaleView = ObjectAnimator.ofFloat(target, "scale", target.getTargetView().getScaleX(), target.getScaleCoefficient());
        scaleView.setDuration(DOWN_UP_DURATION);
        scaleView.setInterpolator(interpolator);
        scaleView.start();
    }

    @Override
    public void actionUpWithExit(TargetView target) {

    }
}
