/*
 * Answers questions about the device and its screen: device type, real screen size, rotation,
 * system bar heights, navigation mode and dp/px conversion. The type string is read once by
 * reflection from a platform class and cached in sDeviceType, and isDevicePad, isDeviceFold and
 * isDeviceFlip load it on first use. On a foldable device the real width and height come from the
 * registered DeviceStateCallback when one is set. Otherwise they come from the default display's
 * real metrics, which needs DisplayUtils.setOriginContext to have been called first.
 * isDeviceFoldAndScreenAsPad combines the type with those sizes.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 获取屏幕真实宽度工具类，过滤掉影响屏幕大小的系统UI
 * 折叠屏还需考虑折叠状态用于刷新相关配置
 */
public class DeviceStateUtils {

    private static final String TAG = "DeviceTypeUtils";

    private static final String FLIP = "flip";
    private static final String PHONE = "phone";
    private static final String FOLDABLE = "foldable";
    private static final String TABLET = "tablet";

    /**
     * Stays PHONE when the reflective lookup fails.
     */
    private static String sDeviceType = PHONE;

    /**
     * 展开后长宽比小于1.8认为是平板尺寸
     */
    private static final float FOLD_RATIO = 1.8f;

    /**
     * Set only on success, so after a failure every isDevice* call repeats the reflection.
     */
    private static boolean sHasInitDeviceType = false;

    private static DeviceStateCallback sDeviceStateCallback;

    /**
     * 获取当前设备类型
     */
    public static void getDeviceType() {
        try {
            Class fTDeviceClass = Class.forName("android.util.FtDeviceInfo");
            Method judge = fTDeviceClass.getDeclaredMethod("getDeviceType");
            judge.setAccessible(true);

            // Static method, so the receiver is null; the finally block logs the resulting type on
            // both the success and the failure path.
            sDeviceType = (String) judge.invoke(null);
            sHasInitDeviceType = true;
            return;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDeviceType error! e: " + e);
        } finally {
            LogUtils.i(TAG, "Device is " + sDeviceType);
        }
    }

    /**
     * 当前设备是否是平板
     */
    public static boolean isDevicePad() {
        if (!sHasInitDeviceType) {
            getDeviceType();
        }
        return TextUtils.equals(TABLET, sDeviceType);
    }

    /**
     * 当前设备是否是折叠屏
     */
    public static boolean isDeviceFold() {
        if (!sHasInitDeviceType) {
            getDeviceType();
        }
        return TextUtils.equals(FOLDABLE, sDeviceType);
    }

    /**
     * 当前设备是否是翻转屏
     */
    public static boolean isDeviceFlip() {
        if (!sHasInitDeviceType) {
            getDeviceType();
        }
        return TextUtils.equals(FLIP, sDeviceType);
    }

    /**
     *
     * @param context
     * @return 展开态是否是平板尺寸
     */
    public static boolean isDeviceFoldAndScreenAsPad(Context context) {
        // Devices that are not foldable return false without reading any sizes.
        if (!isDeviceFold()) {
            return false;
        }

        float height = getRealWindowHeight(context);
        float width = getRealWindowWidth(context);

        // Divides the longer side by the shorter, so orientation does not matter: 2200 by 1800
        // gives about 1.22, below 1.8, so true; 2400 by 1080 gives about 2.22, so false.
        return ((height > width) ? height / width : width / height) < FOLD_RATIO;
    }

    /**
     * 基于支持折叠屏技术得以提供方法获取屏幕真实宽度用于布局
     */
    public static int getRealWindowWidth(Context context) {
        if (isDeviceFold()) {
            try {
                // Exceptions thrown by the callback are caught, and the method falls back to
                // display metrics below.
                if (sDeviceStateCallback != null) {
                    LogUtils.d(TAG, "getRealWindowWidth,weight:" + sDeviceStateCallback.getScreenWidth());
                    return sDeviceStateCallback.getScreenWidth();
                } else {
                    LogUtils.d(TAG, "getRealWindowWidth,SideDockCallback is null");
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "getRealWindowWidth,exception:" + e);
            }

        }
        // Real metrics cover the whole default display, including the areas taken by system bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) DisplayUtils.getOriginContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 基于支持折叠屏技术得以提供方法获取屏幕真实高度用于布局
     */
    public static int getRealWindowHeight(Context context) {
        if (isDeviceFold()) {
            try {
                if (sDeviceStateCallback != null) {
                    LogUtils.d(TAG, "getRealWindowHeight,heigt:" + sDeviceStateCallback.getScreenHeight());
                    return sDeviceStateCallback.getScreenHeight();
                } else {
                    LogUtils.d(TAG, "getRealWindowHeight,SideDockCallBack is null");
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "getRealWindowHeight,exception:" + e);
            }

        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) DisplayUtils.getOriginContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取当前屏幕旋转角度
     */
    public static int getRotation(int displayId, Context context) {
        Display display = ((DisplayManager) DisplayUtils.getOriginContext().getSystemService(Context.DISPLAY_SERVICE))
                .getDisplay(displayId);
        // An unknown display id yields no Display, and that is reported as ROTATION_0.
        if (display == null) {
            return Surface.ROTATION_0;
        }
        return display.getRotation();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension, which leaves the
        // height at 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * 根据手机的分辨率 dip 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, which casts to 36
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 注册监听折叠屏状态回调，在回调中刷新状态相关参数
     *
     * @param callback
     */
    public static void setDeviceStateCallback(DeviceStateCallback callback) {
        // Single static slot: a new callback replaces the old one, and null sends the size getters
        // back to display metrics.
        sDeviceStateCallback = callback;
    }

    /**
     * 状态接口
     */
    public interface DeviceStateCallback {

        /**
         * get status of screen
         *
         * @return width
         */
        public int getScreenWidth();

        /**
         * get status of screen
         *
         * @return height
         */
        public int getScreenHeight();
    }

    /**
     * 是否是导航条
     * @param context
     * @return
     */
    public static boolean isNavigationBar(Context context) {
        int navigationType = getNavigationType(context);
        // A missing setting reads as 0 through the default below, so it also counts as the
        // three-button bar.
        return navigationType == 0;
    }

    /**
     * 导航类型
     * 三按键0 手势1
     * @param context
     * @return
     */
    public static int getNavigationType(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", 0);
    }

    public static boolean isPortrait(int rotation) {
        // ROTATION_90 and ROTATION_270 count as landscape.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

}
