/*
 * Sets the color, blur radius and corner radii of a BackgroundBlurDrawable by passing each method
 * name, its parameter types and its values to ReflectUtils.callObjectMethod. Each wrapper catches
 * any exception, logs it and returns normally, so a caller gets no signal when a setter was not
 * applied.
 */
package com.vivo.aospblur.extension;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;

public class BackgroundBlurDrawableExtensions {

    private static final String TAG = "BackgroundBlurDrawableExtensions";

    public static void setColor(BackgroundBlurDrawable drawable, int color) {
        try {
            ReflectUtils.callObjectMethod(drawable, "setColor", new Class[]{int.class}, color);
        } catch (Exception e) {
            LogUtils.e(TAG, "reflect setColor occur error,e =" + e);
        }
    }

    public static void setBlurRadius(BackgroundBlurDrawable drawable,int blurRadius) {
        try {
            ReflectUtils.callObjectMethod(drawable, "setBlurRadius", new Class[]{int.class}, blurRadius);
        } catch (Exception e) {
            LogUtils.e(TAG, "reflect setBlurRadius occur error,e =" + e);
        }
    }

    public static void setCornerRadius(BackgroundBlurDrawable drawable, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        try {
            // The radii are passed in top-left, top-right, bottom-left, bottom-right order,
            // matching the four float types declared alongside them.
            ReflectUtils.callObjectMethod(drawable, "setCornerRadius", new Class[]{float.class,float.class,float.class, float.class}, topLeft,topRight,bottomLeft,bottomRight);
        } catch (Exception e) {
            LogUtils.e(TAG, "reflect setCornerRadius occur error,e =" + e);
        }
    }
}
