package com.torviria.widget.toolbar;

// Stand-in for the UI library's VSwitchNormalEditAnimationMananger: cross-fades a toolbar
// button between its normal look and its edit look. Each switch runs two "alpha" animators,
// one that hides the old look (1 to 0) and one that shows the new look (0 to 1), and hands
// their updates, starts and ends to the two listeners given for that switch.

import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class VSwitchNormalEditAnimationMananger {

    /**
     * A listener for one of the two animators: start, end and each frame.
     */
    public static class VAnimatorListenerAdapter extends AnimatorListenerAdapter
            implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }
    }

    /**
     * Timings in ms and interpolators of both switches. For the edit switch the first animator
     * hides the normal look and the second shows the edit look; for the normal switch the first
     * shows the normal look and the second hides the edit look.
     */
    public static class VSwitchAnimatiorInfo {
        long[] mEditTime = new long[4];
        long[] mNormalTime = new long[4];
        TimeInterpolator[] mEditInterpolator = new TimeInterpolator[2];
        TimeInterpolator[] mNormalInterpolator = new TimeInterpolator[2];

        public void appendEditMode_Time(long firstDelay, long secondDelay, long firstDuration,
                                        long secondDuration) {
            mEditTime = new long[]{firstDelay, secondDelay, firstDuration, secondDuration};
        }

        public void appendNormalMode_Time(long firstDelay, long secondDelay, long firstDuration,
                                          long secondDuration) {
            mNormalTime = new long[]{firstDelay, secondDelay, firstDuration, secondDuration};
        }

        public void appendEditMode_interpolator(TimeInterpolator first, TimeInterpolator second) {
            mEditInterpolator = new TimeInterpolator[]{first, second};
        }

        public void appendNormalMode_interpolator(TimeInterpolator first, TimeInterpolator second) {
            mNormalInterpolator = new TimeInterpolator[]{first, second};
        }
    }

    private final VSwitchAnimatiorInfo mInfo;
    private VAnimatorListenerAdapter mEditHideNormal;
    private VAnimatorListenerAdapter mEditShowEdit;
    private VAnimatorListenerAdapter mNormalShowNormal;
    private VAnimatorListenerAdapter mNormalHideEdit;
    private ValueAnimator mFirst;
    private ValueAnimator mSecond;

    public VSwitchNormalEditAnimationMananger(VSwitchAnimatiorInfo info) {
        mInfo = info;
    }

    public void setEditMode_listener(VAnimatorListenerAdapter hideNormal, VAnimatorListenerAdapter showEdit) {
        mEditHideNormal = hideNormal;
        mEditShowEdit = showEdit;
    }

    public void setNormalMode_listener(VAnimatorListenerAdapter showNormal, VAnimatorListenerAdapter hideEdit) {
        mNormalShowNormal = showNormal;
        mNormalHideEdit = hideEdit;
    }

    public void switchEditModeAnim() {
        run(mInfo.mEditTime, mInfo.mEditInterpolator, mEditHideNormal, false, mEditShowEdit, true);
    }

    public void switchNormalMode() {
        run(mInfo.mNormalTime, mInfo.mNormalInterpolator, mNormalShowNormal, true, mNormalHideEdit, false);
    }

    private void run(long[] time, TimeInterpolator[] interpolators, VAnimatorListenerAdapter first,
                     boolean firstShows, VAnimatorListenerAdapter second, boolean secondShows) {
        if (mFirst != null) {
            mFirst.cancel();
        }
        if (mSecond != null) {
            mSecond.cancel();
        }
        mFirst = fade(time[0], time[2], interpolators[0], first, firstShows);
        mSecond = fade(time[1], time[3], interpolators[1], second, secondShows);
        mFirst.start();
        mSecond.start();
    }

    private static ValueAnimator fade(long delay, long duration, TimeInterpolator interpolator,
                                      VAnimatorListenerAdapter listener, boolean show) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", show ? 0f : 1f, show ? 1f : 0f));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
            animator.addUpdateListener(listener);
        }
        return animator;
    }
}
