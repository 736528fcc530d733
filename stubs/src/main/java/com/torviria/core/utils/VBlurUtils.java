package com.torviria.core.utils;

// Stand-in for the UI library's VBlurUtils: whether the system blurs behind windows (the
// framework's background-blur property), a global on/off for view blur, and the vendor material
// blur settings of a view, called where the view has them.

import android.os.SystemProperties;
import android.view.View;

public class VBlurUtils {
    private static boolean sGlobalViewBlurEnabled;

    public static boolean isSystemSupportBlur() {
        return SystemProperties.getBoolean("ro.surface_flinger.supports_background_blur", false);
    }

    public static void setGlobalViewBlurEnabled(boolean enabled) {
        sGlobalViewBlurEnabled = enabled;
    }

    public static void setMaterialFPS(View view, int fps) {
        VReflectionUtils.invokeMethod(view, "setMaterialFPS", new Class[]{int.class}, new Object[]{fps});
    }

    public static void setMaterialG2Style(View view, boolean g2) {
        VReflectionUtils.invokeMethod(view, "setMaterialG2Style", new Class[]{boolean.class}, new Object[]{g2});
    }
}
