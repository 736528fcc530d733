package com.torviria.animation.property;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    /**
     * Wraps an existing Float property into a FloatProperty with the same name;
     * 创建一个可以修改最终的动画属性值的FloatProperty
     */
    public static <T> FloatProperty<T> create(Property<T, Float> property) {
        // Keeps the wrapped property's name and forwards both calls unchanged, so null handling is
        // whatever the wrapped property does.
        FloatProperty<T> delegate = new FloatProperty<T>(property.getName()) {
            @Override
            public void set(T o, Float value) {
                property.set(o, value);
            }

            @Override
            public Float get(T o) {
                return property.get(o);
            }
        };
        return delegate;
    }

    /**
     * Creates a FloatProperty that reads and writes through the given getter and setter.
     */
    public static <T> FloatProperty<T> create(String name, final Get<T> getter, final Set<T> setter) {
        FloatProperty<T> delegate = new FloatProperty<T>(name) {
            @Override
            public void set(T o, Float value) {
                // Unboxing to float throws NullPointerException for a null value; the getter's
                // float is boxed on the way out.
                setter.set(o, value);
            }

            @Override
            public Float get(T o) {
                return getter.get(o);
            }
        };
        return delegate;
    }

    public interface Set<T> {

        /**
         * Setter for property represents by {@code this}.
         *
         * @param object Object with the property to set.
         * @param value  The value to be set to the named property.
         */
        void set(T object, float value);
    }

    public interface Get<T> {

        /**
         * Getter for property represents by {@code this}.
         *
         * @param object Object with the property to fetch.
         * @return The value of the property requested.
         */
        float get(T object);

    }

    public FloatProperty(String name) {
        // Float.class is the value type reported by getType().
        super(Float.class, name);
    }

    @Override
    public abstract void set(T object, Float value);
}
