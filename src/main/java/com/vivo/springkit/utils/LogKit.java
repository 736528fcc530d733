/*
 * Wraps Android logging behind one shared tag prefix. Whether debug output is enabled is decided
 * once, when the class is initialized, from two system properties and the build type. The d, v, i
 * and w methods write only while that decision is true, e always writes, and the v-prefixed
 * methods write through VLog with no gate.
 */
package com.vivo.springkit.utils;

import android.os.Build;
import android.util.Log;

import vivo.util.VLog;

public class LogKit {
    public static final String KEY_SPRING_KIT_DEBUG = "persist.debug.springkit";
    /**
     * Exactly "true" turns this on; any other value, including a missing property, leaves it off.
     */
    public static final boolean SPRING_KIT_DEBUG = VivoUtils.getPropertyString(KEY_SPRING_KIT_DEBUG,
            "false").equals("true");
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";

    /**
     * Eng and branddebug builds always get logging, whatever the properties say.
     */
    public static final boolean IS_ENG = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");

    private static final String TAG = "SpringKit-" ;
    private static boolean sIsLogCtrlOpen = false;
    private static boolean sLogEnable= false;
    static{
        try{
            sIsLogCtrlOpen = VivoUtils.getPropertyString(KEY_VIVO_LOG_CTRL,"no").equals("yes");
            // Outside eng builds, both the log-control property and the debug property must be
            // set.
            sLogEnable = IS_ENG || (sIsLogCtrlOpen && SPRING_KIT_DEBUG);
        } catch (Exception e) {
            // e is not gated by sLogEnable, so this failure is logged even while class setup is
            // still running.
            LogKit.e("", e.getMessage());
        }
    }

    public static void d(String tag, String msg) {
        // d writes at verbose priority, just as v does.
        if(sLogEnable) {
            Log.v(TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(sLogEnable) {
            Log.v(TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if(sLogEnable) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(sLogEnable) {
            Log.w(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Errors are written whatever sLogEnable is.
        Log.e(TAG + tag, msg);
    }

    //vivoLog
    public static void vd(String tag, String msg) {
        // The VLog variants skip the sLogEnable check and always write.
        VLog.d(TAG + tag, msg);
    }

    public static void vv(String tag, String msg) {
        VLog.v(TAG + tag, msg);
    }

    public static void vi(String tag, String msg) {
        VLog.i(TAG + tag, msg);
    }

    public static void vw(String tag, String msg) {
        VLog.w(TAG + tag, msg);
    }

    public static void ve(String tag, String msg) {
        VLog.e(TAG + tag, msg);
    }
}
