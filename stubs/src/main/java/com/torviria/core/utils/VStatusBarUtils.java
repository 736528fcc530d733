package com.torviria.core.utils;

// Stand-in for the UI library's VStatusBarUtils: the framework's status bar height.

import android.content.Context;

public class VStatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
