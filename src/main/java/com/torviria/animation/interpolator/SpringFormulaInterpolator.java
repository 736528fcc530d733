/*
 * Maps an animation fraction to a value on a closed-form damped spring that runs from mStartValue
 * to mEndValue, and can hand over to a second spring at the first crest. getInterpolation lazily
 * runs initInterpolation, which derives the damping roots or damped frequency, the displacement
 * and an estimated settle time in seconds. The fraction is scaled by that time and fed to the
 * overdamped, critically damped or underdamped formula of the current phase. Interior fractions
 * are cached, and a fraction at or beyond 0 or 1 returns the exact start or end value, clears the
 * cache and forces re-initialization on the next call. Setters that change the spring or its
 * endpoints also clear the cached duration and crest time so they are recomputed.
 */
package com.torviria.animation.interpolator;

import android.view.animation.Interpolator;

import com.torviria.animation.utils.ConversionUtils;
import com.torviria.animation.utils.LogKit;

import java.util.HashMap;

/**
 * Position and velocity are tracked as the remaining distance to mEndValue: each motion formula
 * solves x(t) = end − value with x(0) = mCurrentDisplacement and x'(0) = mCurrentStartVelocity.
 * mCurrentVelocity holds x'(t), so its sign is opposite to the rate of change of the returned
 * value.
 */
public class SpringFormulaInterpolator implements Interpolator {
    private static final String TAG = "SpringFormulaInterpol";

    /**
     * Damping ratio presets: below 1 oscillates around the end value, 1 takes the critically
     * damped formula and above 1 the overdamped one; the medium preset is the default.
     */
    public static final float DAMPING_RATIO_HIGH_BOUNCY = 0.2f;
    public static final float DAMPING_RATIO_LOW_BOUNCY = 0.75f;
    public static final float DAMPING_RATIO_MEDIUM_BOUNCY = 0.5f;
    public static final float DAMPING_RATIO_NO_BOUNCY = 1.0f;
    private static final float DEFAULT_EPSILON = 0.000001f;

    /**
     * Stiffness presets; the default constructor takes the square root of STIFFNESS_MEDIUM as
     * natural frequency, so ω ≈ 38.73.
     */
    public static final float STIFFNESS_HIGH = 10000.0f;
    public static final float STIFFNESS_LOW = 200.0f;
    public static final float STIFFNESS_MEDIUM = 1500.0f;
    public static final float STIFFNESS_VERY_LOW = 50.0f;
    private static final float THRESHOLD_MULTIPLIER = 0.75f;
    /**
     * Sentinel for a not-yet-computed crest time, displacement, current value and velocity; as the
     * initial velocity it keeps isAtEquilibrium false before the first calculation.
     */
    private static final float UNSET = Float.MAX_VALUE;
    /**
     * Velocity threshold = value threshold × this; with the default visible change of 0.001 the
     * thresholds are 0.00075 and 0.046875.
     */
    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 62.5f;
    /**
     * Suggested arguments for setMinimumVisibleChange; the class itself only uses
     * MIN_VISIBLE_DEFAULT_CHANGE_PIXELS, as the default.
     */
    public static final float MIN_VISIBLE_CHANGE_ALPHA = 0.00390625f;
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1.0f;
    public static final float MIN_VISIBLE_DEFAULT_CHANGE_PIXELS = 0.001f;
    public static final float MIN_VISIBLE_CHANGE_ROTATION_DEGREES = 0.1f;
    public static final float MIN_VISIBLE_CHANGE_SCALE = 0.002f;

