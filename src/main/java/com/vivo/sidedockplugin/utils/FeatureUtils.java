package com.vivo.sidedockplugin.utils;

/**
 * Side dock features of the device.
 */
public class FeatureUtils {
    private static final String FEATURE_SIDE_DOCK_GESTURE_BAR = "vivo.software.sidedock.gesturebar";

    /**
     * Whether the side dock opens from its own gesture bar window instead of the host's edge
     * swipe.
     */
    public static boolean isSupportGestureBar() {
        return com.vivo.card.common.utils.FeatureUtils.isFeatureSupport(FEATURE_SIDE_DOCK_GESTURE_BAR);
    }
}
