/*
 * Wraps Java reflection so callers can reach platform APIs by name. Each helper looks up a class,
 * method, constructor or field and uses it. On any lookup or invocation failure it logs through
 * LogUtils and returns null (or does nothing) instead of throwing. The inset and brightness
 * helpers at the end reach WindowManager.LayoutParams and PowerManager through
 * invokeMethodForResult, invokeStaticMethodForResult and invokeMethod.
 */
package com.vivo.card.common.utils;

import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UpSlideCompatibleUtils {

    private final static String TAG = "UpSlideCompatibleUtils";

    public static boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Resolves with Class.forName, which also initializes the class. A missing class is logged and
     * yields null, and each caller in this class checks for that null before going further.
     */
    public static Class<?> getClass(String className) {
        Class<?> clarry = null;
        try {
            clarry = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "getClass: " + e);
        }
        return clarry;
    }

    /**
     * getMethod finds only public methods, inherited ones included, with exactly the given
     * parameter types; null params and values mean a no-argument method. The class object is
     * passed as the receiver, which Method.invoke ignores for static methods. A missing class, a
     * missing method or any invocation failure all return null, so that return cannot be told
     * apart from a method that really returned null.
     */
    public static Object invokeStaticMethodForResult(String className, String methodName, Class<?>[] params, Object[] values) {
        Class<?> clarry = getClass(className);
        if (clarry == null) {
            return null;
        }
        Method method = null;
        try {
            method = clarry.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeStaticMethodForResult: " + e);
            return null;
        }
        try {
            return method.invoke(clarry, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeStaticMethodForResult: " + e);
            return null;
        }
    }

    /**
     * Same lookup as invokeStaticMethodForResult, but the result is discarded and failures are
     * only logged.
     */
    public static void invokeStaticMethod(String className, String methodName, Class<?>[] params, Object[] values) {
        Class<?> clarry = getClass(className);
        if (clarry == null) {
            return;
        }
        Method method = null;
        try {
            method = clarry.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "invokeStaticMethod: " + e);
            return;
        }
        try {
            method.invoke(clarry, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeStaticMethod: " + e);
        }
    }

    /**
     * The public method is looked up on the object's runtime class, so object must not be null;
     * the result comes back boxed, or null on failure.
     */
    public static Object invokeMethodForResult(Object object, String methodName, Class<?>[] params, Object[] values) {
        Method method = null;
        try {
            method = object.getClass().getMethod(methodName, params);
        } catch (NoSuchMethodException  e) {
            LogUtils.e(TAG, "invokeMethodForResult: " + e);
            return null;
        }
        try {
            return method.invoke(object, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeMethodForResult: " + e);
            return null;
        }
    }

    public static void invokeMethod(Object object, String methodName, Class<?>[] params, Object[] values) {
        Method method = null;
        try {
            method = object.getClass().getMethod(methodName, params);
        } catch (NoSuchMethodException  e) {
            LogUtils.e(TAG, "invokeMethod: " + e);
            return;
        }
        try {
            method.invoke(object, values);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeMethod: " + e);
        }
    }

    /**
     * Only public constructors are found, and any reflective failure leaves the result null,
     * including an exception thrown by the constructor itself.
     */
    public static Object createObject(String className, Class<?>[] params, Object[] values) {
        Class<?> clarry = getClass(className);
        if (clarry == null) {
            return null;
        }
        Object object = null;
        try {
            Constructor<?> method = clarry.getConstructor(params);
            object = method.newInstance(values);
        } catch (Exception  e) {
            LogUtils.e(TAG, "createObject: " + e);
        }
        return object;
    }

    /**
     * Unlike createObject, getDeclaredConstructor also finds non-public constructors, but only
     * those declared on the class itself; setAccessible opens them before newInstance.
     */
    public static Object createObjectForAboveQ(String className, Class<?>[] params, Object[] values) {
        Class<?> clarry = getClass(className);
        if (clarry == null) {
            return null;
        }
        Object object = null;
        try {
            Constructor<?> method = clarry.getDeclaredConstructor(params);
            method.setAccessible(true);
            object = method.newInstance(values);
        } catch (Exception  e) {
            LogUtils.e(TAG, "createObjectForAboveQ: " + e);
        }
        return object;
    }

    /**
     * Reads a field of any visibility, but getDeclaredField searches only the object's runtime
     * class, not its superclasses; a missing field or a failed read returns null.
     */
    public static Object getFileValue(Object object, String fieldName) {
        Object value = null;
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(object);
        } catch (Exception  e) {
            LogUtils.e(TAG, "getFileValue: " + e);
        }
        return value;
    }

    /**
     * Removes only the navigation-bar bit from the window's fit-insets mask. For example, a mask
     * of 0b0111 and a navigation-bars value of 0b0010 give 0b0111 & ~0b0010 = 0b0101, which is
     * written back with every other inset type unchanged.
     */
    public static void clearNavigationBarsFitInsets(WindowManager.LayoutParams layoutParams) {
        int oldfitInsets = (Integer) invokeMethodForResult(layoutParams, "getFitInsetsTypes", null, null);
        int value = (Integer) UpSlideCompatibleUtils.invokeStaticMethodForResult("android.view.WindowInsets$Type", "navigationBars", null, null);
        int fitInsets = oldfitInsets & ~value;
        setFitInsets(layoutParams, fitInsets);
    }

    /**
     * The int is wrapped in the argument array so that reflection resolves setFitInsetsTypes(int).
     */
    public static void setFitInsets(WindowManager.LayoutParams layoutParams, int insetTypes) {
        invokeMethod(layoutParams, "setFitInsetsTypes", new Class<?>[]{int.class}, new Object[]{insetTypes});
    }

    /**
     * Returns NaN, the platform's invalid brightness value, when the call fails.
     */
    public static float getBrightnessConstraint(PowerManager powerManager, int constraint) {
        // The cast unboxes the Float returned by the reflective call.
        Object value = invokeMethodForResult(powerManager, "getBrightnessConstraint", new Class<?>[]{int.class}, new Object[]{constraint});
        return value == null ? Float.NaN : (float) value;
    }
}
