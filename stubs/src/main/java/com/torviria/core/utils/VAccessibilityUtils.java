package com.torviria.core.utils;

// Stand-in for the UI library's VAccessibilityUtils.

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class VAccessibilityUtils {
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
