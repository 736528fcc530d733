/*
 * Wraps VLog with a fixed tag prefix and gates debug output on a switch computed once, when the
 * class loads.
 */
package com.vivo.quickpaysdk;

import android.os.Build;

import vivo.util.VLog;

public class LogUtils {
    private static final String TAG_PREFIX = "QuickpaySdk/";
    private static final boolean DEBUG = true;

    private static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";

    private static final Boolean BUILD_ENG = "eng".equals(Build.TYPE);
    private static final boolean VIVO_LOG_ON = "yes".equals(getProperty(KEY_VIVO_LOG_CTRL, "no"));

    /**
     * Because DEBUG is true, this flag is always on, and so is d(), whatever the build type or the
     * property.
     */
    private static final boolean LOG_SWITCH_FLAG = BUILD_ENG || VIVO_LOG_ON || DEBUG;

    public static void d(String tag, String msg) {
        if (LOG_SWITCH_FLAG) {
            VLog.d(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * Unlike d(), these methods log on every call.
     */
    public static void w(String tag, String msg) { VLog.w(TAG_PREFIX + tag, msg); }

    public static void i(String tag, String msg) { VLog.i(TAG_PREFIX + tag, msg); }

    public static void e(String tag, String msg) { VLog.e(TAG_PREFIX + tag, msg); }

    public static void e(String tag, String msg, Throwable tr) { VLog.e(TAG_PREFIX + tag, msg, tr); }

    /**
     * Calls SystemProperties.get(key, default) by reflection. On any exception it logs and returns
     * defaultValue, so VIVO_LOG_ON falls back to false.
     */
    private static String getProperty(String propertyKey, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> systemProPerties = Class.forName("android.os.SystemProperties");
            value = (String) systemProPerties.getMethod("get", String.class, String.class)
                    .invoke(systemProPerties, propertyKey, defaultValue);
        } catch (Exception e) {
            VLog.e(TAG_PREFIX, "getProperty error", e);
        }
        return value;
    }
}
