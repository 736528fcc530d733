package com.torviria.core.utils;

// Stand-in for the UI library's VLogUtils: android.util.Log with the library's tag; debug lines
// only while sIsDebugOn (set from the log-control property).

import android.os.SystemProperties;
import android.util.Log;

public class VLogUtils {
    private static final String TAG = "torviria";
    public static boolean sIsDebugOn = "yes".equals(SystemProperties.get("persist.sys.log.ctrl", "no"));

    public static void d(String msg) {
        if (sIsDebugOn) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sIsDebugOn) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + ": " + msg, tr);
    }
}
