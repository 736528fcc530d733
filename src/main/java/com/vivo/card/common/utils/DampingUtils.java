/*
 * Computes a damping coefficient that shrinks as a drag distance grows.
 */
package com.vivo.card.common.utils;

public class DampingUtils {

    private static final float COEFF_FIX_DEFAULT = 1.2f;
    private static final float COEFF_FIXFACTOR_DEFAULT = 1.2f;
    private static final float COEFF_ZOOM_DEFAULT = 1.5f;
    private static final float COEFF_POW_DEFAULT = 1.2f;

    public static float damping(float realDist, float factor, float zoomRange) {
        // The sign is dropped; with d = dist / zoomRange the result is factor / (1.2·(d+1)^1.2 +
        // 1.5·d^1.2), so d = 0 gives factor / 1.2 and d = 1 gives about factor / 4.26.
        float dist = Math.abs(realDist);
        return factor / ((COEFF_FIX_DEFAULT * ((float) Math.pow(((dist / zoomRange) + 1.0f), (double) COEFF_FIXFACTOR_DEFAULT)))
                + ((COEFF_ZOOM_DEFAULT * ((float) Math.pow((dist / zoomRange), (double) COEFF_POW_DEFAULT)))));
    }
}
