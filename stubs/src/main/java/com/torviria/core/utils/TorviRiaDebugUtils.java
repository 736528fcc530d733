package com.torviria.core.utils;

// Stand-in for the UI library's TorviRiaDebugUtils: logs which library component (and version)
// a view is, while library debug logging is on.

import android.view.View;

public class TorviRiaDebugUtils {
    public static void setTorviRiaDebugUtils(View view, String version) {
        VLogUtils.d("TorviRiaDebugUtils", VStringUtils.getObjectSimpleName(view) + " version " + version);
    }

    public static void setTorviRiaDebugUtils(View view, boolean add, String name) {
        VLogUtils.d("TorviRiaDebugUtils", VStringUtils.getObjectSimpleName(view) + (add ? " + " : " - ") + name);
    }
}