    private float mMinVisibleChange;
    private float mNaturalFreq;
    private float mDampingRatio;
    /**
     * Phase-2 spring parameters; they are used only when mIsPhaseAnim is on and time has passed
     * mCrestTime.
     */
    private float mNaturalFreq2;
    private float mDampingRatio2;
    private float mGammaPlus2;
    private float mGammaMinus2;
    private float mDampedFreq2;
    /**
     * Set only by the seven-argument constructor; checkPhaseAnimIsValid clears it when the phase-1
     * ratio is 1 or more.
     */
    private boolean mIsPhaseAnim;
    private float mValueThreshold;
    private float mVelocityThreshold;
    private float mEndValue;
    private float mStartValue;
    private float mDisplacement;
    private float mStartVelocity;
    /**
     * When false, the value given to setStartVelocity is kept in mRelativeStartVelocity and
     * multiplied by the displacement during initialization.
     */
    private boolean mIsPreciseVelocity;
    private float mRelativeStartVelocity;
    private int mDirection;
    private float mCurrentValue;
    private float mCurrentVelocity;
    private SpringEquilibriumListener mSpringEquilibriumListener;
    private boolean mInitialized;
    private float mEstimatedDuration;
    /**
     * Phase-1 derived terms: the two real roots for ζ > 1 (mDampedFreq holds the ζ < 1 case).
     */
    private float mGammaPlus;
    private float mGammaMinus;
    /**
     * Coefficients the motion formulas read; initialization copies phase 1 into them and
     * checkPhase overwrites them with phase 2.
     */
    private float mCurrentNaturalFreq;
    private float mCurrentDampingRatio;
    private float mCurrentGammaPlus;
    private float mCurrentGammaMinus;
    private float mCurrentDisplacement;
    private float mCurrentStartVelocity;

    private float mDampedFreq;
    private float mCurrentDampedFreq;
    private boolean mIsPhase2;
    /**
     * mCrestTime is in seconds, like mEstimatedDuration; mDurationOffset is in milliseconds and
     * only affects getEstimateDuration.
     */
    private float mCrestTime;
    private float mDurationOffset;
    private float mDampedDurationFactor;
    /**
     * Returned values keyed by the exact fraction, so a repeated fraction skips the formulas; only
     * fractions strictly between 0 and 1 are stored.
     */
    private HashMap<Float, Float> mValues;

    public SpringFormulaInterpolator() {
        mMinVisibleChange = MIN_VISIBLE_DEFAULT_CHANGE_PIXELS;
        mNaturalFreq = (float) Math.sqrt(STIFFNESS_MEDIUM);
        mDampingRatio = DAMPING_RATIO_MEDIUM_BOUNCY;
        mNaturalFreq2 = (float) Math.sqrt(STIFFNESS_MEDIUM);
        mDampingRatio2 = DAMPING_RATIO_MEDIUM_BOUNCY;
        mIsPhaseAnim = false;
        mValueThreshold = mMinVisibleChange * THRESHOLD_MULTIPLIER;
        mVelocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
        mStartValue = 0.f;
        mEndValue = 1.f;
        mDisplacement = UNSET;
        mStartVelocity = 0;
        mIsPreciseVelocity = true;
        mDirection = 1;
        mCurrentValue = UNSET;
        mCurrentVelocity = UNSET;
        mInitialized = false;
        mEstimatedDuration = 0;
        mIsPhase2 = false;
        mCrestTime = UNSET;
        mDurationOffset = 0f;
        // Default numerator for the critically damped duration estimate; setDampedDurationFactor
        // accepts only this and two other fixed values.
        mDampedDurationFactor = 9.232803f;
        mValues = new HashMap<>();
    }

    /**
     * Keeps the default spring (ω = √1500, ζ = 0.5) and only moves the endpoints.
     */
    public SpringFormulaInterpolator(float startValue, float finalValue) {
        this();
        mStartValue = startValue;
        mEndValue = finalValue;
    }

