package com.vivo.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.vivo.card.common.utils.LogUtils;

/**
 * A singleton that shares one AnimatorSet across all camera-function animations.
 */
public class CardAnimatorHelper {

    private final String TAG = "CardAnimatorHelper";

    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private static CardAnimatorHelper sInstance ;


    public static CardAnimatorHelper getInstance() {
        if (sInstance == null) {
            synchronized (CardAnimatorHelper.class) {
                if (sInstance == null) {
                    sInstance = new CardAnimatorHelper();
                }
            }
        }
        return sInstance;
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public void doCameraFunctionAnimation(AnimEndCallBack animEndCallBack, ValueAnimator... animators) {
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
        }
        // A request arriving while the set is running is dropped, and its callback is never
        // invoked.
        if (mAnimatorSet.isRunning()) {
            return;
        }
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.i(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.i(TAG, "onAnimationEnd");
                animEndCallBack.animEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.i(TAG, "onAnimationCancel");
                // Cancel also calls animEnd, so callers treat a cancelled run as finished.
                animEndCallBack.animEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet.start();
    }



    public interface AnimEndCallBack {
        void animEnd();
    }

}
