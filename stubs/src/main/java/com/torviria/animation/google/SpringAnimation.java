package com.torviria.animation.google;

// Stand-in for the animation library's SpringAnimation: drives a value with a SpringForce
// towards its final position, one step per frame, until the spring is at rest.

import android.util.Property;

public class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    private static final float THRESHOLD_MULTIPLIER = 0.75f;

    private SpringForce mSpring;
    private boolean mResetSpring = true;

    public SpringAnimation(FloatValueHolder holder) {
        super(holder);
    }

    public <K> SpringAnimation(K target, Property<K, ?> property) {
        super(target, property);
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    public SpringAnimation setSpring(SpringForce spring) {
        mSpring = spring;
        return this;
    }

    /**
     * reset: whether the spring starts again from its first phase with this velocity.
     */
    public SpringAnimation setStartVelocity(float startVelocity, boolean reset) {
        mVelocity = startVelocity;
        mResetSpring = reset;
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setFinalPosition(finalPosition);
        start();
    }

    public void skipToEnd() {
        if (mRunning && mSpring != null) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            setPropertyValue(mValue);
            endAnimation(false);
        }
    }

    @Override
    void onStart() {
        if (mSpring == null) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final"
                    + " position or a spring force needs to be set.");
        }
        mSpring.setValueThreshold(mMinVisibleChange * THRESHOLD_MULTIPLIER);
        if (mResetSpring) {
            mSpring.resetSpringForce();
        }
        mVelocity = (float) mSpring.init(mValue, mVelocity);
    }

    @Override
    boolean updateValueAndVelocity(long deltaT) {
        DynamicAnimation.MassState state = mSpring.updateValues(mValue, mVelocity, deltaT);
        mValue = state.mValue;
        mVelocity = state.mVelocity;
        if (mSpring.isAtEquilibrium(mValue, mVelocity)) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
