/*
 * Chooses the edge radius when non-negative, else the default, e.g. (8, -1) gives 8.0.
 */
package com.vivo.aospblur;

public class Utils {
    public static float formatEdgeCornerRadius(int defaultCornerRadius, int edgeCornerRadius) {
        if (edgeCornerRadius > -1) {
            return (float) edgeCornerRadius;
        }
        return (float) defaultCornerRadius;
    }
}
