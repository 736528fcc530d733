/*
 * Reports whether platform features are supported, either by asking the feature class about a
 * named feature at call time or by reading two feature attributes once at class load. The
 * attribute strings are cached in static fields when the class initializes, so later checks only
 * compare them with "true" and do not see values that change afterwards.
 */
package com.vivo.card.common.utils;

import android.util.FtFeature;

import java.lang.reflect.Method;

public class FeatureUtils {
    private static final String TAG = "FeatureUtils";

    private static final String SIDEDOCK_SUPPORT_BOOST_FREQUENCY = "vivo_sidedock_support_boost_frequency";
    //是否支持超级侧手势
    private static final String FEATURE_VIVO_SOFTWARE_GESTURE_MONITOR_REGION = "vivo.software.gesturemonitor.region";
    private static final String FEATURE_VIVO_SOFTWARE_GLOBALGESTURE = "vivo.software.globalgesture";
    private static final String ATTR_SUPERCARD_SUPPORT = "supercard_support";
    private static final String ATTR_GLOBAL_GESTURE_SUPPORT = "global_gesture_support";
    private static final String SUPPORT_VALUE = "true";

    /**
     * Filled during class initialization; the later comparison with SUPPORT_VALUE is
     * case-sensitive, so "TRUE" or any other string counts as unsupported.
     */
    private static String sSupportGestureMonitorRegion = getSupportGestureMonitorRegion();
    private static String sSupportGlobalGesture = getSupportGlobalGesture();

    public static boolean isFeatureSupport(String feature) {
        boolean isSupport = false;
        // The method is looked up by reflection and the class object passed as receiver, which
        // invoke ignores for a static method; any failure, including a null result on unboxing, is
        // logged and reported as false.
        try {
            Class<?> classType = Class.forName("android.util.FtFeature");
            Method method2 = classType.getMethod("isFeatureSupport", new Class[]{String.class});
            isSupport = (Boolean) method2.invoke(classType, new Object[]{feature});
        } catch (Exception e) {
            LogUtils.i(TAG, "isFeatureSupport feature is " + feature + ", exception-->" + e.getMessage());
        }
        return isSupport;
    }

    public static boolean isSupportDynamicBlur() {
        return isFeatureSupport("vivo.software.rtblur");
    }

    public static boolean isSidedockSupportBoostFrequency() {
        return isFeatureSupport(SIDEDOCK_SUPPORT_BOOST_FREQUENCY);
    }

    private static String getSupportGestureMonitorRegion() {
        return FtFeature.getFeatureAttribute(FEATURE_VIVO_SOFTWARE_GESTURE_MONITOR_REGION,
                ATTR_SUPERCARD_SUPPORT, "false");
    }

    private static String getSupportGlobalGesture() {
        return FtFeature.getFeatureAttribute(FEATURE_VIVO_SOFTWARE_GLOBALGESTURE,
                ATTR_GLOBAL_GESTURE_SUPPORT, "false");
    }

    public static boolean isSupportGestureMonitorRegion() {
        return SUPPORT_VALUE.equals(sSupportGestureMonitorRegion);
    }

    public static boolean isGlobalGestureSupport() {
        return SUPPORT_VALUE.equals(sSupportGlobalGesture);
    }
}
