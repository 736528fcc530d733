/*
 * View whose alpha fades toward fully shown or hidden through a 200 ms animator that this class
 * builds but does not start; callers fetch it with getGradientViewAnimator and start it.
 */
package com.vivo.sidedockplugin.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GradientMaskView extends View {

    public GradientMaskView(Context context) {
        super(context);
    }

    public GradientMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ObjectAnimator mGradientViewAnimator;
    public void updateGradientMaskViewAnim(boolean isVisible) {
        if (mGradientViewAnimator != null && mGradientViewAnimator.isRunning()) {
            mGradientViewAnimator.cancel();
        }

        // Starting from the current alpha lets a cancelled fade continue from where it stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha",
                getAlpha(), isVisible ? 1f : 0f);
        animator.setDuration(200);
        mGradientViewAnimator = animator;
    }

    public ObjectAnimator getGradientViewAnimator() {
        return mGradientViewAnimator;
    }
}
