package com.torviria.core.utils;

// Stand-in for the UI library's VDeviceUtils: device form answered from the vendor device info
// (android.util.FtDeviceInfo) and build info.

import android.os.Build;
import android.os.FtBuild;
import android.util.FtDeviceInfo;

public class VDeviceUtils {
    public static boolean isPad() {
        return "tablet".equals(FtDeviceInfo.getDeviceType());
    }

    public static boolean isFold() {
        return "foldable".equals(FtDeviceInfo.getDeviceType());
    }

    public static boolean isFlip() {
        return "flip".equals(FtDeviceInfo.getDeviceType());
    }

    public static boolean isCommonPhone() {
        return "phone".equals(FtDeviceInfo.getDeviceType());
    }

    public static boolean isVivoPhone() {
        return !Build.UNKNOWN.equals(FtBuild.getOsName());
    }

    /** An overseas build whose ROM is merged with the domestic line (version 14 or below). */
    public static boolean isAarOverSeasMergeRom(float mergedRomVersion) {
        return VReflectionUtils.isOverSeas() && mergedRomVersion <= 14.0f;
    }
}
