package com.torviria.animation.animation;

// Stand-in for the animation library's CalculateAnimation: the PropertyAnimations of one
// property. They run side by side, each later one chained to the one before it (its start
// follows the earlier one's current value); the last one gives the property its value.

import android.animation.TimeInterpolator;
import android.util.Property;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class CalculateAnimation {

    /**
     * Which side of a trigger value the previous frame was on (-1, 0 or 1), kept by the caller.
     */
    public int tempTrigger = 0;

    private final List<PropertyAnimation> mAnimations = new ArrayList<>();
    private PropertyAnimation mLastAnimation;
    private Property mProperty;
    private boolean mStarted;
    private boolean mSetTarget = true;

    public void addAnimation(PropertyAnimation animation) {
        if (mLastAnimation != null && !mAnimations.isEmpty()) {
            animation.setHasParent(mLastAnimation);
        }
        mAnimations.add(animation);
        mLastAnimation = animation;
        mProperty = animation.getProperty();
        if (mStarted) {
            animation.start();
        }
    }

    public void removeAnimation(PropertyAnimation animation) {
        mAnimations.remove(animation);
    }

    public PropertyAnimation get(int index) {
        return mAnimations.get(index);
    }

    public int size() {
        return mAnimations.size();
    }

    public boolean isEmpty() {
        return mAnimations.isEmpty();
    }

    /**
     * Starts every animation. False when none of them could start.
     */
    public boolean start() {
        boolean started = false;
        for (PropertyAnimation animation : mAnimations) {
            started |= animation.start();
        }
        mStarted = started;
        return started;
    }

    public void stop() {
        for (PropertyAnimation animation : mAnimations) {
            animation.stop();
        }
        mStarted = false;
    }

    /**
     * Advances every animation, in order, to the frame time (nanoseconds on the uptime clock).
     * A finished pass with repeats left is restarted.
     */
    public void advance(long frameTimeNanos) {
        long frameTime = frameTimeNanos / 1000000L;
        for (PropertyAnimation animation : mAnimations) {
            if (animation.getProperty() == null) {
                continue;
            }
            animation.advance(frameTime);
            if (animation.isRecycle() && animation.hasRepeat()) {
                animation.playRepeat();
            }
        }
    }

    /**
     * Drops the finished animations. True when none is left.
     */
    public boolean clear() {
        for (int i = mAnimations.size() - 1; i >= 0; i--) {
            PropertyAnimation animation = mAnimations.get(i);
            if (animation.isRecycle() && !animation.hasRepeat()) {
                mAnimations.remove(i);
            }
        }
        if (mAnimations.isEmpty()) {
            mStarted = false;
            return true;
        }
        return false;
    }

    public boolean isFinish() {
        for (PropertyAnimation animation : mAnimations) {
            if (!animation.isRecycle() || animation.hasRepeat()) {
                return false;
            }
        }
        return true;
    }

    public float getFraction() {
        return mLastAnimation != null ? mLastAnimation.getFraction() : 0f;
    }

    public float getFraction(int index) {
        if (index < 0 || index >= mAnimations.size()) {
            return 0f;
        }
        return mAnimations.get(index).getFraction();
    }

    public Object getValue() {
        return mLastAnimation != null ? mLastAnimation.getValue() : null;
    }

    /**
     * Makes the chain start from the given value.
     */
    public void setValue(Object value) {
        if (!mAnimations.isEmpty()) {
            mAnimations.get(0).setStartValue(value);
        }
    }

    public void setValueToTarget() {
        if (!mSetTarget || mLastAnimation == null || mLastAnimation.getProperty() == null
                || mLastAnimation.getValue() == null) {
            return;
        }
        mLastAnimation.setToView();
    }

    public Property getProperty() {
        return mProperty;
    }

    public PropertyAnimation getLastAnimation() {
        return mLastAnimation;
    }

    public boolean isBasicType() {
        return mLastAnimation != null && mLastAnimation.isBasicType();
    }

    /**
     * Whether the current value lies within the threshold of the end value.
     */
    public boolean inThreshold(String threshold) {
        if (mLastAnimation == null || !(mLastAnimation.getValue() instanceof Number)
                || !(mLastAnimation.getEndValue() instanceof Number)) {
            return false;
        }
        double current = ((Number) mLastAnimation.getValue()).doubleValue();
        double end = ((Number) mLastAnimation.getEndValue()).doubleValue();
        return Math.abs(end - current) <= Math.abs(Double.parseDouble(threshold));
    }

    public void enableSetTarget(boolean enable) {
        mSetTarget = enable;
    }

    public void setDuration(long duration) {
        for (PropertyAnimation animation : mAnimations) {
            animation.setDuration(duration);
        }
    }

    public void setDynaDuration(long duration) {
        for (PropertyAnimation animation : mAnimations) {
            if (animation.isDynaDuration()) {
                animation.setDuration(duration);
            }
        }
    }

    public void setDelayNearby(long delay) {
        if (mLastAnimation != null) {
            mLastAnimation.setDelay(delay);
        }
    }

    public void setOffset(Object offset) {
        for (PropertyAnimation animation : mAnimations) {
            animation.offset(offset);
        }
    }

    public void setRepeatCount(int count) {
        if (mLastAnimation != null) {
            mLastAnimation.setRepeatCount(count);
        }
    }

    public void setRepeatMode(int mode) {
        if (mLastAnimation != null) {
            mLastAnimation.setRepeatMode(mode);
        }
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        for (PropertyAnimation animation : mAnimations) {
            animation.setInterpolator(interpolator);
            animation.setIsCusInterpolator(true);
        }
    }
}
