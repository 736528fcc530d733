/*
 * Registers and unregisters activity observers with the system activity manager through
 * reflection. Each of the four methods repeats one pattern: resolve ActivityManagerNative and
 * IActivityManager by class name, obtain the manager from the static getDefault call, look up a
 * method of the given name that takes the observer type, and invoke it with the observer. A null
 * manager is logged as an error. Every reflective or remote failure is caught and logged, so
 * callers never see an exception and cannot tell whether the call took effect.
 */
package com.vivo.card.utils;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;

import vivo.accessibilityenhance.IActivityObserverCompat;
import vivo.contentcatcher.IActivityObserver;

public class ActivityMonitorHelper {
    private static final String TAG = "ActivityMonitorHelper";

    public static void registerActivityObserver(IActivityObserver compatActivityObserver) {
        LogUtil.i(TAG, "[registerActivityObserver]");
        try {
            Class<?> hostActivityManagerNative = ReflectUtils
                    .getClass("android.app.ActivityManagerNative");
            Class<?> hostActivityManagerClass = ReflectUtils
                    .getClass("android.app.IActivityManager");
            // getDefault is called on ActivityManagerNative with IActivityManager as the expected
            // type. A null result means the manager could not be reached, and the invoke is
            // skipped.
            Object hostActivityManagerObj = ReflectUtils.callStaticObjectMethod(hostActivityManagerNative, hostActivityManagerClass, "getDefault", null);
            if (hostActivityManagerObj != null) {
                // getMethod finds only public methods whose parameter list is exactly one
                // IActivityObserver. If IActivityManager lacks such a method,
                // NoSuchMethodException is caught below. An exception thrown by the target itself
                // arrives wrapped in InvocationTargetException.
                Method method = hostActivityManagerClass.getMethod("registerActivityObserver", new Class[]{IActivityObserver.class});
                method.setAccessible(true);
                method.invoke(hostActivityManagerObj, compatActivityObserver);
            } else {
                LogUtil.e(TAG, "[registerActivityObserver] ActivityManagerService is null, registerActivityObserver failed");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[registerActivityObserver] Exception = ", e);
        }
    }

    /**
     * Follows the same sequence as registerActivityObserver, but targets
     * registerActivityObserverCompat with IActivityObserverCompat as the parameter type, and logs
     * through LogUtils rather than LogUtil.
     */
    public static void registerActivityObserverCompat(IActivityObserverCompat compatActivityObserverCompat) {
        LogUtils.i(TAG, "[registerActivityObserverCompat]");
        try {
            Class<?> hostActivityManagerNative = ReflectUtils
                    .getClass("android.app.ActivityManagerNative");
            Class<?> hostActivityManagerClass = ReflectUtils
                    .getClass("android.app.IActivityManager");
            Object hostActivityManagerObj = ReflectUtils.callStaticObjectMethod(hostActivityManagerNative, hostActivityManagerClass, "getDefault", null);
            if (hostActivityManagerObj != null) {
                Method method = hostActivityManagerClass.getMethod("registerActivityObserverCompat", new Class[]{IActivityObserverCompat.class});
                method.setAccessible(true);
                method.invoke(hostActivityManagerObj, compatActivityObserverCompat);
            } else {
                LogUtils.e(TAG, "[registerActivityObserverCompat] ActivityManagerService is null, registerActivityObserver failed");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[registerActivityObserverCompat] Exception = ", e);
        }
    }

    /**
     * Pass the same observer instance that was registered; the object is handed unchanged to the
     * system's unregisterActivityObserver.
     */
    public static void unregisterActivityObserver(IActivityObserver compatActivityObserver) {
        LogUtil.i(TAG, "[unregisterActivityObserver]");
        try {
            Class<?> hostActivityManagerNative = ReflectUtils
                    .getClass("android.app.ActivityManagerNative");
            Class<?> hostActivityManagerClass = ReflectUtils
                    .getClass("android.app.IActivityManager");
            Object hostActivityManagerObj = ReflectUtils.callStaticObjectMethod(hostActivityManagerNative, hostActivityManagerClass, "getDefault", null);
            if (hostActivityManagerObj != null) {
                Method method = hostActivityManagerClass.getMethod("unregisterActivityObserver", new Class[]{IActivityObserver.class});
                method.setAccessible(true);
                method.invoke(hostActivityManagerObj, compatActivityObserver);
            } else {
                LogUtil.e(TAG, "[unregisterActivityObserver] ActivityManagerService is null, unregisterActivityObserver failed");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[unregisterActivityObserver] Exception = ", e);
        }
    }

    /**
     * Counterpart of registerActivityObserverCompat; pass the same IActivityObserverCompat
     * instance that was registered.
     */
    public static void unregisterActivityObserverCompat(IActivityObserverCompat compatActivityObserverCompat) {
        LogUtils.i(TAG, "[unregisterActivityObserverCompat]");
        try {
            Class<?> hostActivityManagerNative = ReflectUtils
                    .getClass("android.app.ActivityManagerNative");
            Class<?> hostActivityManagerClass = ReflectUtils
                    .getClass("android.app.IActivityManager");
            Object hostActivityManagerObj = ReflectUtils.callStaticObjectMethod(hostActivityManagerNative, hostActivityManagerClass, "getDefault", null);
            if (hostActivityManagerObj != null) {
                Method method = hostActivityManagerClass.getMethod("unregisterActivityObserverCompat", new Class[]{IActivityObserverCompat.class});
                method.setAccessible(true);
                method.invoke(hostActivityManagerObj, compatActivityObserverCompat);
            } else {
                LogUtils.e(TAG, "[unregisterActivityObserverCompat] ActivityManagerService is null, unregisterActivityObserverCompat failed");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[unregisterActivityObserverCompat] Exception = ", e);
        }
    }
}
