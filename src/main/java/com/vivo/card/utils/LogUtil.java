/*
 * Wraps VLog, prefixing every tag with SuperCard. Only d is gated, by LOG_SWITCH_FLAG, which is
 * true on eng builds, when DEBUG is set, or when the log-control system property reads yes. Since
 * DEBUG is true here, d always logs; w, i and e log unconditionally.
 */
package com.vivo.card.utils;

import android.os.Build;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class LogUtil {
    private static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    private static final String TAG_PREFIX = "SuperCard";
    private static final boolean VIVO_LOG_ON;
    private static final boolean DEBUG = true;
    private static final Boolean BUILD_ENG = Build.TYPE.equals("eng");
    private static final boolean LOG_SWITCH_FLAG = BUILD_ENG.booleanValue() || DEBUG || VIVO_LOG_ON;

    static {
        // Runs once at class load; a missing property or a failed lookup yields no, which leaves
        // VIVO_LOG_ON false.
        String property = getProperty(KEY_VIVO_LOG_CTRL, "no");
        VIVO_LOG_ON = property.equals("yes");
    }

    public static void d(String tag, String message) {
        if (LOG_SWITCH_FLAG) {
            VLog.d(TAG_PREFIX + tag, message);
        }
    }

    public static void w(String tag, String message) {
        VLog.w(TAG_PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        VLog.i(TAG_PREFIX + tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        VLog.i(TAG_PREFIX + tag, message, throwable);
    }

    public static void e(String tag, String message) {
        VLog.e(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        VLog.e(TAG_PREFIX + tag, message, throwable);
    }

    /**
     * Calls SystemProperties.get(String, String) by reflection; the static method ignores the cls
     * receiver. Any failure is logged and returns defValue.
     */
    private static String getProperty(String property, String defValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(cls, property, defValue);
            return value;
        } catch (Exception e) {
            VLog.e(TAG_PREFIX, "getProperty error", e);
            return defValue;
        }
    }
}
