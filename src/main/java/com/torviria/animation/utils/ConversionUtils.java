/*
 * Converts spring settings (stiffness, tension, friction, bounce and target duration) into the
 * natural frequency and damping ratio of a unit-mass spring, with stiffness equal to the frequency
 * squared. The duration conversions solve for the frequency that brings the amplitude down to a
 * thousandth within the given time. A separate formula covers the critically damped case, and two
 * more serve phase animations.
 */
package com.torviria.animation.utils;

public class ConversionUtils {

    /**
     * Equals 2π divided by ln 2, about 9.06; divided by the duration it gives the frequency used
     * when dampingRatio is exactly 1.
     */
    private static final float CRITICALLY_DAMPED_NATURAL_FREQ_FACTOR = (float) (2 * Math.PI / Math.log(2.0f));

    // using mass m = 1
    public static float convertStiffnessToNaturalFreq(float stiffness) {
        return (float) Math.sqrt(stiffness);
    }


    public static float convertDurationToNaturalFreq(float duration, float dampingRatio) {
        // Ratios above 1 are rejected; below 1 the formula ln(ζ / (√(1−ζ²)·0.001)) / (ζ·T)
        // applies, so T = 1 and ζ = 0.5 give ln(577.4)/0.5 ≈ 12.7.
        if (dampingRatio > 1) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        }
        if (dampingRatio == 1) {
            return CRITICALLY_DAMPED_NATURAL_FREQ_FACTOR / duration;
        }
        // 1000 represent amplitude decrease to 1/1000 of initial value, equivalent to 0.1% accuracy value.
        return (float) (Math.log(dampingRatio / ((float) Math.sqrt(1 - dampingRatio * dampingRatio) * 0.001)) / (dampingRatio * duration));
    }

    /**
     * Same two branches as convertDurationToNaturalFreq, then squared, so T = 1 and ζ = 0.5 give
     * about 162.
     */
    public static float convertDurationToStiffness(float duration, float dampingRatio) {
        if (dampingRatio > 1) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        }
        if (dampingRatio == 1) {
            return convertNaturalFreqToStiffness(CRITICALLY_DAMPED_NATURAL_FREQ_FACTOR / duration);
        }
        // 1000 represent amplitude decrease to 1/1000 of initial value, equivalent to 0.1% accuracy value.
        return convertNaturalFreqToStiffness((float) (Math.log(dampingRatio / ((float) Math.sqrt(1 - dampingRatio * dampingRatio) * 0.001)) / (dampingRatio * duration)));
    }


    /**
     * Rejects ζ ≥ 1 because √(1−ζ²) must be positive; the result makes π/(ω·√(1−ζ²)) equal the
     * duration, e.g. T = 0.5 and ζ = 0.5 give π/0.433 ≈ 7.26.
     */
    public static float convertDurationPhase1ToNaturalFreq(float duration, float dampingRatio) {
        if (dampingRatio >= 1) {
            throw new IllegalArgumentException("phase animation, duration convert to spring, param dampingRatio must not be greater than or equal 1!");
        }
        return (float) ((Math.PI) / (duration * (float) Math.sqrt(1 - dampingRatio * dampingRatio)));
    }

    /**
     * For T = 1 and ζ = 0.5 this is ln(1000/0.866)/0.5 ≈ 14.1.
     */
    public static float convertDurationPhase2ToNaturalFreq(float duration, float dampingRatio) {
        if (dampingRatio >= 1) {
            throw new IllegalArgumentException("phase animation, duration convert to spring, param dampingRatio must not be greater than or equal 1!");
        }
        // Normal spring amplitude reduced to 1/1000 requires time of 2 phase animation.
        return (float) (Math.log(1000f / (float) Math.sqrt(1 - dampingRatio * dampingRatio)) / (dampingRatio * duration));
    }


    public static float convertTensionToNaturalFreq(float tension) {
        return (float) Math.sqrt(tension);
    }

    /**
     * Square root then square, so for non-negative tension the result equals tension up to float
     * rounding.
     */
    public static float convertTensionToStiffness(float tension) {
        return convertNaturalFreqToStiffness(convertTensionToNaturalFreq(tension));
    }

    /**
     * Divides friction by the unit-mass critical value 2√k, e.g. stiffness 100 and friction 10
     * give 0.5.
     */
    public static float convertFrictionToDampingRatio(float stiffness, float friction) {
        return friction / (2 * (float) Math.sqrt(stiffness));
    }

    /**
     * dampingRatio = 1/(bounce + 1)
     *
     * @param bounce [0,1]
     */
    public static float convertBounceToDampingRatio(float bounce) {
        // Bounce 0 gives 1, bounce 0.5 about 0.667 and bounce 1 gives 0.5.
        return 1 / (bounce + 1);
    }

    public static float convertNaturalFreqToStiffness(float w) {
        return w * w;
    }

}
