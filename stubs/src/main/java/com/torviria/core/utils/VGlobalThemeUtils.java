package com.torviria.core.utils;

// Stand-in for the UI library's VGlobalThemeUtils: whether a global (theme store) theme is
// applied, and a resource looked up by name in the theme's package when it is. The host has no
// theme engine; a run applies a global theme by setting the property below.

import android.content.Context;
import android.os.SystemProperties;

public class VGlobalThemeUtils {
    static final String PROP_GLOBAL_THEME = "persist.vivo.theme.global";

    public static boolean isApplyGlobalTheme(Context context) {
        return SystemProperties.getBoolean(PROP_GLOBAL_THEME, false);
    }

    public static int getGlobalIdentifier(Context context, int current, boolean applied, String name,
            String type, String packageName) {
        if (!applied) {
            return current;
        }
        int id = context.getResources().getIdentifier(name, type, packageName);
        return id != 0 ? id : current;
    }
}
