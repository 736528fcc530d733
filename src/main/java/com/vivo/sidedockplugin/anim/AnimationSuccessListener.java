/*
 * Animator listener that calls onAnimationSuccess only when an animation ends without having been
 * cancelled; the cancel callback sets a flag that the end callback checks.
 */
package com.vivo.sidedockplugin.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class AnimationSuccessListener extends AnimatorListenerAdapter {

    protected boolean mCancelled = false;
    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!mCancelled) {
            onAnimationSuccess(animation);
        }
    }

    public abstract void onAnimationSuccess(Animator animation);

}
