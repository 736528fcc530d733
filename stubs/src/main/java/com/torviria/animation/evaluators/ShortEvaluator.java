package com.torviria.animation.evaluators;

// Stand-in for the animation library's ShortEvaluator: interpolates two Short values linearly.

import android.animation.TypeEvaluator;

public class ShortEvaluator implements TypeEvaluator<Short> {
    @Override
    public Short evaluate(float fraction, Short startValue, Short endValue) {
        return (short) (startValue + fraction * (endValue - startValue));
    }
}
