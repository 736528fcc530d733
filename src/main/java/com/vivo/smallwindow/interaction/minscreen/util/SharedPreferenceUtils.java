/*
 * Static wrappers over one private SharedPreferences file named min_screen, keyed by the constants
 * declared here. getPrefs opens the file on first use and caches it in mPrefs; it is synchronized
 * so concurrent first calls open it once, and once cached the Context argument is ignored. Every
 * put and remove writes with commit, which blocks until the write completes.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    public static final String LEFT_HISTORY_POSITION_X = "left_history_position_x";
    public static final String LEFT_HISTORY_POSITION_Y = "left_history_position_y";
    public static final String RIGHT_HISTORY_POSITION_X = "right_history_position_x";
    public static final String RIGHT_HISTORY_POSITION_Y = "right_history_position_y";
    public static final String LAST_MIN_SCREEN_POSTION = "last_min_window_postion";

    private static final String SHARE_PRE_TAG = "min_screen";
    private static SharedPreferences mPrefs;
    /**
     * Suffix appended to LAST_MIN_SCREEN_POSTION to keep a separate side for displays other than
     * display 0, as MinScreenUtil.openMinScreenServiceForDisplay reads it.
     */
    public static final String SECOND_DISPLAY = "_second_display";
    public static final String FIST_LOAD_MIN_SCREEN =
            "first_load_min_screen";
    public static final String MIN_SCREEN_SCALE = "min_screen_scale";
    public static final String SETUP_WIZARD_EXIT_STUDY_PAGE = "setup_wizard_exit_page";

    public static synchronized SharedPreferences getPrefs(Context context) {
        if (mPrefs == null) {
            mPrefs = context.getSharedPreferences(SHARE_PRE_TAG, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    public static boolean putFloat(Context context, String tag, float value) {
        // Returns the result of commit, which is true only when the value reached persistent
        // storage.
        return getPrefs(context).edit().putFloat(tag, value).commit();
    }

    public static float getFloat(Context context, String tag, float defValue) {
        return getPrefs(context).getFloat(tag, defValue);
    }

    public static boolean putInt(Context context,String tag, int value) {
        return getPrefs(context).edit().putInt(tag, value).commit();
    }

    public static int getInt(Context context, String tag, int defValue) {
        return getPrefs(context).getInt(tag, defValue);
    }

    public static long getLong(Context context,String tag, long defValue) {
        return getPrefs(context).getLong(tag,defValue);
    }

    public static boolean putLong(Context context, String tag, long value) {
        return getPrefs(context).edit().putLong(tag, value).commit();
    }

    public static boolean putBoolean(Context context, String tag, boolean value) {
        return getPrefs(context).edit().putBoolean(tag, value).commit();
    }

    public static boolean getBoolean(Context context, String tag, boolean defValue) {
        return getPrefs(context).getBoolean(tag, defValue);
    }

    public static boolean putString(Context context, String tag, String value) {
        return getPrefs(context).edit().putString(tag, value).commit();
    }

    public static String getString(Context context, String tag, String defValue) {
        return getPrefs(context).getString(tag, defValue);
    }

    public static void remove(Context context, String tag) {
        // Same synchronous commit as the put methods, but its success result is dropped.
        getPrefs(context).edit().remove(tag).commit();
    }
}
