package com.torviria.animation.property;

import android.util.Property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

    /**
     * Wraps an existing Integer property into an IntegerProperty with the same name;
     * 创建一个可以修改最终的动画属性值的IntegerProperty
     */
    public static <T> IntegerProperty<T> create(Property<T, Integer> property) {
        // Keeps the wrapped property's name and forwards both calls unchanged, so null handling is
        // whatever the wrapped property does.
        IntegerProperty<T> delegate = new IntegerProperty<T>(property.getName()) {
            @Override
            public void set(T o, Integer value) {
                property.set(o, value);
            }

            @Override
            public Integer get(T o) {
                return property.get(o);
            }
        };
        return delegate;
    }

    /**
     * Creates an IntegerProperty that reads and writes through the given getter and setter.
     */
    public static <T> IntegerProperty<T> create(String name, final Get<T> getter, final Set<T> setter) {
        IntegerProperty<T> delegate = new IntegerProperty<T>(name) {
            @Override
            public void set(T o, Integer value) {
                // Unboxing to int throws NullPointerException for a null value; the getter's int
                // is boxed on the way out.
                setter.set(o, value);
            }

            @Override
            public Integer get(T o) {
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
        void set(T object, int value);
    }

    public interface Get<T> {

        /**
         * Getter for property represents by {@code this}.
         *
         * @param object Object with the property to fetch.
         * @return The value of the property requested.
         */
        int get(T object);

    }

    public IntegerProperty(String name) {
        // Integer.class is the value type reported by getType().
        super(Integer.class, name);
    }

    @Override
    public abstract void set(T object, Integer value);
}
