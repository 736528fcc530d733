package com.torviria.widget.responsive;

// Stand-in for the UI library's GridSystem: the device's default (stable) display density (dpi).

import android.util.DisplayMetrics;

public class GridSystem {
    public static int getDefaultDisplayDensity() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }
}
