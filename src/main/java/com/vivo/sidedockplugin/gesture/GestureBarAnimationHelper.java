package com.vivo.sidedockplugin.gesture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.sidedockplugin.anim.AnimationSuccessListener;

/**
 * The animations between the gesture bar states (see gesture/state). Each one animates the bar
 * view and reports to the given listener; the state machine moves on when it succeeds. A new
 * animation cancels the running one.
 */
public class GestureBarAnimationHelper {
    private static final long DURATION_SHORT = 150L;
    private static final long DURATION_NORMAL = 250L;

    /** Alpha of the bar while nobody touches it, and while touched or dragged. */
    private static final float ALPHA_IDLE = 0.5f;
    private static final float ALPHA_ACTIVE = 1f;
    /** The bar grows while long pressed and dragged. */
    private static final float SCALE_PRESSED = 1.2f;
    /** The bar shrinks to a third of its length while the dock is open. */
    private static final float SCALE_COLLAPSED = 0.3f;

    private final View mBarView;
    private final PathInterpolator mInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private Animator mRunningAnimator;
    private boolean mIsLeftEdge;

    public GestureBarAnimationHelper(View barView) {
        mBarView = barView;
    }

    /**
     * The edge the bar sits on; hiding slides it off that edge.
     */
    public void setLeftEdge(boolean isLeftEdge) {
        mIsLeftEdge = isLeftEdge;
    }

    public void changeToIdle(AnimationSuccessListener listener) {
        animate(DURATION_NORMAL, listener, ALPHA_IDLE, 1f, 1f, 0f);
    }

    public void changeToDefaultFromIdle(AnimationSuccessListener listener) {
        animate(DURATION_SHORT, listener, ALPHA_ACTIVE, 1f, 1f, 0f);
    }

    public void changeToLongPress(AnimationSuccessListener listener) {
        animate(DURATION_SHORT, listener, ALPHA_ACTIVE, SCALE_PRESSED, SCALE_PRESSED, 0f);
    }

    public void changeToDrag(AnimationSuccessListener listener) {
        animate(DURATION_SHORT, listener, ALPHA_ACTIVE, SCALE_PRESSED, SCALE_PRESSED, 0f);
    }

    public void changeToDefaultFromLongPress(AnimationSuccessListener listener) {
        animate(DURATION_SHORT, listener, ALPHA_ACTIVE, 1f, 1f, 0f);
    }

    public void changeToDefaultFromDrag(AnimationSuccessListener listener) {
        animate(DURATION_NORMAL, listener, ALPHA_ACTIVE, 1f, 1f, 0f);
    }

    public void collapseGestureBar(AnimationSuccessListener listener) {
        animate(DURATION_NORMAL, listener, ALPHA_IDLE, 1f, SCALE_COLLAPSED, 0f);
    }

    public void expandGestureBar(AnimationSuccessListener listener) {
        animate(DURATION_NORMAL, listener, ALPHA_IDLE, 1f, 1f, 0f);
    }

    public void hideGestureBarOnFullScreen(AnimationSuccessListener listener) {
        float offEdge = mBarView.getWidth() * (mIsLeftEdge ? -1f : 1f);
        animate(DURATION_NORMAL, listener, 0f, 1f, 1f, offEdge);
    }

    /**
     * @param toIdle true when the bar comes back to rest (idle alpha), false when it comes back
     *               touched (default alpha)
     */
    public void showGestureBarOnFullScreen(AnimationSuccessListener listener, boolean toIdle) {
        animate(DURATION_NORMAL, listener, toIdle ? ALPHA_IDLE : ALPHA_ACTIVE, 1f, 1f, 0f);
    }

    private void animate(long duration, AnimationSuccessListener listener, float alpha, float scaleX,
                         float scaleY, float translationX) {
        if (mRunningAnimator != null && mRunningAnimator.isRunning()) {
            mRunningAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mBarView,
                PropertyValuesHolder.ofFloat(View.ALPHA, alpha),
                PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translationX));
        animator.setDuration(duration);
        animator.setInterpolator(mInterpolator);
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        if (listener != null) {
            set.addListener(listener);
        }
        mRunningAnimator = set;
        set.start();
    }
}
