package com.torviria.animation.interpolator;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.torviria.animation.google.DynamicAnimation;
import com.torviria.animation.google.SpringForce;
import com.torviria.animation.utils.LogKit;

public class SpringInterpolator implements Interpolator {

    private static final String TAG = "SpringInterpolator";
    /**
     * Bounds that every stepped value is clamped to.
     */
    float mMaxValue = Float.MAX_VALUE;
    float mMinValue = -Float.MAX_VALUE;

    private boolean mInitialized = false;
    private float mFinalPosition = Float.MAX_VALUE;
    private DynamicAnimation.MassState mMassState = new DynamicAnimation.MassState();
    private SpringForce mSpring;
    private float mStartValue = 0f;
    private float mEndValue = 1f;
    private float mStartVelocity = 0;
    private boolean mIsPercent = false;
    /**
     * This is -1 until the first initialization. After that it holds the reciprocal of end minus
     * start, or 0 when they are equal.
     */
    private float mDistance = -1f;
    private float mActualAnimDis = 0f;
    private boolean mUseActualTime = false;
    private boolean mEnableSmooth = false;

    /**
     * Change in value that's interpreted by the Animator as small enough so that the
     * animation can be ended.
     */
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;
    public static final float MIN_VISIBLE_DEFAULT_CHANGE_PIXELS = 0.001f;
    private float mMinVisibleChange = MIN_VISIBLE_DEFAULT_CHANGE_PIXELS;
    private boolean mIsCustomVisibleChange = false;
    private boolean mIsPreciseVelocity = true;
    private SpringEquilibriumListener mSpringEquilibriumListener;
    /**
     * The fraction from the previous call, used both for direction detection and for the step
     * length.
     */
    private float mLastT = 0f;
    private long mLastTime = 0L;

    // Multiplier applied to the minimum visible change to get the spring's value threshold.
    private static final float THRESHOLD_MULTIPLIER = 0.75f;
    // Marks that no pending final position is set
    private static final float UNSET = Float.MAX_VALUE;

    private float mEstimatedDuration = 0f;
    /**
     * UNSET means there is no target switch pending.
     */
    private float mPendingPosition = Float.MAX_VALUE;
    private boolean mDirectionChanged = false;
    private boolean mLastReverse = false;

    private float mDurationOffset = 0f;
    private float mDampedDurationFactor = 9.232803f;
    private static final float TIME_FACTOR = 1.05f;

    /**
     * Stiffness used by the default spring.
     */
    private static final float LOW_STIFFNESS = 1500f;

