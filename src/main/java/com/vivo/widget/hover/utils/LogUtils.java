package com.vivo.widget.hover.utils;

import java.lang.reflect.Method;

import vivo.util.VLog;

/**
 * Logging helper that prefixes each message with the calling class and method.
 */
public class LogUtils {
    private static final String TAG = "HoverEffectDebug";
    /**
     * Read once when the class loads; only a property value of 1 turns it on, and init can change
     * it later.
     */
    private static boolean debuggable = getValue("com.torviria.debug", 0) == 1;

    private LogUtils() {
    }

    /**
     * Initialize log status.
     *
     * @param debuggable Debug status.
     */
    public static void init(boolean debuggable) {
        LogUtils.debuggable = debuggable;
    }

    /**
     * Print Info log.
     *
     * @param msg Log info.
     */
    public static void i(String msg) {
        // Frame 3 is taken to be whoever called this method, so calling it through another wrapper
        // would log the wrapper instead. Unlike the other levels, info is logged even when debug
        // is off.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        final String logMsg = caller.getClassName() + "#" + caller.getMethodName() + "--> ";
        VLog.i(TAG, logMsg + msg);
    }

    /**
     * Print Debug log.
     *
     * @param msg Log info.
     */
    public static void d(String msg) {
        // Debug output, including the stack walk, happens only while the debug flag is set.
        if (debuggable) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            final String logMsg = caller.getClassName() + "#" + caller.getMethodName() + "--> ";
            VLog.d(TAG, logMsg + msg);
        }
    }

    /**
     * Print Error log.
     *
     * @param msg Log info.
     */
    public static void e(String msg) {
        if (debuggable) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            final String logMsg = caller.getClassName() + "#" + caller.getMethodName() + "--> ";
            VLog.e(TAG, logMsg + msg);
        }
    }

    /**
     * Print Verbose log.
     *
     * @param msg Log info.
     */
    public static void v(String msg) {
        if (debuggable) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            final String logMsg = caller.getClassName() + "#" + caller.getMethodName() + "--> ";
            VLog.v(TAG, logMsg + msg);
        }
    }

    /**
     * Print Warn log.
     *
     * @param msg Log info.
     */
    public static void w(String msg) {
        if (debuggable) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            final String logMsg = caller.getClassName() + "#" + caller.getMethodName() + "--> ";
            VLog.w(TAG, logMsg + msg);
        }
    }

    /**
     * Read an int system property, falling back to the default on any failure.
     */
    public static int getValue(String property, int defaultValue) {
        int value = defaultValue;
        try {
            // SystemProperties is reached through reflection; any failure, such as the class or
            // method not being found, is swallowed and the default is returned.
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("getInt", String.class, int.class);
            value = (int) method.invoke(cls, property, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * The value is true, show log statement．
     */
    public static boolean debugable() {
        return debuggable;
    }
}
