/*
 * Thin static wrapper over SharedPreferences: every method opens the named file in MODE_PRIVATE
 * and reads or writes one typed key. Writers other than putIntApply use commit, which blocks until
 * the value is on disk and returns whether it succeeded. putIntApply uses apply, which updates
 * memory at once and writes in the background with no result. PREFERENCE_NAME is the file that
 * CardDataUtil keeps the card settings in.
 */
package com.vivo.card.utils;

import android.content.Context;

public class CardPrefManager {
    private static final String TAG = "CardPrefManager";
    public static final String PREFERENCE_NAME = "cardValues";
    public static final String KEY_PAY_CARD_FUNCTIONS = "pay_card_functions";
    public static final String KEY_CARD_SETTING = "key_card_setting";
    public static final String KEY_RELEASE_INPUT_MONITOR_ON_GAME = "release_input_monitor_on_game";

    /**
     * The stored key strings end in _lock and _black, so lookups must use these exact values
     * rather than the constant names.
     */
    public static final String LOCK_SCREEN_OPEN_CARD_STYLE = "LOCK_SCREEN_OPEN_CARD_STYLE_lock";
    public static final String BLACK_SCREEN_OPEN_CARD_STYLE = "BLACK_SCREEN_OPEN_CARD_STYLE_black";

    /**
     * 存
     */
    public static boolean putBoolean(Context context, String key, boolean value, String preference) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * 取
     */
    public static boolean getBoolean(Context context, String key, boolean defValue, String preference) {
        // Returns defValue when the key is absent; a key saved under a different type makes this
        // and the other getters throw ClassCastException.
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    /**
     * 存
     */
    public static boolean putInt(Context context, String key, int value, String preference) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /**
     * 存
     */
    public static void putIntApply(Context context, String key, int value, String preference) {
        // Suits the main thread when the result is not needed, because apply does not wait for the
        // disk write.
        context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }

    /**
     * 取
     */
    public static int getInt(Context context, String key, int defValue, String preference) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    /**
     * 取
     */
    public static long getLong(Context context, String key, long defValue, String preference) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    /**
     * 存
     */
    public static boolean putLong(Context context, String key, long value, String preference) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }

    public static boolean putString(Context context, String key, String value, String preference) {
        // A null value removes the key, so later getString calls return their default.
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue, String preference) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

}
