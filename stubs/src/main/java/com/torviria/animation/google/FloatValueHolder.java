package com.torviria.animation.google;

// Stand-in for the animation library's FloatValueHolder: a float a spring animation can drive
// when there is no object property.

public class FloatValueHolder {
    private float mValue;

    public FloatValueHolder(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }
}
