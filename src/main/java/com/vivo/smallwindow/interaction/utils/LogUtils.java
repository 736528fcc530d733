package com.vivo.smallwindow.interaction.utils;

import vivo.util.VLog;

/**
 * Log helpers of the small-window library; each level goes to VLog under the caller's tag.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }
}
