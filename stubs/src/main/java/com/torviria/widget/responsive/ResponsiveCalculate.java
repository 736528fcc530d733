package com.torviria.widget.responsive;

// Stand-in for the UI library's ResponsiveCalculate: the ResponsiveState of an activity's window,
// from its configuration and the device type (core.utils.VDeviceUtils).

import android.app.Activity;
import android.content.res.Configuration;

import com.torviria.core.utils.VDeviceUtils;

public class ResponsiveCalculate {
    public static ResponsiveState getResponsiveState(Activity activity) {
        if (activity == null) {
            return null;
        }
        Configuration config = activity.getResources().getConfiguration();
        float density = activity.getResources().getDisplayMetrics().density;
        int widthDp = config.screenWidthDp;
        int deviceType;
        if (VDeviceUtils.isPad()) {
            deviceType = 2;
        } else if (VDeviceUtils.isFold()) {
            deviceType = widthDp >= 600 ? 8 : 4;
        } else if (VDeviceUtils.isFlip()) {
            deviceType = 4;
        } else {
            deviceType = 1;
        }
        int windowStatus = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 16 : 1;
        int layout = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        return new ResponsiveState(deviceType, windowStatus,
                new GridLayout(Math.round(widthDp * density), layout, 24, 12));
    }
}
