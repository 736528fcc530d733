/*
 * Answers questions about the display the render engine runs on. getScreenState checks in a fixed
 * order: a car display wins, then a non-foldable device or a foldable on its outer screen gives
 * NORMAL, and only a foldable's inner screen is split by orientation into FOLD_LAND or FOLD_PORT.
 * The device type string is fetched once from FtDeviceInfo and cached in a static field shared by
 * isFoldableDevice, isFlipDevice and getDeviceType. The other helpers read the default display's
 * real size and convert dp to pixels.
 */
package com.vivo.fastrenderengine.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.FtDeviceInfo;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description 屏幕状态工具类
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    /**
     * Compared with width divided by height of the real screen size in isLongScreenRatio; ratios
     * below it count as long.
     */
    private static final float LONG_SCREEN_RATIO_THRESHOLD = 0.88709676F; //长宽比阈值
    /**
     * Cached device type: the empty string means not fetched yet, and the literal "-1" marks a
     * failed fetch so the lookup is not retried.
     */
    private static String mDeviceType = "";
    public static final int SCREEN_STATE_NUM = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SCREEN_STATE {
        int NORMAL = 0;
        int FOLD_PORT = 1;
        int FOLD_LAND = 2;
        int CAR = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DEVICE_TYPE {
        int PHONE = 1;
        int FOLD = 2;
        int FLIP = 3;
    }

    public static boolean isFoldableDevice() {
        // Any non-empty cached value, including "-1", skips the FtDeviceInfo lookup.
        if (!TextUtils.isEmpty(mDeviceType)) {
            return TextUtils.equals(mDeviceType, "foldable");
        }

        try {
            mDeviceType = FtDeviceInfo.getDeviceType();
        } catch (Exception e) {
            LogUtils.d(TAG, "isFoldableDevice: e = " + e);
            mDeviceType = "-1";
        } catch (Error error) {
            LogUtils.d(TAG, "isFoldableDevice: error = " + error);
            mDeviceType = "-1";
        }
        return TextUtils.equals(mDeviceType, "foldable");
    }

    public static boolean isFlipDevice() {
        return getDeviceType() == DEVICE_TYPE.FLIP;
    }

    public static @DEVICE_TYPE int getDeviceType() {
        // Same lazy fill as isFoldableDevice, so whichever runs first fills the shared cache for
        // both.
        if (TextUtils.isEmpty(mDeviceType)) {
            try {
                mDeviceType = FtDeviceInfo.getDeviceType();
            } catch (Exception e) {
                LogUtils.d(TAG, "isFoldableDevice: e = " + e);
                mDeviceType = "-1";
            } catch (Error error) {
                LogUtils.d(TAG, "isFoldableDevice: error = " + error);
                mDeviceType = "-1";
            }
        }
        // Example: "-1" after a failed lookup, or any unknown string, maps to PHONE.
        switch (mDeviceType) {
            case "flip":
                return DEVICE_TYPE.FLIP;
            case "foldable":
                return DEVICE_TYPE.FOLD;
            default:
                return DEVICE_TYPE.PHONE;
        }
    }

    public static boolean isInnerScreenByFoldable(Configuration configuration) {
        try {
            if (isFoldableDevice()) {
                // Keeps only the long-layout bits of Configuration.screenLayout. Example: 0x23 &
                // 0x30 is 0x20 (SCREENLAYOUT_LONG_YES), so the result is false, the outer screen;
                // 0x13 & 0x30 is 0x10, so the result is true.
                int screenLayoutLongMask = configuration.screenLayout & 0x00000030;
                LogUtils.d(TAG, "isInnerScreenByFoldable: screenLayoutLongMask = " + screenLayoutLongMask);
                return (screenLayoutLongMask != 0x00000020);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "isInnerScreenByFoldable: e = " + e);
        }
        // Reached for non-foldable devices and on any exception, such as a null configuration.
        return false;
    }

    public static Point getRealScreenPoint(Context context) {
        // Left at (0, 0) when no display is found; isLongScreenRatio treats that as invalid.
        Point point = new Point();
        Display currentDisplay = getCurrentDisplay(context);
        if (currentDisplay == null) {
            LogUtils.e(TAG, "getRealScreenPoint error: Display is null");
        } else {
            currentDisplay.getRealSize(point);
        }
        return point;
    }
    public static int dp2px(Context context, float dpValue) {
        // The int cast truncates rather than rounds: 10 dp at density 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static @SCREEN_STATE int getScreenState(Context context) {
        try {
            // Checked first, so a car display reports CAR whatever the device type or orientation.
            if (isCarVirtualScreen(context)) {
                LogUtils.d(TAG, "getScreenState: isCarVirtualScreen,return CAR");
                return SCREEN_STATE.CAR;
             }

            //如果不是多屏设备
            if (!isFoldableDevice()) {
                LogUtils.d(TAG, "getScreenState: not foldable device, return NORMAL");
                return SCREEN_STATE.NORMAL;
            }

            //判断是内屏还是外屏
            boolean isInnerScreen = ScreenUtils.isInnerScreenByFoldable(context.getResources().getConfiguration());
            LogUtils.d(TAG, "getScreenState: isInnerScreen = " + isInnerScreen);

            //如果是外屏
            if (!isInnerScreen) {
                LogUtils.d(TAG, "getScreenState: using outer screen, return NORMAL");
                return SCREEN_STATE.NORMAL;
            }

            //根据横竖屏状态判断
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtils.d(TAG, "getScreenState: foldable device in landscape, return FOLD_LAND");
                return SCREEN_STATE.FOLD_LAND;
            } else {
                LogUtils.d(TAG, "getScreenState: foldable device in portrait, return FOLD_PORT");
                return SCREEN_STATE.FOLD_PORT;
            }

        } catch (Exception e) {
            LogUtils.d(TAG, "getScreenState: exception occurred = " + e);
        }
        return SCREEN_STATE.NORMAL;
    }

    public static Display getCurrentDisplay(Context context) {
        WindowManager service = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (service == null) {
            LogUtils.e(TAG, "getCurrentDisplay error: WindowManager is null");
            return null;
        }
        return service.getDefaultDisplay();
    }

    public static boolean isCarVirtualScreen(Context context) {
        Display currentDisplay = getCurrentDisplay(context);
        if (currentDisplay == null) {
            LogUtils.e(TAG, "isCarVirtualScreen error: currentDisplay is null");
            return false;
        }
        // The literal is the receiver of equals, so a display with a null name gives false.
        return "vivo_car_screen".equals(currentDisplay.getName());
    }

    public static boolean isLongScreenRatio(Context context) {
        Point realPoint = getRealScreenPoint(context);
        // Guards against the (0, 0) point getRealScreenPoint returns without a display, before
        // dividing.
        if (realPoint.x <= 0 || realPoint.y <= 0) {
            LogUtils.e(TAG, "isLongScreenRatio error: " + realPoint);
            return true;//宽或高无效时默认视为长屏
        }
        // Float division avoids integer truncation. Example: 1080 x 2400 gives 0.45, below the
        // threshold, so the screen is long; 2000 x 2100 gives about 0.95 and is not.
        if ((float)realPoint.x / realPoint.y < LONG_SCREEN_RATIO_THRESHOLD ) {
            return true;
        }
        return false;
    }
}
