package com.torviria.animation.evaluators;

// Stand-in for the animation library's DoubleEvaluator: interpolates two Double values linearly.

import android.animation.TypeEvaluator;

public class DoubleEvaluator implements TypeEvaluator<Double> {
    @Override
    public Double evaluate(float fraction, Double startValue, Double endValue) {
        return (double) (startValue + fraction * (endValue - startValue));
    }
}
