/*
 * Gates android.util.Log output behind flags computed once, at class load, from Build.TYPE and two
 * system properties. Debug and verbose calls need an eng or branddebug build, or both properties
 * switched on. Info and warning need such a build or the log-control property alone. Error calls
 * always print, and every tag is the shared prefix plus the caller's name.
 */
package com.torviria.animation.utils;

import android.os.Build;
import android.util.Log;

public class LogKit {

    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";

    public static final boolean IS_ENG = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");

    public static final String KEY_VANIMTION_DEBUG = "persist.debug.vanimtion";
    public static final boolean VANIMTION_DEBUG = VivoUtils.getPropertyString(KEY_VANIMTION_DEBUG, "false").equals("true");

    private static final String TAG = "VAnimation-";

    private static boolean sIsLogCtrlOpen = false;

    /**
     * Declared before the static block so these defaults, including sErrLog, are set when it runs;
     * if it throws, the debug and info flags stay false.
     */
    private static boolean sLogEnable = false;
    private static boolean sImpLog = false;
    private static boolean sErrLog = true;

    static {
        try {
            boolean logCtrlOn = VivoUtils.getPropertyString(KEY_VIVO_LOG_CTRL, "no").equals("yes");
            sIsLogCtrlOpen = logCtrlOn;
            sLogEnable = IS_ENG || (sIsLogCtrlOpen && VANIMTION_DEBUG);
            sImpLog = IS_ENG || sIsLogCtrlOpen;
        } catch (Exception e) {
            // Reported through e(), which prints because sErrLog is already true here.
            e("", e.getMessage());
        }
    }

    public static void d(String className, String msg) {
        if (sLogEnable) {
            Log.d(TAG + className, msg);
        }
    }

    public static void v(String className, String msg) {
        if (sLogEnable) {
            Log.v(TAG + className, msg);
        }
    }

    public static void i(String className, String msg) {
        if (sImpLog) {
            Log.i(TAG + className, msg);
        }
    }

    public static void w(String className, String msg) {
        if (sImpLog) {
            Log.w(TAG + className, msg);
        }
    }

    public static void e(String className, String msg) {
        if (sErrLog) {
            Log.e(TAG + className, msg);
        }
    }
}
