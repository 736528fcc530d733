/*
 * Adapts a cubic Bezier curve with fixed endpoints (0,0) and (1,1) to Android's Interpolator. The
 * two control points go to a CubicBeizerOptimize. Each input is treated as x, solved for the curve
 * parameter, and then mapped to y.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import vivo.util.VLog;

public class CubicBezierInterpolator implements Interpolator {

    private CubicBeizerOptimize mCubicBeizer;

    public CubicBezierInterpolator(PointF start, PointF end)
            throws IllegalArgumentException {
        mCubicBeizer = new CubicBeizerOptimize(start.x, start.y, end.x, end.y);
    }

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        // Wraps the floats in PointF only to reach the primary constructor.
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public CubicBezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    @Override
    public float getInterpolation(float input) {
        // The tolerance .001f bounds how far the solved x may be from input. Newton iteration runs
        // first, and bisection is used if it fails.
        return mCubicBeizer.solve(input, .001f);
    }

    /**
     * Recomputes the shared coefficients in place, so later getInterpolation calls follow the new
     * control points.
     */
    public void updateInterpolatorParam(float startX, float startY, float endX, float endY) {
        VLog.d("tst", "startX:" + startX + " startY:" + startY + "  endX:" + endX + "  endY:" + endY);
        mCubicBeizer.updateParam(startX, startY, endX, endY);
    }
}
