/*
 * Static Property singletons that animations can drive by name. VALUE and VALUE_INT keep their
 * number inside the property itself. Every other property maps a float onto one View attribute:
 * scale, alpha, background color, elevation, a margin, a padding side, a scroll offset, or layout
 * width or height. Integer View attributes are widened to float on get and truncated with
 * intValue() on set, and setters that edit layout params in place call requestLayout().
 */
package com.torviria.animation.property;

import android.graphics.drawable.ColorDrawable;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.animation.utils.LogKit;

public class ViewProperties {
    private static final String TAG = "ViewProperties";

    /**
     * constant, linear animation, the value is set by setValue(..), and it is a number independent of the view,
     * the control uses this as the final value;
     * 常量,线性动画值,通过setValue(..)来设置value,与View属性无关的数值,动画控制以此为最终值;
     */
    public static Property<Object, Float> VALUE = new FloatProperty<Object>("VALUE") {
        /**
         * keep the value of the property, because it is a constant animation, it is not necessary to obtain
         * the latest value from the view/control;<br>
         * 保持属性的值,因为是常量动画,不必从view/control中获取最新值;
         */
        private float tempValue = 0F;

        // Ignores the target object: every caller of VALUE shares one stored number, so two
        // animations driving it at once see each other's writes.
        @Override
        public Float get(Object object) {
            return tempValue;
        }

        @Override
        public void set(Object object, Float value) {
            // Unboxes the Float, so a null value throws NullPointerException; any float, negatives
            // included, is kept as is.
            tempValue = value;
        }
    };

    public static Property<Object, Integer> VALUE_INT = new IntegerProperty<Object>("VALUE_INT") {
        /**
         * keep the value of the property, because it is a constant animation, it is not necessary to obtain
         * the latest value from the view/control;<br>
         * 保持属性的值,因为是常量动画,不必从view/control中获取最新值;
         */
        private int tempValue = 0;

        @Override
        public Integer get(Object object) {
            return tempValue;
        }

        @Override
        public void set(Object object, Integer value) {
            tempValue = value;
        }
    };

    /**
     * Uniform scale: get reports only scaleX, while set writes the same factor to both axes, so
     * unequal axes become equal on the first set.
     */
    public static Property<View, Float> SCALE = new FloatProperty<View>("SCALE") {
        @Override
        public Float get(View object) {
            return object.getScaleX();
        }

        @Override
        public void set(View object, Float value) {
            object.setScaleX(value);
            object.setScaleY(value);
        }
    };

    public static Property<View, Float> ALPHA = new FloatProperty<View>("ALPHA") {
        @Override
        public Float get(View object) {
            return object.getAlpha();
        }

        @Override
        public void set(View object, Float value) {
            object.setAlpha(value);
        }
    };

    public static Property<View, Float> BACKGROUND_COLOR = new FloatProperty<View>("BACKGROUND_COLOR") {
        @Override
        public Float get(View object) {
            try {
                // Reading needs a ColorDrawable background: another drawable type throws
                // ClassCastException and no background throws NullPointerException, both caught
                // here.
                return (float) ((ColorDrawable) object.getBackground()).getColor();
            } catch (ClassCastException | NullPointerException e) {
                // Appending an empty string logs a null message as the text null; the null return
                // means no color could be read.
                LogKit.e(TAG, e.getMessage() + "");
                return null;
            }
        }

        @Override
        public void set(View object, Float value) {
            // intValue() turns the float back into the ARGB int for setBackgroundColor; a null
            // value throws NullPointerException.
            object.setBackgroundColor(value.intValue());
        }
    };

    public static Property<View, Float> ELEVATION = new FloatProperty<View>("ELEVATION") {
        @Override
        public Float get(View object) {
            return object.getElevation();
        }

        @Override
        public void set(View object, Float value) {
            object.setElevation(value);
        }
    };

    /**
     * Requires MarginLayoutParams: get and set cast the view's layout params, so a view whose
     * parent supplies another params type throws ClassCastException, which, unlike in
     * BACKGROUND_COLOR, is not caught.
     */
    public static Property<View, Float> MARGIN_LEFT = new FloatProperty<View>("MARGIN_LEFT") {
        @Override
        public Float get(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).leftMargin;
        }

