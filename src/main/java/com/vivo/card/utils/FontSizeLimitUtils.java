/*
 * Caps a TextView's text size when the system font scale is above a given level. getSysLevel reads
 * the level table once from a system property through getSystemProperties, caches it in a static
 * array, and falls back to a built-in table. getCurFontLevel maps the current fontScale onto that
 * table as a 1-based level. returnFontsizeIfneeded only computes the capped pixel size, while
 * resetFontsizeIfneeded also applies it. Both report no cap (0 or false) on out-of-range input or
 * on any exception.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.widget.TextView;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;

public class FontSizeLimitUtils {
    private static final String TAG = "FontSizeUtils";
    /**
     * Level table shared by every call; filled on the first getSysLevel call and never cleared.
     */
    private static float[] sSysFontLevel;
    private static final float FONT_SCALE_THRESHLOD = 0.001f;

    public static float returnFontsizeIfneeded(Context context, TextView textView, int textSizeLimitedLevel) {
        try {
            int curFontLevel = getCurFontLevel(context);
            float[] sysFontLevel = getSysLevel();
            LogUtils.i(TAG, "curFontLevel " + curFontLevel);
            LogUtils.i(TAG, "sysFontLevel " + sysFontLevel.length);
            // No cap when the limit is unset, the current level is at or below the limit, or the
            // level lies outside the table. The null check on textView comes after the level
            // lookups, which do not use it.
            if (textSizeLimitedLevel <= 0 || curFontLevel <= textSizeLimitedLevel || curFontLevel <= 0 || curFontLevel > sysFontLevel.length || textView == null) {
                return 0.0f;
            }
            int limitIndex = textSizeLimitedLevel - 1;
            // Divides out the current fontScale to get the unscaled size, then applies the scale
            // of the limit level. Example with the default table: fontScale 1.54 gives level 6;
            // with limit 4 the scale is 1.12, so a 46.2px text becomes 46.2 / 1.54 * 1.12 =
            // 33.6px.
            float fontSize = (textView.getTextSize() / context.getResources().getConfiguration().fontScale) * sysFontLevel[limitIndex];
            LogUtils.d(TAG, "need limt font size, current sys level=" + curFontLevel + ", limit level=" + textSizeLimitedLevel + ", current size=" + textView.getTextSize() + ", limit size=" + fontSize);
            return fontSize;
        } catch (Exception e) {
            LogUtils.e(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
            return 0.0f;
        }
    }

    public static boolean resetFontsizeIfneeded(Context context, TextView textView, int textSizeLimitedLevel) {
        try {
            int curFontLevel = getCurFontLevel(context);
            float[] sysFontLevel = getSysLevel();
            LogUtils.i(TAG, "curFontLevel " + curFontLevel);
            LogUtils.i(TAG, "sysFontLevel " + sysFontLevel.length);
            if (textSizeLimitedLevel <= 0 || curFontLevel <= textSizeLimitedLevel || curFontLevel <= 0 || curFontLevel > sysFontLevel.length || textView == null) {
                return false;
            }
            int limitIndex = textSizeLimitedLevel - 1;
            float fontSize = (textView.getTextSize() / context.getResources().getConfiguration().fontScale) * sysFontLevel[limitIndex];
            LogUtils.d(TAG, "need limt font size, current sys level=" + curFontLevel + ", limit level=" + textSizeLimitedLevel + ", current size=" + textView.getTextSize() + ", limit size=" + fontSize);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the computed pixel size is applied as is.
            textView.setTextSize(0, fontSize);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the 1-based index of the first level whose value plus 0.001 exceeds fontScale, so a
     * fontScale equal to a table value still matches that level after float rounding. A scale
     * above every level returns 3.
     */
    private static int getCurFontLevel(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float[] sysLevel = getSysLevel();
        for (int i = 0; i < sysLevel.length; i++) {
            if (fontScale < sysLevel[i] + 0.001f) {
                return i + 1;
            }
        }
        return 3;
    }

    public static float[] getSysLevel() {
        if (sSysFontLevel != null) {
            return sSysFontLevel;
        }
        try {
            String systemProperties = getSystemProperties("persist.vivo.font_size_level");
            LogUtils.i(TAG, "getSysLevel: " + systemProperties);
            if (systemProperties != null) {
                // Each semicolon-separated entry becomes one level, in property order.
                String[] split = systemProperties.split(";");
                sSysFontLevel = new float[split.length];
                for (int i = 0; i < split.length; i++) {
                    sSysFontLevel[i] = Float.parseFloat(split[i]);
                }
                return sSysFontLevel;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getSysLevel error=" + e.getMessage());
        }
        // Reached when the property is missing or any entry fails to parse; this assignment also
        // replaces an array left partly filled by a failed parse.
        float[] defaultFontLevel = {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        sSysFontLevel = defaultFontLevel;
        return defaultFontLevel;
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection; returns null if the lookup
     * fails.
     */
    public static String getSystemProperties(String key) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            LogUtils.e(TAG, "getSystemProperties exception, e = " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads a single float scale from a system property, returning 1.55 when the property is
     * missing or not a number.
     */
    public static float getMaxFontWithoutConsiderDisplaySize() {
        try {
            String systemProperties = getSystemProperties("persist.vivo.max_font_without_consider_display_size");
            if (systemProperties != null) {
                return Float.parseFloat(systemProperties);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getMaxFontWithoutConsiderDisplaySize error=" + e.getMessage());
        }
        return 1.55f;
    }
}
