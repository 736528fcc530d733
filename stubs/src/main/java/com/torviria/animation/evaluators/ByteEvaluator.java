package com.torviria.animation.evaluators;

// Stand-in for the animation library's ByteEvaluator: interpolates two Byte values linearly.

import android.animation.TypeEvaluator;

public class ByteEvaluator implements TypeEvaluator<Byte> {
    @Override
    public Byte evaluate(float fraction, Byte startValue, Byte endValue) {
        return (byte) (startValue + fraction * (endValue - startValue));
    }
}
