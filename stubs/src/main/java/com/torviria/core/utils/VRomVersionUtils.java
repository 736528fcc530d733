package com.torviria.core.utils;

// Stand-in for the UI library's VRomVersionUtils: ROM version questions answered from the vendor
// build info (android.os.FtBuild) and the overseas property.

import android.content.Context;
import android.os.FtBuild;

public class VRomVersionUtils {
    public static float getCurrentRomVersion() {
        return FtBuild.getRomVersion();
    }

    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    public static boolean isOverSeas() {
        return VReflectionUtils.isOverSeas();
    }

    public static boolean isDomesticStyle(Context context) {
        return !isOverSeas();
    }

    public static boolean isDomesticStyle15(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isDomesticStyle16(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 16.0f;
    }

    public static boolean isGreaterThanVos5_0(Context context) {
        return isOverSeas() && getMergedRomVersion(context) >= 5.0f;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        return isOverSeas() && getMergedRomVersion(context) >= 6.0f;
    }
}