        // intValue() truncates toward zero, so an animated 10.9 becomes a 10 px margin and -3.7
        // becomes -3.
        @Override
        public void set(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).leftMargin = value.intValue();
            // The margin is changed in the params object in place, which does not by itself
            // relayout the view; requestLayout() makes the new margin take effect.
            object.requestLayout();
        }
    };

    public static Property<View, Float> MARGIN_RIGHT = new FloatProperty<View>("MARGIN_RIGHT") {
        @Override
        public Float get(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).rightMargin;
        }

        @Override
        public void set(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).rightMargin = value.intValue();
            object.requestLayout();
        }
    };

    public static Property<View, Float> MARGIN_TOP = new FloatProperty<View>("MARGIN_TOP") {
        @Override
        public Float get(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).topMargin;
        }

        @Override
        public void set(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).topMargin = value.intValue();
            object.requestLayout();
        }
    };

    public static Property<View, Float> MARGIN_BOTTOM = new FloatProperty<View>("MARGIN_BOTTOM") {
        @Override
        public Float get(View object) {
            return (float) ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).bottomMargin;
        }

        @Override
        public void set(View object, Float value) {
            ((ViewGroup.MarginLayoutParams) object.getLayoutParams()).bottomMargin = value.intValue();
            object.requestLayout();
        }
    };

    /**
     * Padding has no per-side setter, so set rereads the other three current sides and passes them
     * back unchanged to setPadding along with the new left value.
     */
    public static Property<View, Float> PADDING_LEFT = new FloatProperty<View>("PADDING_LEFT") {
        @Override
        public Float get(View object) {
            return (float) object.getPaddingLeft();
        }

        @Override
        public void set(View object, Float value) {
            // setPadding requests layout itself, so unlike the margin properties no explicit
            // requestLayout() follows.
            object.setPadding(value.intValue(), object.getPaddingTop(), object.getPaddingRight(),
                object.getPaddingBottom());
        }
    };

    /**
     * Right side of the same read-three, write-four scheme.
     */
    public static Property<View, Float> PADDING_RIGHT = new FloatProperty<View>("PADDING_RIGHT") {
        @Override
        public Float get(View object) {
            return (float) object.getPaddingRight();
        }

        @Override
        public void set(View object, Float value) {
            object.setPadding(object.getPaddingLeft(), object.getPaddingTop(), value.intValue(),
                object.getPaddingBottom());
        }
    };

    public static Property<View, Float> PADDING_TOP = new FloatProperty<View>("PADDING_TOP") {
        @Override
        public Float get(View object) {
            return (float) object.getPaddingTop();
        }

        @Override
        public void set(View object, Float value) {
            object.setPadding(object.getPaddingLeft(), value.intValue(), object.getPaddingRight(),
                object.getPaddingBottom());
        }
    };

    public static Property<View, Float> PADDING_BOTTOM = new FloatProperty<View>("PADDING_BOTTOM") {
        @Override
        public Float get(View object) {
            return (float) object.getPaddingBottom();
        }

        @Override
        public void set(View object, Float value) {
            object.setPadding(object.getPaddingLeft(), object.getPaddingTop(), object.getPaddingRight(),
                value.intValue());
        }
    };

    /**
     * Scroll offsets move the view's content inside its bounds, not the view itself; the float is
     * truncated to whole pixels.
     */
    public static Property<View, Float> SCROLL_X = new FloatProperty<View>("SCROLL_X") {
        @Override
        public Float get(View object) {
            return (float) object.getScrollX();
        }

        @Override
        public void set(View object, Float value) {
            object.setScrollX(value.intValue());
        }
    };

    public static Property<View, Float> SCROLL_Y = new FloatProperty<View>("SCROLL_Y") {
        @Override
        public Float get(View object) {
            return (float) object.getScrollY();
        }

        @Override
        public void set(View object, Float value) {
            object.setScrollY(value.intValue());
        }
    };

    /**
     * The property name is VIEW_WIDTH, not WIDTH, and that is what getName() returns.
     */
    public static Property<View, Float> WIDTH = new FloatProperty<View>("VIEW_WIDTH") {
        @Override
        public Float get(View object) {
            // Returns the requested width from layout params, not the measured size: MATCH_PARENT
            // reads as -1 and WRAP_CONTENT as -2, so an animation starting from get begins at that
            // number.
            return (float) object.getLayoutParams().width;
        }

        @Override
        public void set(View object, Float value) {
            // Any LayoutParams type works here, as no cast is made; the in-place write needs
            // requestLayout() to apply.
            object.getLayoutParams().width = value.intValue();
            object.requestLayout();
        }
    };

    /**
     * Height counterpart of WIDTH, registered under the name VIEW_HEIGHT.
     */
    public static Property<View, Float> HEIGHT = new FloatProperty<View>("VIEW_HEIGHT") {
        @Override
        public Float get(View object) {
            return (float) object.getLayoutParams().height;
        }

        @Override
        public void set(View object, Float value) {
            object.getLayoutParams().height = value.intValue();
            object.requestLayout();
        }
    };

}
