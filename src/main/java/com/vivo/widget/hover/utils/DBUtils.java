package com.vivo.widget.hover.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads hover effect values from secure settings.
 */
public class DBUtils {

    /**
     * Return the secure setting value.
     *
     * @param context     The context
     * @param name        Setting name
     * @param defaultMode Value returned when the setting is missing
     */
    public static int getValueFromSettingSecure(Context context, String name, int defaultMode) {
        // A missing setting, or one that is not an integer, raises SettingNotFoundException, and
        // defaultMode is returned instead.
        ContentResolver resolver = context.getContentResolver();
        try {
            return Settings.Secure.getInt(resolver, name);
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e("getValueFromSettingSecure settingNotFoundException: " + e.toString());
            return defaultMode;
        }
    }

    /**
     * Secure setting keys for the hover effect.
     */
    public static final String HOVER_EFFECT_POINTER = "cursor_effect";
    /**
     * Secure setting names read through getValueFromSettingSecure.
     */
    public static final String HOVER_EFFECT_STATE = "cursor_adsorption_effect";
}
