package com.torviria.animation.evaluators;

// Stand-in for the animation library's LongEvaluator: interpolates two Long values linearly.

import android.animation.TypeEvaluator;

public class LongEvaluator implements TypeEvaluator<Long> {
    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        return (long) (startValue + fraction * (endValue - startValue));
    }
}
