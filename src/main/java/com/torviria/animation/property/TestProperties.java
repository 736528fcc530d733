/*
 * Five View properties expose the view's float X coordinate as Integer, Long, Double, Short and
 * Byte; each get narrows it with a primitive cast, and each set widens the boxed value back to
 * float for setX.
 */
package com.torviria.animation.property;

import android.util.Property;
import android.view.View;

public class TestProperties {

    public static Property<View, Integer> X_INT = new Property<View, Integer>(Integer.class, "X_INT") {
        @Override
        public Integer get(View view) {
            // The cast truncates toward zero, so an X of 12.7 reads as 12, and writing that back
            // moves the view 0.7 px.
            return (int) view.getX();
        }

        @Override
        public void set(View view, Integer i) {
            view.setX((float) i);
        }
    };

    public static Property<View, Long> X_LONG = new Property<View, Long>(Long.class, "X_LONG") {
        @Override
        public Long get(View view) {
            return (long) view.getX();
        }

        @Override
        public void set(View view, Long value) {
            view.setX((float) value);
        }
    };

    public static Property<View, Double> X_DOUBLE = new Property<View, Double>(Double.class, "X_DOUBLE") {
        @Override
        public Double get(View view) {
            return (double) view.getX();
        }

        @Override
        public void set(View view, Double value) {
            view.setX(value.floatValue());
        }
    };

    public static Property<View, Short> X_SHORT = new Property<View, Short>(Short.class, "X_SHORT") {
        @Override
        public Short get(View view) {
            return (short) view.getX();
        }

        @Override
        public void set(View view, Short value) {
            view.setX(value.floatValue());
        }
    };

    public static Property<View, Byte> X_BYTE = new Property<View, Byte>(Byte.class, "X_BYTE") {
        @Override
        public Byte get(View view) {
            // Java narrows float to byte through int, so an X of 300.5 becomes 300 and then wraps
            // to 44.
            return (byte) view.getX();
        }

        @Override
        public void set(View view, Byte value) {
            view.setX(value.floatValue());
        }
    };

}