    /**
     * Builds a two-phase spring. Each stiffness/ratio pair is read by type: 0 takes raw stiffness
     * and damping ratio (ω = √stiffness), 1 converts duration and bounce, 2 converts tension and
     * friction through ConversionUtils. For type 1 the ratio is converted first because the
     * frequency conversion takes it as input. Phase mode may still be turned off later if the
     * phase-1 ratio is 1 or more.
     */
    public SpringFormulaInterpolator(float startValue, float finalValue, float stiffness, float dampingRatio, float stiffness2, float dampingRatio2, int type) {
        this();
        mStartValue = startValue;
        mEndValue = finalValue;
        switch (type) {
            case 0: // TYPE_SPRING
                if (stiffness <= 0) {
                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                }
                if (dampingRatio < 0) {
                    throw new IllegalArgumentException("Damping ratio must be non-negative");
                }
                if (stiffness2 <= 0) {
                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                }
                if (dampingRatio2 < 0) {
                    throw new IllegalArgumentException("Damping ratio must be non-negative");
                }
                mNaturalFreq = (float) Math.sqrt(stiffness);
                mDampingRatio = dampingRatio;
                mNaturalFreq2 = (float) Math.sqrt(stiffness2);
                mDampingRatio2 = dampingRatio2;
                break;
            case 1: // TYPE_DURATION
                if (stiffness <= 0) {
                    throw new IllegalArgumentException("duration constant must be positive.");
                }
                if (dampingRatio < 0) {
                    throw new IllegalArgumentException("bounce must be non-negative");
                }
                if (stiffness2 <= 0) {
                    throw new IllegalArgumentException("duration constant must be positive.");
                }
                if (dampingRatio2 < 0) {
                    throw new IllegalArgumentException("bounce must be non-negative");
                }
                mDampingRatio = ConversionUtils.convertBounceToDampingRatio(dampingRatio);
                mNaturalFreq = ConversionUtils.convertDurationPhase1ToNaturalFreq(stiffness, mDampingRatio);
                mDampingRatio2 = ConversionUtils.convertBounceToDampingRatio(dampingRatio2);
                mNaturalFreq2 = ConversionUtils.convertDurationPhase2ToNaturalFreq(stiffness2, mDampingRatio2);
                break;
            case 2: // TYPE_REBOUND
                if (stiffness <= 0) {
                    throw new IllegalArgumentException("tension constant must be positive.");
                }
                if (dampingRatio < 0) {
                    throw new IllegalArgumentException("friction must be non-negative");
                }
                if (stiffness2 <= 0) {
                    throw new IllegalArgumentException("tension constant must be positive.");
                }
                if (dampingRatio2 < 0) {
                    throw new IllegalArgumentException("friction must be non-negative");
                }
                mNaturalFreq = ConversionUtils.convertTensionToNaturalFreq(stiffness);
                mDampingRatio = ConversionUtils.convertFrictionToDampingRatio(stiffness, dampingRatio);
                mNaturalFreq2 = ConversionUtils.convertTensionToNaturalFreq(stiffness2);
                mDampingRatio2 = ConversionUtils.convertFrictionToDampingRatio(stiffness2, dampingRatio2);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }

        mIsPhaseAnim = true;
        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
    }

    /**
     * Single-phase version of the same type switch; type 1 uses the plain duration conversion
     * rather than the phase-specific ones, and the endpoints stay at 0 and 1.
     */
    public SpringFormulaInterpolator(float stiffness, float boundOrFraction, int type) {
        this();
        switch (type) {
            case 0: // TYPE_SPRING
                if (stiffness <= 0) {
                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                }
                if (boundOrFraction < 0) {
                    throw new IllegalArgumentException("Damping ratio must be non-negative");
                }
                mNaturalFreq = (float) Math.sqrt(stiffness);
                mDampingRatio = boundOrFraction;
                break;
            case 1: // TYPE_DURATION
                if (stiffness <= 0) {
                    throw new IllegalArgumentException("duration constant must be positive.");
                }
                if (boundOrFraction < 0) {
                    throw new IllegalArgumentException("bounce must be non-negative");
                }
                mDampingRatio = ConversionUtils.convertBounceToDampingRatio(boundOrFraction);
                mNaturalFreq = ConversionUtils.convertDurationToNaturalFreq(stiffness, mDampingRatio);
                break;
            case 2: // TYPE_REBOUND
                if (stiffness <= 0) {
                    throw new IllegalArgumentException("tension constant must be positive.");
                }
                if (boundOrFraction < 0) {
                    throw new IllegalArgumentException("friction must be non-negative");
                }
                mNaturalFreq = ConversionUtils.convertTensionToNaturalFreq(stiffness);
                mDampingRatio = ConversionUtils.convertFrictionToDampingRatio(stiffness, boundOrFraction);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }

        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
    }

