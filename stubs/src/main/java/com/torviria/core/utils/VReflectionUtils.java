package com.torviria.core.utils;

// Stand-in for the UI library's VReflectionUtils: reflective look-ups up the class hierarchy,
// vendor methods called where they exist (night mode), and the overseas/OS-name properties.

import android.graphics.Canvas;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VReflectionUtils {
    private static final String TAG = "VReflectionUtils";

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = getDeclaredMethod(target, name, types);
            return method == null ? null : method.invoke(target, args);
        } catch (Exception e) {
            VLogUtils.e(TAG, "invokeMethod " + name, e);
            return null;
        }
    }

    public static Method getDeclaredMethod(Object target, String name, Class<?>... types) {
        return getDeclaredMethod(target instanceof Class ? (Class<?>) target : target.getClass(), name, types);
    }

    public static Method getDeclaredMethod(Class<?> cls, String name, Class<?>... types) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }

    public static Field getDeclaredField(Object target, String name) {
        return getDeclaredField(target instanceof Class ? (Class<?>) target : target.getClass(), name);
    }

    public static Field getDeclaredField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        return null;
    }

    public static boolean isOverSeas() {
        return SystemProperties.get("ro.vivo.product.overseas", "no").contains("yes");
    }

    public static String getOsName() {
        return FtBuild.getOsName();
    }

    /** The vendor View.setNightMode(int), where the framework has it. */
    public static void setNightMode(View view, int mode) {
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    /** The vendor Canvas.setNightMode(int), where the framework has it. */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }
}
