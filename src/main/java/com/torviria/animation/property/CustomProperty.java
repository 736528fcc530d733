/*
 * Named float property that ignores the target object: set and get pass the value to and from its
 * own FloatValueHolder, created with the constructor's initial value.
 */
package com.torviria.animation.property;

import com.torviria.animation.google.FloatValueHolder;

public class CustomProperty extends FloatProperty<Object> {
    private final FloatValueHolder mValueHolder;

    public CustomProperty(float initialValue, String name) {
        super(name);
        mValueHolder = new FloatValueHolder(initialValue);
    }

    @Override
    public void set(Object object, Float value) {
        mValueHolder.setValue(value);
    }

    @Override
    public Float get(Object object) {
        return mValueHolder.getValue();
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