    /**
     * Default constructor for SpringInterpolator.
     *
     */
    public SpringInterpolator() {
        // The default spring has damping ratio 0.5 and stiffness 1500.
        mSpring = new SpringForce();
        mSpring.setDampingRatio(0.5f);
        mSpring.setStiffness(LOW_STIFFNESS);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    /**
     * Constructor for SpringInterpolator with the given start value and end value. At least one
     * of the {@param startValue}, {@param endValue}, values should not be 0.
     *
     * @param startValue start value of the spring
     * @param endValue   end value of the spring
     */
    public SpringInterpolator(float startValue, float endValue) {
        mSpring = new SpringForce();
        mSpring.setDampingRatio(0.5f);
        mSpring.setStiffness(LOW_STIFFNESS);
        setStartValue(startValue);
        setEndValue(endValue);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    /**
     * Constructor for SpringInterpolator with the given start value and end value. At least one
     * of the {@param startValue}, {@param endValue}, values should not be 0.
     * The springType is 0 for spring, 1 for duration and 2 for rebound parameters.
     *
     * @param startValue start value of the spring
     * @param endValue   end value of the spring
     */
    public SpringInterpolator(float startValue, float endValue, float mass, float stiffness, float minVisibleChange, float distance, int springType) {
        // 0 selects spring, 1 duration and 2 rebound parameters; any other value throws.
        switch (springType) {
            case 0:
                mSpring = new SpringForce();
                mSpring.setSpringParams(mass, stiffness, minVisibleChange, distance);
                break;
            case 1:
                mSpring = new SpringForce();
                mSpring.setDurationParams(mass, stiffness, minVisibleChange, distance);
                break;
            case 2:
                mSpring = new SpringForce();
                mSpring.setReboundParams(mass, stiffness, minVisibleChange, distance);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }
        setStartValue(startValue);
        setEndValue(endValue);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    /**
     * Constructor for SpringInterpolator with the given start value and end value. At least one
     * of the {@param startValue}, {@param endValue}, values should not be 0.
     * The springType is 0 for spring, 1 for duration and 2 for rebound parameters.
     *
     * @param startValue start value of the spring
     * @param endValue   end value of the spring
     */
    public SpringInterpolator(float startValue, float endValue, float f1, float f2, int springType) {
        switch (springType) {
            case 0:
                mSpring = new SpringForce();
                mSpring.setSpringParams(f1, f2);
                break;
            case 1:
                mSpring = new SpringForce();
                mSpring.setDurationParams(f1, f2);
                break;
            case 2:
                mSpring = new SpringForce();
                mSpring.setReboundParams(f1, f2);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }
        setStartValue(startValue);
        setEndValue(endValue);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    /**
     * Constructor for SpringInterpolator with a start value of 0 and an end value of 1.
     * The springType is 0 for spring, 1 for duration and 2 for rebound parameters.
     *
     * @param f1 first spring parameter
     * @param f2 second spring parameter
     */
    public SpringInterpolator(float f1, float f2, int springType) {
        switch (springType) {
            case 0:
                mSpring = new SpringForce();
                mSpring.setSpringParams(f1, f2);
                break;
            case 1:
                mSpring = new SpringForce();
                mSpring.setDurationParams(f1, f2);
                break;
            case 2:
                mSpring = new SpringForce();
                mSpring.setReboundParams(f1, f2);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    public void setSpringEquilibriumListener(SpringEquilibriumListener springEquilibriumListener) {
        mSpringEquilibriumListener = springEquilibriumListener;
    }

    public void setSpringParams(float dampingRatio, float stiffness) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setSpringParams(dampingRatio, stiffness);
        // Changing the parameters forces a new initialization and a fresh duration estimate.
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    public void setDurationParams(float duration, float damping) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setDurationParams(duration, damping);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    public void setDurationParams(float duration, float damping, float fromStiffness, float overStiffness) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setDurationParams(duration, damping, fromStiffness, overStiffness);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    public void setReboundParams(float dampingRatio, float stiffness) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setReboundParams(dampingRatio, stiffness);
        mInitialized = false;
        mEstimatedDuration = 0f;
    }

    public void setDurationOffset(float offset) {
        mDurationOffset = offset;
    }

    public void setDampedDurationFactor(float factor) {
        // Only these three factors are accepted. Any other value is logged and ignored, keeping
        // the previous factor.
        if (factor == 9.232803f
                || factor == 10.3f
                || factor == 11.428f) {
            mDampedDurationFactor = factor;
            LogKit.i(TAG, "setmDampedDurationFactor :" + mDampedDurationFactor);

        } else {
            String message = String.format("Invalid parameters: %.4f. "
                            + "Only the following values are accepted: %.4f, %.4f, %.4f", factor,
                    9.232803f,
                    10.3f,
                    11.428f);
            LogKit.w(TAG, "setmDampedDurationFactor :" + mDampedDurationFactor + ", :" + message);
        }
    }

    /**
     * Estimates the settle time in ms. It returns 0 for an uninitialized spring and for damping
     * ratios above 1.
     */
    private float estimateDuration() {
        float duration = 0f;
        if (mSpring != null) {
            if (mSpring.isPhaseAnim()) {
                long crestTime = mSpring.getCrestTime();
                float dampingRatio = mSpring.getPhase2DampingRatio();
                float naturalFreq = mSpring.getPhase2NaturalFreq();
                // For a phased spring this is the crest time plus the time for phase 2 to decay to
                // 1/1000.
                long tdis = crestTime + (long) (1000 * (Math.log(1.0E3f
                        / (float) Math.sqrt(1.0f - dampingRatio * dampingRatio)) / (dampingRatio * naturalFreq)));
                duration = tdis;
            } else {
                float dampingRatio = mSpring.getDampingRatio();
                float naturalFreq = mSpring.getNaturalFreq();
                // Only proceed if spring is initialized
                if (dampingRatio <= 0 || naturalFreq <= 0) {
                    LogKit.e(TAG, "Uninitialized spring model");
                    return 0f;
                }
                if (dampingRatio < 1) { // Under damped
                    // The decay time is ln(1000 / sqrt(1 - ζ²)) / (ζ·ω) seconds. With ζ 0.5 and ω
                    // 38.73 this is 7.052 / 19.37, about 0.364 s, or 364 ms.
                    float e = (float) (Math.log(1.0E3f
                            / (float) Math.sqrt(1.0f - dampingRatio * dampingRatio)) / (dampingRatio * naturalFreq));
                    duration = 1000 * e;
                } else if (dampingRatio == 1) { // Critically damped
                    // A critically damped spring uses the selected factor divided by the natural
                    // frequency.
                    float e = mDampedDurationFactor / naturalFreq;
                    duration = 1000 * e;
                }
            }
        }
        LogKit.i(TAG, "estimateDuration is :" + duration);
        return duration;
    }

    public float getEstimateDuration() {
        // 0 also means "not yet computed", so a zero estimate is computed again on every call. The
        // offset is added each time and never cached.
        if (mEstimatedDuration == 0f) {
            mEstimatedDuration = estimateDuration();
        }
        return mEstimatedDuration + mDurationOffset;
    }

    /**
     * Sets up the spring for a run. It re-runs only when the spring is not initialized or the
     * direction flipped. It throws if both start and end are 0.
     */
    private void initInterpolation(float input, boolean isReverse) {
        if (mInitialized == true && !mDirectionChanged) {
            return;
        }
        if (this.mStartValue == 0 && this.mEndValue == 0) {
            throw new IllegalArgumentException("Spring start value and end value are disable.");
        }
        LogKit.d(TAG, "initInterpolation: mStartValue"
                + mStartValue + ", mEndValue:" + mEndValue
                + ", mStartVelocity:" + mStartVelocity
                + ", mLastReverse:" + mLastReverse
                + ", mDirectionChanged:" + mDirectionChanged);

        // A reverse run starts the mass at the end value and targets the start value.
        if (isReverse) {
            mMassState.mValue = mEndValue;
            mFinalPosition = mStartValue;
        } else {
            mMassState.mValue = mStartValue;
            mFinalPosition = mEndValue;
        }
        // The pending position is used by the split step in getInterpolation, then reset to UNSET.
        if (mDirectionChanged) {
            mPendingPosition = mFinalPosition;
        }
        mMassState.mVelocity = mStartVelocity;

        mSpring.setPreciseVelocity(mIsPreciseVelocity);
        mSpring.setFinalPosition(mFinalPosition);
        mSpring.resetSpringForce();
        // The velocity is replaced by the result of init, so anything set through setVelocity
        // before this point is overwritten.
        mMassState.mVelocity = (float) mSpring.init(mStartValue, mStartVelocity);
        mDistance = mEndValue - mStartValue;

        if (mUseActualTime) {
            mLastTime = SystemClock.uptimeMillis();
        }
        mLastT = input;

        // The duration must exist before the first step, because the fraction-based step length is
        // multiplied by it.
        if (mEstimatedDuration == 0f) {
            mEstimatedDuration = estimateDuration();
        }

        // The coefficient rises linearly from 0.25 at 200 px or less to 0.75 at 10000 px or more.
        // It is then scaled by |distance| / actual distance. For example, 5100 px gives 0.5, and a
        // distance of 1 gives 0.5 / 5100, about 9.8e-5. setMinimumVisibleChange marks the change
        // as custom, so this runs at most once per instance.
        if (!mIsCustomVisibleChange && mActualAnimDis != 0) {
            float coeffi = 0f;
            final float minPos = 200f;
            final float maxPos = 10000f;
            final float minThreshold = 0.25f;
            final float maxThreshold = 0.75f;
            if (mActualAnimDis <= minPos) {
                coeffi = minThreshold;
            } else if (mActualAnimDis >= maxPos) {
                coeffi = maxThreshold;
            } else {
                coeffi = minThreshold + (mActualAnimDis - minPos) / (maxPos - minPos) * (maxThreshold - minThreshold);
            }
            coeffi = coeffi / mActualAnimDis * Math.abs(mDistance);
            // A zero distance would give 0, which setMinimumVisibleChange rejects.
            if (coeffi == 0) {
                coeffi = 0.001f;
            }
            setMinimumVisibleChange(coeffi);
        }

        // Without a distance no percentage can be computed, so actual values are returned.
        if (mDistance == 0) {
            mIsPercent = false;
        } else {
            // The reciprocal is stored so that every percent result is a single multiply.
            mDistance = 1f / mDistance;
        }
        mInitialized = true;
    }

    /**
     * Interpolate the value as the spring dynamics dictate and compute an output value based on the
     * {@param input}. The input represents a linear percentage such that a value of 0f corresponds
     * to the start value of this interpolator and a value of 1f corresponds to the end value of
     * this interpolator.
     * The output may not be always in between start value and end value, but with a spring model the
     * velocity ensures a smooth transition between 0f and 1f.
     *
     * @param input the elapsed fraction of the animation
     * @return the spring value, or its percentage of the distance if enabled
     */
    @Override
    public float getInterpolation(float input) {
        // A call counts as reverse only when the fraction is strictly inside (0, 1) and lower than
        // on the last call. Fractions of 0 or less and 1 or more always count as forward.
        boolean isReverse = (input <= 0f || input >= 1f) ? false : input < mLastT;
        // A flip in direction makes initInterpolation run again even though the spring is already
        // initialized.
        mDirectionChanged = isReverse != mLastReverse;
        mLastReverse = isReverse;
        initInterpolation(input, isReverse);
        // The step length is in ms. Without actual time it is the change in fraction times the
        // estimated duration: going from 0.10 to 0.15 with 400 ms gives 20 ms. The cast drops any
        // fractional millisecond.
        long deltaT;
        if (mUseActualTime) {
            long current = SystemClock.uptimeMillis();
            deltaT = current - mLastTime;
            mLastTime = current;
        } else {
            // elapsed time derived from the change of the input fraction
            deltaT = (long) (Math.abs(input - mLastT) * mEstimatedDuration);
        }

        // The smoothed step is cast back to long, so 16.67 becomes 16 and a zero step becomes 6.
        if (mEnableSmooth) {
            deltaT = (long) calculateSmoothTime(deltaT);
        }
        mLastT = input;

        // At equilibrium the value snaps exactly to the target and the velocity is cleared, so
        // later calls stay there.
        if (isAtEquilibrium()) {
            mMassState.mValue = mSpring.getFinalPosition();
            mMassState.mVelocity = 0;

            // End at equilibrium listener
            if (mSpringEquilibriumListener != null) {
                mSpringEquilibriumListener.onSpringAtEquilibrium();
                // The listener is notified only once.
                mSpringEquilibriumListener = null;
            }
        } else {
            // After a direction change the step is split in two. The first half moves toward the
            // old target, then the pending target is applied for the second half. deltaT / 2 is
            // integer division, so an odd step loses 1 ms.
            if (mPendingPosition != UNSET) {
                DynamicAnimation.MassState massState;
                massState = mSpring.updateValues(mMassState.mValue, mMassState.mVelocity,
                        deltaT / 2);
                mSpring.setFinalPosition(mPendingPosition);
                mPendingPosition = UNSET;
                massState = mSpring.updateValues(massState.mValue, massState.mVelocity,
                        deltaT / 2);
                mMassState = massState;
                // The value is clamped to mMinValue..mMaxValue, which default to the full float
                // range.
                mMassState.mValue = Math.min(mMassState.mValue, mMaxValue);
                mMassState.mValue = Math.max(mMassState.mValue, mMinValue);
            } else {
                mMassState =
                        mSpring.updateValues(mMassState.mValue, mMassState.mVelocity, deltaT);
                mMassState.mValue = Math.min(mMassState.mValue, mMaxValue);
                mMassState.mValue = Math.max(mMassState.mValue, mMinValue);
            }
        }

        // The endpoints return the exact start or end value. They also clear all run state, so the
        // next call initializes again as a fresh forward run.
        if (input <= 0f || input >= 1f) {
            mInitialized = false;
            float outData;
            if (isReverse) {
                outData = (input >= 1f) ? mEndValue : mStartValue;
            } else {
                outData = (input <= 0f) ? mStartValue : mEndValue;
            }
            LogKit.d(TAG, "fraction: " + (input) + ", Endpoints actual value ="
                    + outData);
            mLastT = 0f;
            mDirectionChanged = false;
            mLastReverse = false;
            return outData;
        } else if (!mIsPercent) {
            LogKit.d(TAG, "fraction: " + (input) + ", actual value ="
                    + mMassState.mValue + ", velocity: " + mMassState.mVelocity);
            return mMassState.mValue;
        } else {
            LogKit.d(TAG, "fraction: " + (input) + ", percent value ="
                    + (mMassState.mValue - mStartValue) * mDistance + ", "
                    + mMassState.mVelocity);
            // mDistance holds the reciprocal of the distance at this point. For example, start 0,
            // end 200 and value 150 give 150 * (1/200) = 0.75.
            return (mMassState.mValue - mStartValue) * mDistance;
        }
    }

    /**
     * If mIsPercent is true, return a percentage of the mMassState.mValue.
     * Using the function: result = (mMassState.mValue - mStartValue) / (mEndValue - mStartValue).
     *
     * @param mIsPercent whether to return the value as a fraction of the distance
     */
    public void isGetByPercent(boolean mIsPercent) {
        this.mIsPercent = mIsPercent;
    }

    /**
     * Sets the current velocity of the spring directly.
     */
    @Deprecated
    public void setVelocity(float velocity) {
        // The next initialization overwrites this velocity with the result of the spring's init.
        this.mMassState.mVelocity = velocity;
    }

    public void setMinimumVisibleChange(float minimumVisibleChange) {
        // The equilibrium value threshold becomes 0.75 times this value; for example, 1 px gives
        // 0.75.
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        mMinVisibleChange = minimumVisibleChange;
        setValueThreshold(minimumVisibleChange * THRESHOLD_MULTIPLIER);
        mIsCustomVisibleChange = true;
    }

    /**
     * Get the minimum visible change for the property.
     *
     * @return the minimum visible change
     */
    public float getMinimumVisibleChange() {
        return mMinVisibleChange;
    }

    public boolean getIsCustomVisibleChange() {
        return mIsCustomVisibleChange;
    }

    /**
     * Sets the threshold at which the animation may consider itself at equilibrium
     *
     * @param valueThreshold the value threshold
     */
    public void setValueThreshold(double valueThreshold) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setValueThreshold(valueThreshold);
    }

    public void setVelocityThreshold(double velocityThreshold) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setVelocityThreshold(velocityThreshold);
    }

    /**
     * 如果当前动画时融合到一个平衡,返回true.
     *
     * @return 如果SPRING已经在平衡性,返回true.
     */
    public boolean isAtEquilibrium() {
        return mSpring.isAtEquilibrium(mMassState.mValue, mMassState.mVelocity);
    }

    /**
     * Sets the start value for the spring.
     *
     * @param startValue start value for the spring
     * @return the SpringInterpolator instance that will perform the dynamics of the
     * animation
     */
    public SpringInterpolator setStartValue(float startValue) {
        mStartValue = startValue;
        mInitialized = false;
        return this;
    }

    /**
     * Sets the end value for the spring.
     *
     * @param endValue target value of the spring
     * @return the SpringInterpolator instance that will perform the dynamics of the
     * animation
     */
    public SpringInterpolator setEndValue(float endValue) {
        mEndValue = endValue;
        mInitialized = false;
        return this;
    }

    /**
     * Start velocity of the animation.
     *
     * @param startVelocity starting velocity of the animation
     * @return the Spring Interpolator instance that will perform the dynamics of the
     * animation
     */
    public SpringInterpolator setStartVelocity(int startVelocity) {
        // The int overload always turns precise velocity on.
        mStartVelocity = startVelocity;
        mIsPreciseVelocity = true;
        mInitialized = false;
        return this;
    }

    /**
     * Start velocity of the animation.
     *
     * @param startVelocity starting velocity of the animation
     * @return the Spring Interpolator instance that will perform the dynamics of the
     * animation
     */
    public SpringInterpolator setStartVelocity(float startVelocity, boolean isPreciseVelocity) {
        mStartVelocity = startVelocity;
        mIsPreciseVelocity = isPreciseVelocity;
        mInitialized = false;
        return this;
    }


    /**
     * @return the current position (value) of the spring
     */
    public double getCurrentPosition() {
        return mMassState.mValue;
    }

    /**
     * @return the current velocity
     */
    public double getCurrentVelocity() {
        return mMassState.mVelocity;
    }

    /**
     * This function is deprecated, because the passed in framerate is no longer used in
     * the algorithm.
     *
     * @param frameRate frames to use for every animation second
     */
    @Deprecated
    public void setFrameRate(int frameRate) {
        LogKit.e(TAG, "this function is deprecated!");
    }

    public void setActualAnimDis(float startPos, float endPos) {
        // The distance is stored as an absolute value, so argument order does not matter. A
        // nonzero value enables the automatic minimum-visible-change scaling.
        mActualAnimDis = Math.abs(endPos - startPos);
    }

    public void setUseActualTime(boolean useActualTime) {
        mUseActualTime = useActualTime;
    }

    public void enableSmoothTime(boolean enable) {
        mEnableSmooth = enable;
    }

    // Snaps short frame times to the nearest common frame period.
    private float calculateSmoothTime(float actualSpentTime) {
        final float Y_7_2869 = 6.94f; // 144Hz
        final float Y_8_3310 = 8.33f; // 120Hz
        final float Y_11_665 = 11.11f; // 90Hz
        final float Y_17_503 = 16.67f; // 60Hz
        final float Y_34_996 = 33.33f; // 30Hz
        float newDeltaT = actualSpentTime;

        // Each limit is its frame period times 1.05, so a frame up to 5% late still snaps to that
        // rate. Steps longer than 34.9965 ms pass through unchanged.
        if (actualSpentTime <= 7.2869997f) {
            newDeltaT = Y_7_2869;
        } else if (actualSpentTime <= 8.746499f) {
            newDeltaT = Y_8_3310;
        } else if (actualSpentTime <= 11.665499f) {
            newDeltaT = Y_11_665;
        } else if (actualSpentTime <= 17.5035f) {
            newDeltaT = Y_17_503;
        } else if (actualSpentTime <= 34.996502f) {
            newDeltaT = Y_34_996;
        }
        return newDeltaT;
    }

    /**
     * End at equilibrium listener
     */
    public interface SpringEquilibriumListener {
        void onSpringAtEquilibrium();
    }


}
