/*
 * Pins the app's display density to the display's initial density and holds the static context
 * used by other screen utilities. getDefaultDensityDpi reads the initial density of the default
 * display by reflection and caches it. createDisabledDisplayDpiChangeCfg and
 * onConfigurationChanged use that value to build or rewrite a Configuration, scaling the font size
 * up when the system density is larger. getNewConfigurationContext instead picks a density from
 * the shorter screen side. setOriginContext must be called before getOriginContext is used here or
 * in DeviceStateUtils.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 修改显示工具类
 */
public class DisplayUtils {
    private static final String TAG = "DisplayUtils";
    private static Context sOriginContext;

    /**
     * 0 means not read yet; the -1 from a failed read is never stored, so failures are retried on
     * each call.
     */
    private static int sDefaultDisplayDensity;

    /**
     * 获取初始化的Context
     * @return Context
     */
    public static Context getOriginContext() {
        return sOriginContext;
    }

    /**
     * 静态存储Context
     * @param originContext 静态存储的Context
     */
    public static void setOriginContext(Context originContext) {
        DisplayUtils.sOriginContext = originContext;
    }

    /**
     * 获取不同dpi配置的Context
     * @param context Context
     * @return Context
     */
    public static Context getNewConfigurationContext(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Using the shorter side keeps the choice independent of orientation: 1080 by 2400 gives
        // 1080 and so 480 dpi.
        int size = Math.min(dm.widthPixels, dm.heightPixels);

        // Only this configuration's fontScale survives, because every branch below replaces its
        // densityDpi.
        Configuration override = createDisabledDisplayDpiChangeCfg(
                context);

        LogUtils.i(TAG, "getNewConfigurationContext: currentDensityDp: " + override.densityDpi +
                " widthPixels: " + dm.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        if (size == 1440) {
            override.densityDpi = 640;
        } else if (size == 720) {
            override.densityDpi = 320;
        } else if (size == 1080) {
            override.densityDpi = 480;
        } else if (size == 1260) {
            override.densityDpi = 560;
        } else {
            // Any other size falls back to the device's stable density.
            override.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        LogUtils.i(TAG, "getNewConfigurationContext: result: " + override.densityDpi);
        Context newContext = context.createConfigurationContext(override);
        LogUtils.i(TAG, "getNewConfigurationContext: density: " + Resources.getSystem().getDisplayMetrics().density);
        return newContext;
    }

    /**
     * Prevent users from changing dpi.
     */
    public static Configuration createDisabledDisplayDpiChangeCfg(Context context) {
        // A fresh Configuration leaves its fields undefined, so the derived context overrides only
        // what is set here; with no readable initial density it is returned with nothing set.
        Configuration override = new Configuration();
        int targetDensityDpi = getDefaultDensityDpi();
        if (targetDensityDpi != -1 && override.densityDpi != targetDensityDpi) {
            LogUtils.d(TAG, "createDisabledDisplayDpiChangeCfg: " + targetDensityDpi + "override.densityDpi: " + override.densityDpi);
            //强制dpi为初始dpi
            override.densityDpi = targetDensityDpi;
            LogUtils.d(TAG, "override.fontScale" + override.fontScale);
            // Ratio of the current system density to the initial one; for example, 560 over 480
            // gives about 1.17.
            float realFontSizeRatio = (float) Resources.getSystem().getConfiguration().densityDpi / targetDensityDpi;
            if (override.densityDpi != 0 && realFontSizeRatio >= 1
                    && override.densityDpi == targetDensityDpi
                    && Resources.getSystem().getConfiguration().fontScale
                    > FontSizeLimitUtils.getMaxFontWithoutConsiderDisplaySize()
                    && (0 == override.fontScale || override.fontScale == Resources.getSystem().getConfiguration().fontScale)) {//用户配置的fontsize比初始dpi下限制的字号大，则根据实际dpi变化修改
                // Reached only when the ratio is at least 1 and the system font scale exceeds the
                // FontSizeLimitUtils limit: a system scale of 1.3 at ratio 1.17 becomes about
                // 1.52.
                override.fontScale = Resources.getSystem().getConfiguration().fontScale * realFontSizeRatio;
            }
        }
        LogUtils.d(TAG, "createDisabledDisplayDpiChangeCfg2: " + override.densityDpi);

        return override;
    }

    /**
     * onConfigurationChanged with changed density.
     */
    public static Context onConfigurationChanged(Configuration newConfig, Context context) {
        Context newContext = context;
        int customDpi = getDefaultDensityDpi();
        // Returns the passed context when the density already matches or cannot be read. Otherwise
        // it changes newConfig and the context's live DisplayMetrics in place before creating the
        // new context.
        if (customDpi != -1 && newConfig.densityDpi != customDpi) {
            newConfig.densityDpi = getDefaultDensityDpi();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            //强制dpi为初始dpi
            displayMetrics.densityDpi = customDpi;
            // Density follows the 160-dpi baseline, so 480 dpi gives 3.0; scaledDensity gets the
            // same value, which drops any user font scaling from these metrics.
            displayMetrics.density = getDensity(customDpi);
            displayMetrics.scaledDensity = getDensity(customDpi);
            newContext = context.createConfigurationContext(newConfig);
        }
        return newContext;
    }

    // 读取默认屏幕的初始 dpi，成功后缓存；失败返回 -1
    private static int getDefaultDensityDpi() {
        if (sDefaultDisplayDensity > 0) {
            return sDefaultDisplayDensity;
        }

        try {
            final Class windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            final Method getWindowManagerService = windowManagerGlobal.getMethod("getWindowManagerService");

            getWindowManagerService.setAccessible(true);
            // getWindowManagerService is static, so the class object passed as receiver is
            // ignored.
            final Object windowManager = getWindowManagerService.invoke(windowManagerGlobal);
            final Method getInitialDisplayDensity = windowManager.getClass().getMethod("getInitialDisplayDensity", int.class);

            getInitialDisplayDensity.setAccessible(true);
            // Only the default display is queried, and the result is cached for every later
            // caller.
            final Object densityDpi = getInitialDisplayDensity.invoke(windowManager, Display.DEFAULT_DISPLAY);
            LogUtils.d(TAG, "getDefaultDensityDpi, densityDpi=" + densityDpi);
            sDefaultDisplayDensity = (int) densityDpi;
            return sDefaultDisplayDensity;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDefaultDensityDpi, exception, " + e);
            return -1;
        }
    }

    /**
     * 是否是2K屏幕
     *
     * @return true if the width or height is 1440 pixels.
     */
    public static boolean is2KScreen(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        // Either dimension counts, so both orientations match.
        if (widthPixels == 1440 || heightPixels == 1440) {
            return true;
        }

        return false;
    }

    private static float getDensity(int dpi) {
        // 160 dpi is the baseline density of 1.0, so 640 gives 4.0.
        return dpi / 160f;
    }
}
