package com.vivo.springkit.utils;

// Stand-in for the spring kit's VivoUtils: system properties read by LogKit.

import android.os.SystemProperties;

public class VivoUtils {
    public static String getPropertyString(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
