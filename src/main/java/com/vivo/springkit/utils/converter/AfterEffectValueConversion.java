/*
 * Converts spring stiffness and damping into decay and frequency values through fixed formulas.
 * decayFromGoogle stores its result in the shared static decay, and the one-argument
 * freqFromGoogle reads that value, so it must be called afterwards.
 */
package com.vivo.springkit.utils.converter;

import android.util.Log;

public class AfterEffectValueConversion {
    private static final String TAG = "AEValueConversion";
    public static double decay;

    public static double decayFromGoogle(double stiffness, double damping) {
        // For example, stiffness 100 and damping 0.5 give 0.5 * 10 / 2.2 ≈ 2.27.
        decay = (damping * Math.sqrt(stiffness)) / 2.2;
        return decay;
    }

    public static double freqFromGoogle(double stiffness, double damping) {
        // Stiffness at or below damping squared returns 0. Stiffness 100 with damping 6 gives
        // sqrt(64) = 8, then 8 / 2π ≈ 1.27, then / 2.5 ≈ 0.51.
        if (stiffness > (damping * damping)) {
            return ((Math.sqrt(stiffness - (damping * damping))) / 2 / Math.PI) / 2.5;
        }
        return 0;
    }

    public static double freqFromGoogle(double stiffness) {
        if (AfterEffectValueConversion.decay == 0) {
            // Only logs the problem. The calculation then goes on with decay 0, so the result
            // depends on stiffness alone.
            Log.e(TAG, "Please get decay first!!");
        }
        if (stiffness > (AfterEffectValueConversion.decay * AfterEffectValueConversion.decay)) {
            return ((Math.sqrt(stiffness - (AfterEffectValueConversion.decay * AfterEffectValueConversion.decay))) / 2 / Math.PI) / 2.5;
        }
        return 0;
    }
}
