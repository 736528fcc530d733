/*
 * Thin helpers to open a private SharedPreferences file by name and to read or write one boolean
 * in it.
 */
package com.vivo.sidedockplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.card.common.utils.LogUtils;

public class SharedPreferencesUtils {
    private static final String TAG = "SharedPreferencesUtils";

    public static SharedPreferences getSharedPrefrecens(Context mContext, String name) {
        LogUtils.i(TAG,"getSharedPrefrecens,name=" + name);
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(SharedPreferences sharedPreferences, String key,
                                                 boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(SharedPreferences sharedPreferences, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning no success result.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
