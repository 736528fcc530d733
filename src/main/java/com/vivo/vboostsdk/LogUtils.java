/*
 * Prefixes log tags with the SDK's fixed marker through logTag; logError writes an exception's
 * full stack trace at error level under that tag.
 */
package com.vivo.vboostsdk;

import android.util.Log;

public abstract class LogUtils {

    private static final String TAG = "_V_VBoostSDK-";

    public static void logError(String logTag, Exception e) {
        Log.e(logTag(logTag), Log.getStackTraceString(e));
    }

    /**
     * For example, "SceneManager" becomes "_V_VBoostSDK-SceneManager".
     */
    public static String logTag(String logTag) {
        return StringUtils.concat(TAG, logTag);
    }
}
