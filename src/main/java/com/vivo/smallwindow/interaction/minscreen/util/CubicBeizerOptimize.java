package com.vivo.smallwindow.interaction.minscreen.util;

/**
 * 贝塞尔曲线公式：
 * p = (1-t)^3 *p0 + 3*t*(1-t)^2 * p1 + 3*t^2*(1-t)* p2 + t^3 * p3
 * p0 p1 p2 p3 是控制点
 * t为当前控制器的值
 * 整理后：
 * p = [p0 *(-t^3 + 3t^2 -3t + 1) + p1*(3t^3 - 6t^2 + 3t) + p2*(-3t^3 + 3t^2) + p3*t^3
 * 将t看做x，p看做y，经过三次方程转换后，由于p0=0， p3=1，p的计算公式可以简化为
 * p = (3*p1 - 3*p2 + 1)x^3 + (-6*p1 + 3*p2)x^2 + 3*p1*x
 *
 */
public class CubicBeizerOptimize {

    private float ax;
    private float bx;
    private float cx;
    private float ay;
    private float by;
    private float cy;

    public CubicBeizerOptimize(float startX, float startY, float endX, float endY) {
        updateParam(startX, startY, endX, endY);
    }

    public void updateParam(float startX, float startY, float endX, float endY) {
        cx = 3 * startX;
        bx = 3 * (endX - startX) - cx;
        ax = 1 - cx - bx;

        cy = 3 * startY;
        by = 3 * (endY - startY) - cy;
        ay = 1 - cy - by;
    }

    /**
     * 计算x. a * t^3 + b * t^2 + c * t
     */
    private float sampleCurveX(float t) {
        return ((ax * t + bx) * t + cx) * t;
    }

    /**
     * 计算y. a * t^3 + b * t^2 + c * t
     */
    private float sampleCurveY(float t) {
        return ((ay * t + by) * t + cy) * t;
    }

    /**
     * 计算导数 3 * ax * t^2 + 2 * bx * t + cx
     */
    private float sampleCurveDerivativeX(float t) {
        return (3.0f * ax * t + 2.0f * bx) * t + cx;
    }

    /**
     * 牛顿迭代法 & 二分法
     */
    float solveCurveX(float x, float epsilon) {
        float tx = x;
        float bestX;
        float dierx, currentX;

        for (int i = 0; i < 8; i++) {
            currentX = sampleCurveX(tx) - x;
            if (Math.abs(currentX) < epsilon) {
                return tx;
            }
            dierx = sampleCurveDerivativeX(tx);
            if (Math.abs(dierx) < 1e-6) {
                break;
            }
            tx = tx - currentX / dierx;
        }

        // 牛顿法失败，使用二分法
        if (x < 0.0f) {
            return 0.0f;
        }
        if (x > 1.0f) {
            return 1.0f;
        }

        float lowerBound = 0.0f;
        float upperBound = 1.0f;
        bestX = x;

        while (lowerBound < upperBound) {
            currentX = sampleCurveX(bestX);
            if (Math.abs(currentX - x) < epsilon) {
                return bestX;
            }
            if (x > currentX) {
                lowerBound = bestX;
            } else {
                upperBound = bestX;
            }
            bestX = (upperBound - lowerBound) * .5f + lowerBound;
        }
        return bestX;
    }

    /**
     * 外部接口，X-Y的scale
     */
    float solve(float x, float epsilon) {
        return sampleCurveY(solveCurveX(x, epsilon));
    }
}
