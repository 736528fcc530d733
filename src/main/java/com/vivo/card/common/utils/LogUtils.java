/*
 * Logs through VLog, keeping the caller's tag and prefixing every message with "SuperCard|", and
 * exposes two debug flags that are computed once at class load.
 */
package com.vivo.card.common.utils;

import android.os.Build;

import java.lang.reflect.Method;

import vivo.util.VLog;

public final class LogUtils {

    private static final String TAG = "SuperCard";
    /**
     * Evaluated once during class initialization, so later changes to logging settings are not
     * picked up while the process runs.
     */
    public static final boolean DEBUG = VLog.isLoggable(TAG, 2) || "eng".equals(Build.TYPE);

    /**
     * True only when the property reads exactly "yes"; a failed lookup returns an empty string and
     * so leaves the flag false.
     */
    public static boolean sDebug = "yes".equals(getSystemProperties("persist.sys.log.ctrl"));

    public static void d(String tag, String msg) {
        VLog.d(tag, connectString(TAG, msg));
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, connectString(TAG, msg));
    }

    public static void i(String tag, String msg) {
        VLog.i(tag, connectString(TAG, msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, connectString(TAG, msg), tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        VLog.d(tag, connectString(TAG, msg), tr);
    }


    public static void w(String tag, String msg) {
        VLog.w(tag, connectString(TAG, msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        VLog.w(tag, connectString(TAG, msg), tr);
    }


    private static String connectString(String a, String b) {
        return a + "|" + b;
    }

    /*内部调用方法*/
    public static String getSystemProperties(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class<?>[] { String.class });
            Object value = method.invoke(clazz, new Object[] { key });
            return (String) value;
        } catch (Exception e) {
            // This runs during class initialization through sDebug; it logs with the compile-time
            // TAG, so the call does not depend on any field that is still unset.
            LogUtils.e(TAG, "exception :" + e);
            return "";
        }
    }
}
