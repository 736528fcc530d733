/*
 * Platform helpers: read a system property by reflection, test whether the default locale lays out
 * right to left, and round the default display's refresh rate to a standard bucket.
 */
package com.torviria.animation.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

public class VivoUtils {
    private static final String TAG = "VivoUtils";

    public static String getPropertyString(String property, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection; any failure, such as the class or method being unavailable, leaves
            // defaultValue as the result.
            Class<?> sysProp = Class.forName("android.os.SystemProperties");
            value = (String) sysProp.getMethod("get", String.class, String.class).invoke(sysProp, property, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int getRefreshRate(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        float rate = display.getRefreshRate();
        LogKit.d("getRefreshRate", "rate=" + rate);
        int ret;
        // Buckets absorb small deviations, e.g. 59.94 gives 60 and 89.9 gives 72; rates below 20
        // or from 150 up, such as 165, are truncated and returned as they are.
        if (rate >= 20 && rate < 59) {
            ret = 30;
        } else if (rate >= 59 && rate < 65) {
            ret = 60;
        } else if (rate >= 65 && rate < 90) {
            ret = 72;
        } else if (rate >= 90 && rate < 120) {
            ret = 90;
        } else if (rate >= 120 && rate < 140) {
            ret = 120;
        } else if (rate >= 140 && rate < 150) {
            ret = 144;
        } else {
            ret = (int) rate;
        }
        return ret;
    }

}
