package com.torviria.animation.google;

// Stand-in for the animation library's DynamicAnimation: a physics animation of a float that
// lives in an object's Property or in a FloatValueHolder, stepped once per frame until the
// subclass reports equilibrium, with update and end listeners.

import android.util.Property;
import android.view.View;

import com.torviria.animation.choreographer.ChoreographerManager;

import java.util.ArrayList;

@SuppressWarnings("all")
public abstract class DynamicAnimation<T extends DynamicAnimation<T>>
        implements ChoreographerManager.AnimationFrameCallback {

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    public static class MassState {
        public float mValue;
        public float mVelocity;
    }

    final Object mTarget;
    public final Property mProperty;
    private final FloatValueHolder mHolder;

    public float mValue;
    public float mVelocity;
    boolean mStartValueIsSet;
    float mMaxValue = Float.MAX_VALUE;
    float mMinValue = -Float.MAX_VALUE;
    float mMinVisibleChange;
    boolean mRunning;
    private long mLastFrameTime;

    private final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();
    private final ArrayList<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();

    DynamicAnimation(FloatValueHolder holder) {
        mTarget = null;
        mProperty = null;
        mHolder = holder;
        mMinVisibleChange = 1f;
    }

    <K> DynamicAnimation(K target, Property<K, ?> property) {
        mTarget = target;
        mProperty = property;
        mHolder = null;
        // Smaller steps matter for alpha, scale and rotation than for positions in pixels.
        if (property == View.ALPHA) {
            mMinVisibleChange = 1f / 256;
        } else if (property == View.SCALE_X || property == View.SCALE_Y) {
            mMinVisibleChange = 1f / 500;
        } else if (property == View.ROTATION || property == View.ROTATION_X
                || property == View.ROTATION_Y) {
            mMinVisibleChange = 0.1f;
        } else {
            mMinVisibleChange = 1f;
        }
    }

    public T setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
        return (T) this;
    }

    public T setMaxValue(float max) {
        mMaxValue = max;
        return (T) this;
    }

    public T setMinValue(float min) {
        mMinValue = min;
        return (T) this;
    }

    public T setMinimumVisibleChange(float minimumVisibleChange) {
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        mMinVisibleChange = minimumVisibleChange;
        return (T) this;
    }

    public float getMinimumVisibleChange() {
        return mMinVisibleChange;
    }

    public T addEndListener(OnAnimationEndListener listener) {
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return (T) this;
    }

    public T addUpdateListener(OnAnimationUpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return (T) this;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        if (!mStartValueIsSet) {
            mValue = getPropertyValue();
        }
        mRunning = true;
        mLastFrameTime = 0;
        onStart();
        ChoreographerManager.getInstance().addFrameCallback(this);
    }

    public void cancel() {
        if (mRunning) {
            endAnimation(true);
        }
    }

    @Override
    public void doAnimationFrame(long frameTimeNanos) {
        long frameTime = frameTimeNanos / 1000000L;
        if (mLastFrameTime == 0) {
            // The first frame only marks the time.
            mLastFrameTime = frameTime;
            setPropertyValue(mValue);
            return;
        }
        long deltaT = frameTime - mLastFrameTime;
        mLastFrameTime = frameTime;
        boolean finished = updateValueAndVelocity(deltaT);
        mValue = Math.max(Math.min(mValue, mMaxValue), mMinValue);
        setPropertyValue(mValue);
        if (finished) {
            endAnimation(false);
        }
    }

    void endAnimation(boolean canceled) {
        mRunning = false;
        mStartValueIsSet = false;
        ChoreographerManager.getInstance().removeFrameCallback(this);
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    void setPropertyValue(float value) {
        if (mHolder != null) {
            mHolder.setValue(value);
        } else {
            mProperty.set(mTarget, value);
        }
        for (OnAnimationUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAnimationUpdate(this, mValue, mVelocity);
        }
    }

    private float getPropertyValue() {
        if (mHolder != null) {
            return mHolder.getValue();
        }
        return ((Number) mProperty.get(mTarget)).floatValue();
    }

    abstract void onStart();

    /**
     * Steps deltaT ms; true once the animation has come to rest.
     */
    abstract boolean updateValueAndVelocity(long deltaT);
}