    public SpringFormulaInterpolator(float startValue, float finalValue, float stiffness, float boundOrFraction, int type) {
        this(stiffness, boundOrFraction, type);
        mStartValue = startValue;
        mEndValue = finalValue;
    }

    /**
     * Called from getInterpolation the first time the spring is found at equilibrium; the
     * reference is then cleared, so a listener fires at most once and must be set again for a
     * later run.
     */
    public interface SpringEquilibriumListener {
        void onSpringAtEquilibrium();
    }

    public void setSpringEquilibriumListener(SpringEquilibriumListener listener) {
        this.mSpringEquilibriumListener = listener;
    }

    /**
     * Affects phase 1 only. Clearing mInitialized, mEstimatedDuration and mCrestTime makes the
     * next getInterpolation recompute the roots, duration and crest. Unlike the constructors, no
     * sign check is done here.
     */
    public void setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
    }

    /**
     * Affects phase 1 only; ConversionUtils turns the stiffness into a natural frequency, followed
     * by the same three resets as setDampingRatio.
     */
    public void setStiffness(float stiffness) {
        mNaturalFreq = ConversionUtils.convertStiffnessToNaturalFreq(stiffness);
        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
    }

    /**
     * Added, in milliseconds, to getEstimateDuration only; the fraction-to-time mapping in
     * getInterpolation ignores it.
     */
    public void setDurationOffset(float durationOffset) {
        this.mDurationOffset = durationOffset;
    }

    /**
     * Accepts only three exact float values; any other is logged and ignored, keeping the current
     * factor. mEstimatedDuration is not cleared, so an estimate already computed stays until a
     * setter that clears it.
     */
    public void setDampedDurationFactor(float dampedDurationFactor) {
        if (dampedDurationFactor == 9.232803f
                || dampedDurationFactor == 10.3f
                || dampedDurationFactor == 11.428f) {
            this.mDampedDurationFactor = dampedDurationFactor;
            LogKit.i(TAG, "setmDampedDurationFactor :" + mDampedDurationFactor);
        } else {
            String msg = String.format("Invalid parameters: %.4f. Only the following values are accepted: %.4f, %.4f, %.4f",
                    dampedDurationFactor, 9.232803f, 10.3f, 11.428f);
            LogKit.w(TAG, "setmDampedDurationFactor :" + mDampedDurationFactor + ", :" + msg);
        }
    }

    /**
     * Does nothing until mInitialized is cleared. The phase-1 roots or damped frequency are
     * computed here and then copied into the mCurrent fields, so each re-initialization restarts
     * in phase 1; ζ exactly 1 computes neither because the critically damped formula uses only ω.
     */
    public void initInterpolation() {
        if (mInitialized) {
            return;
        }
        if (mStartValue == UNSET && mEndValue == UNSET) {
            throw new IllegalArgumentException("Spring start value and end value are disable.");
        }

        // Cached values depend on the spring and endpoints, so they are dropped whenever
        // initialization reruns.
        if (mValues != null) {
            mValues.clear();
        }
        if (mDampingRatio > 1) {
            mGammaPlus = (float) (-mDampingRatio * mNaturalFreq + mNaturalFreq * Math.sqrt(mDampingRatio * mDampingRatio - 1));
            mGammaMinus = (float) (-mDampingRatio * mNaturalFreq - mNaturalFreq * Math.sqrt(mDampingRatio * mDampingRatio - 1));
        } else if (mDampingRatio >= 0 && mDampingRatio < 1) {
            mDampedFreq = (float) (mNaturalFreq * Math.sqrt(1 - mDampingRatio * mDampingRatio));
        }

        mDisplacement = mEndValue - mStartValue;
        // Because of this, the first isAtEquilibrium check of a run compares the start value with
        // the end value, together with the velocity left from the previous run.
        mCurrentValue = (float) (mStartValue);

        // An estimate cached by getEstimateDuration or an earlier run is kept; only a zero
        // duration triggers a new one.
        if (equals(mEstimatedDuration, 0)) {
            mEstimatedDuration = (float) estimateDuration();
        }

        mCurrentNaturalFreq = mNaturalFreq;
        mCurrentDampingRatio = mDampingRatio;
        mCurrentGammaPlus = mGammaPlus;
        mCurrentGammaMinus = mGammaMinus;
        mCurrentDampedFreq = mDampedFreq;

        // Phase mode is dropped for a phase-1 ratio of 1 or more before calculatePhase2Params,
        // because the crest formula π/√(ω² − ω²ζ²) is not finite or real then.
        checkPhaseAnimIsValid();
        calculatePhase2Params();

        // Relative velocities are scaled by the displacement: start 0, end 100 and relative 2 give
        // mStartVelocity 200. With zero displacement there is nothing to scale by, so the velocity
        // stays as given and only a warning is logged.
        if (mStartVelocity != 0f) {
            if (mDisplacement == 0f) {
                LogKit.w(TAG, "The displacement is 0, Please check the parameters!");
            } else {
                mDirection = (mDisplacement >= 0) ? 1 : -1;
                if (!mIsPreciseVelocity) {
                    mStartVelocity = mRelativeStartVelocity * mDisplacement;
                }
            }
        }
        // The first formula evaluation starts from the full displacement and start velocity.
        mCurrentDisplacement = mDisplacement;
        mCurrentStartVelocity = mStartVelocity;

        mInitialized = true;
    }

    /**
     * Switches to the phase-2 coefficients once time passes the first crest. Phase 2 starts from
     * the phase-1 position and velocity at the crest, and its time counts from the crest. The
     * switch is one-way until calculatePhase2Params() resets mIsPhase2 during the next
     * initialization.
     */
    private void checkPhase(float time) {
        if (mIsPhaseAnim && !mIsPhase2) {
            if (time > mCrestTime) {
                // Phase 1 is always underdamped, since checkPhaseAnimIsValid() needs ζ < 1.
                calcultateUnderdampedMotion(mCrestTime);
                mCurrentDisplacement = mEndValue - mCurrentValue;
                mCurrentStartVelocity = mCurrentVelocity;
                mCurrentNaturalFreq = mNaturalFreq2;
                mCurrentDampingRatio = mDampingRatio2;
                mCurrentGammaPlus = mGammaPlus2;
                mCurrentGammaMinus = mGammaMinus2;
                mCurrentDampedFreq = mDampedFreq2;
                mIsPhase2 = true;
            }
        }
    }

    /**
     * Returns the seconds until the motion is estimated to shrink to 1/1000 of the displacement.
     * Underdamped, the amplitude bound e^(−ζωt)/√(1−ζ²) gives, for ζ = 0.5 and ω ≈ 38.73,
     * ln(1000/0.866)/19.365 ≈ 0.364 s.
     */
    private float estimateDuration() {
        checkPhaseAnimIsValid();
        // In phase mode the crest time may be computed here first, so calculatePhase2Params can
        // find it already set.
        if (mIsPhaseAnim) {
            if (equals(mCrestTime, UNSET)) {
                mCrestTime = calculateCrestTime();
            }
            // Phase 2 starts at the crest, so its decay time is added to mCrestTime. It uses the
            // same decay formulas as the single-phase case, with the phase-2 ratio and frequency.
            float phase2Duration;
            if (mDampingRatio2 < 1) {
                float expr = (float) Math.sqrt(1 - mDampingRatio2 * mDampingRatio2);
                phase2Duration = (float) (Math.log(1000.f / expr) / (mDampingRatio2 * mNaturalFreq2));
            } else if (mDampingRatio2 == 1) {
                phase2Duration = (float) (mDampedDurationFactor / mNaturalFreq2);
            } else {
                phase2Duration = (float) (Math.log(1000.f) / (mDampingRatio2 * mNaturalFreq2
                        - mNaturalFreq2 * Math.sqrt(mDampingRatio2 * mDampingRatio2 - 1)));
            }
            return mCrestTime + phase2Duration;
        } else {
            // A non-positive ratio or frequency returns 0 with an error log; the phase branch has
            // no such check.
            if (mDampingRatio <= 0 || mNaturalFreq <= 0) {
                LogKit.e(TAG, "Uninitialized spring model");
                return 0f;
            }

            float estimatedDuration;
            if (mDampingRatio < 1) {
                // under damping
                float expr = (float) Math.sqrt(1 - mDampingRatio * mDampingRatio);
                estimatedDuration = (float) (Math.log(1000.f / expr) / (mDampingRatio * mNaturalFreq));
            } else if (mDampingRatio == 1) {
                // Critically damped: the factor divided by ω, e.g. 9.232803 / 38.73 ≈ 0.238 s with
                // the default frequency.
                estimatedDuration = (float) (mDampedDurationFactor / mNaturalFreq);
            } else {
                // over damping: the slower root −ζω + ω√(ζ² − 1) decides when the motion has
                // fallen to 1/1000 of the displacement.
                estimatedDuration = (float) (Math.log(1000.f) / (mDampingRatio * mNaturalFreq
                        - mNaturalFreq * Math.sqrt(mDampingRatio * mDampingRatio - 1)));
            }

            return estimatedDuration;
        }
    }

    /**
     * Converts the estimate from seconds to milliseconds and adds the offset, so the defaults give
     * about 364 ms; it caches the estimate and can be called before initInterpolation.
     */
    public float getEstimateDuration() {
        if (equals(mEstimatedDuration, 0)) {
            mEstimatedDuration = (float) estimateDuration();
        }
        return mEstimatedDuration * 1000 + mDurationOffset;
    }

    @Override
    public float getInterpolation(float input) {
        initInterpolation();

        float finalPosition;

        // A cache hit returns before the equilibrium check and the phase switch, so it neither
        // fires the listener nor changes the current state.
        if (mValues.containsKey(input)){
            finalPosition = mValues.get(input).floatValue();
            LogKit.d(TAG, "fraction: " + input +", cache value =" + finalPosition);
            return finalPosition;
        }

        // Equilibrium is tested on the state of the previous call; once reached, mCurrentValue is
        // no longer recomputed, so later fractions return that last value, which lies within
        // mValueThreshold of the end.
        if (isAtEquilibrium()) {
            mCurrentVelocity = 0f;
            if (mSpringEquilibriumListener != null) {
                mSpringEquilibriumListener.onSpringAtEquilibrium();
                mSpringEquilibriumListener = null;
            }
        } else {
            float time = input * mEstimatedDuration;

            checkPhase(time);
            if (mIsPhase2) {
                time -= mCrestTime;
            }
            // The formula and its coefficients come from the current phase.
            if (mCurrentDampingRatio > 1) {
                calculateOverdampedMotion(time);
            } else if (mCurrentDampingRatio == 1) {
                calculateCriticallyDampedMotion(time);
            } else {
                calcultateUnderdampedMotion(time);
            }
        }
        LogKit.d(TAG, "getInterpolation: " + input +", value: " + mCurrentValue + ", velocity " + mCurrentVelocity);

        // Only fractions strictly inside (0, 1) are cached and returned as computed; at or beyond
        // the ends the exact start or end value is returned.
        if (!(input <= 0) && !(input >= 1)){
            mValues.put(input, mCurrentValue);
            return mCurrentValue;
        }
        else {
            finalPosition = input <= 0 ? mStartValue : mEndValue;
            // This happens at fraction 0 as well as at 1, so the next call re-initializes;
            // mEstimatedDuration and mCrestTime are kept, so the duration is not re-estimated.
            mInitialized = false;
            mValues.clear();
        }

        LogKit.d(TAG, "fraction: " + input +", actual value =" + finalPosition);

        return (float) (finalPosition);
    }

    /**
     * Overdamped: x(t) = c1·e^(γ−·t) + c2·e^(γ+·t) with c1 + c2 = D and c1γ− + c2γ+ = v0, which
     * fixes c2 = (Dγ− − v0)/(γ− − γ+) and c1 = D − c2; the roots differ when ζ > 1, so the
     * denominator is non-zero.
     */
    private void calculateOverdampedMotion(float time) {
        final double c = Math.E;
        float constant1 = mCurrentDisplacement - (mCurrentGammaMinus * mCurrentDisplacement - mCurrentStartVelocity) / (mCurrentGammaMinus - mCurrentGammaPlus);
        float constant2 = (mCurrentDisplacement * mCurrentGammaMinus - mCurrentStartVelocity) / (mCurrentGammaMinus - mCurrentGammaPlus);
        mCurrentValue = (float) (mEndValue - constant1 * Math.pow(c, mCurrentGammaMinus * time)
                - constant2 * Math.pow(c, mCurrentGammaPlus * time));
        mCurrentVelocity = (float) ((constant1 * mCurrentGammaMinus * Math.pow(c, mCurrentGammaMinus * time)
                + constant2 * mCurrentGammaPlus * Math.pow(c, mCurrentGammaPlus * time)));
    }

    /**
     * Critically damped: x(t) = e^(−ωt)(D + (v0 + ωD)t); the velocity line is its derivative by
     * the product rule.
     */
    private void calculateCriticallyDampedMotion(float time) {
        final double c = Math.E;
        float epart = (float) Math.pow(c, -mCurrentNaturalFreq * time);
        float constant1 = mCurrentDisplacement;
        float constant2 = mCurrentStartVelocity + mCurrentNaturalFreq * mCurrentDisplacement;
        mCurrentValue = (float) (mEndValue - epart * (constant1 + constant2 * time));
        mCurrentVelocity = (float) (epart * (constant1 + constant2 * time) * -mCurrentNaturalFreq
                + constant2 * epart);
    }

    /**
     * Underdamped: x(t) = e^(−ζωt)(D cos ω_d t + ((ζωD + v0)/ω_d) sin ω_d t), which gives x(0) = D
     * and x'(0) = v0. The damped frequency must be non-zero, since it divides constant2.
     */
    private void calcultateUnderdampedMotion(float time) {
        final double c = Math.E;
        float epart = (float) Math.pow(c, -mCurrentDampingRatio * mCurrentNaturalFreq * time);
        float cosPart = (float) Math.cos(mCurrentDampedFreq * time);
        float sinPart = (float) Math.sin(mCurrentDampedFreq * time);
        float constant1 = mCurrentDisplacement;
        float constant2 = (1 / mCurrentDampedFreq) * (mCurrentDampingRatio * mCurrentNaturalFreq * mCurrentDisplacement
                + mCurrentStartVelocity);
        mCurrentValue = (float) (mEndValue - epart * (constant1 * cosPart + constant2 * sinPart));
        mCurrentVelocity = (float) (-mCurrentNaturalFreq * mCurrentDampingRatio * epart
                * (constant1 * cosPart + constant2 * sinPart)
                + epart
                * (-mCurrentDampedFreq * mCurrentDisplacement * sinPart
                        + mCurrentDampedFreq * constant2 * cosPart));
    }

    /**
     * Phase mode needs an underdamped phase 1, since a spring with ζ ≥ 1 never overshoots and has
     * no crest; no method in this class sets the flag again.
     */
    private void checkPhaseAnimIsValid() {
        if (mIsPhaseAnim && mDampingRatio >= 1) {
            mIsPhaseAnim = false;
        }
    }

    /**
     * Half the damped period, π/ω_d, which is when the phase-1 velocity first returns to zero for
     * a start from rest: π/33.54 ≈ 0.094 s for ω ≈ 38.73 and ζ = 0.5.
     */
    private float calculateCrestTime() {
        return (float) (Math.PI / Math.sqrt(mNaturalFreq * mNaturalFreq - mNaturalFreq * mNaturalFreq * mDampingRatio
                * mDampingRatio));
    }

    /**
     * Runs on each initialization; resetting mIsPhase2 here makes each run begin in phase 1. As in
     * phase 1, ζ2 exactly 1 needs neither roots nor damped frequency.
     */
    private void calculatePhase2Params() {
        if (!mIsPhaseAnim) {
            return;
        }

        if (equals(mCrestTime, UNSET)) {
            mCrestTime = calculateCrestTime();
        }

        if (mDampingRatio2 > 1) {
            mGammaPlus2 = (float) (-mDampingRatio2 * mNaturalFreq2 + mNaturalFreq2 * Math.sqrt(mDampingRatio2 * mDampingRatio2 - 1));
            mGammaMinus2 = (float) (-mDampingRatio2 * mNaturalFreq2 - mNaturalFreq2 * Math.sqrt(mDampingRatio2 * mDampingRatio2 - 1));
        } else if (mDampingRatio2 >= 0 && mDampingRatio2 < 1) {
            mDampedFreq2 = (float) (mNaturalFreq2 * Math.sqrt(1 - mDampingRatio2 * mDampingRatio2));
        }
        mIsPhase2 = false;
    }

    /**
     * Set the velocity threshold below which the spring may count as being at equilibrium.
     * @param velocity threshold
     */
    public void setVelocityThreshold(float velocity) {
        mVelocityThreshold = velocity;
    }

    /**
     * Set the distance to the end value below which the spring may count as being at equilibrium.
     * @param threshold - unit: value
     */
    public void setValueThreshold(float threshold) {
        mValueThreshold = threshold;
    }

    /**
     * Both the velocity and the distance to the end must be below their thresholds, using the
     * state of the last calculation rather than a fresh one.
     */
    public boolean isAtEquilibrium() {
        return Math.abs(mCurrentVelocity) < mVelocityThreshold
                && Math.abs(mEndValue - mCurrentValue) < mValueThreshold;
    }

    /**
     * Rederives both thresholds, e.g. 1.0 gives a value threshold of 0.75 and a velocity threshold
     * of 46.875, replacing any earlier setValueThreshold or setVelocityThreshold call.
     */
    public void setMinimumVisibleChange(float minimumVisibleChange) {
        mMinVisibleChange = minimumVisibleChange;
        mValueThreshold = mMinVisibleChange * THRESHOLD_MULTIPLIER;
        mVelocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    /**
     * Returns this for chaining; like the spring setters it forces full re-initialization on the
     * next getInterpolation.
     */
    public SpringFormulaInterpolator setStartValue(float startPosition) {
        mStartValue = startPosition;
        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
        return this;
    }

    public SpringFormulaInterpolator setEndValue(float endPosition) {
        mEndValue = endPosition;
        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
        return this;
    }

    /**
     * An int velocity is always treated as absolute.
     */
    public SpringFormulaInterpolator setStartVelocity(int startVelocity) {
        return setStartVelocity(startVelocity, true);
    }

    /**
     * With isPreciseVelocity true the value is used as is; otherwise it is a fraction of the
     * displacement applied during initialization. It is the rate of change of the remaining
     * distance end − value, so its sign is opposite to the value's own rate.
     */
    public SpringFormulaInterpolator setStartVelocity(float startVelocity, boolean isPreciseVelocity) {
        mStartVelocity = startVelocity;
        mRelativeStartVelocity = startVelocity;
        mInitialized = false;
        mEstimatedDuration = 0;
        mCrestTime = UNSET;
        mIsPreciseVelocity = isPreciseVelocity;
        return  this;
    }

    /**
     * Last computed value; not updated on a cache hit or once the spring is at equilibrium.
     */
    public float getCurrentPosition() {
        return  mCurrentValue;
    }

    public float getCurrentVelocity() {
        return mCurrentVelocity;
    }

    /**
     * NaN counts as equal to NaN; otherwise values match exactly or within |epsilon|. The == test
     * matters for equal infinities, whose difference is NaN.
     */
    private static boolean equals(float value1, float value2, float epsilon) {
        if (Float.isNaN(value1) && Float.isNaN(value2)) {
            return true;
        }
        if (Float.isNaN(value1) || Float.isNaN(value2)) {
            return false;
        }
        return (value1 == value2) || (Math.abs(value1 - value2) < Math.abs(epsilon));
    }

    /**
     * Used to test mEstimatedDuration against 0 and mCrestTime against UNSET with a tolerance of
     * 1e-6.
     */
    private static boolean equals(float value1, float value2) {
        return equals(value1, value2, DEFAULT_EPSILON);
    }
}
