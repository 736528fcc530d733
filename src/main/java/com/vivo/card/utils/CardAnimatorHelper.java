/*
 * Plays groups of ValueAnimators together for the camera function and reports completion through
 * AnimEndCallBack. A call made while the current set is running is dropped, and its callback never
 * fires. getAnimatorSet exposes the current set so other code can inspect or cancel it.
 */
package com.vivo.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.vivo.card.common.utils.LogUtils;

/**
 * A singleton that runs one camera-function AnimatorSet at a time; each run gets a new set.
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
        if (mAnimatorSet.isRunning()) {
            return;
        }
        // A fresh set per run keeps listeners from earlier runs from firing again.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            // This is a per-run flag. Android calls onAnimationEnd after onAnimationCancel, so the
            // flag keeps animEnd from running twice when a run is cancelled.
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.i(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.i(TAG, "onAnimationEnd");
                if (!mCancelled) {
                    animEndCallBack.animEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.i(TAG, "onAnimationCancel");
                mCancelled = true;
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
