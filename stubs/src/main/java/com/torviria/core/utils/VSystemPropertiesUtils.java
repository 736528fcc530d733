package com.torviria.core.utils;

// Stand-in for the UI library's VSystemPropertiesUtils: android.os.SystemProperties.

import android.os.SystemProperties;

public class VSystemPropertiesUtils {
    public static int get(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
