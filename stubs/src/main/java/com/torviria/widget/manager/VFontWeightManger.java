package com.torviria.widget.manager;

// Stand-in for the UI library's VFontWeightManger: whether the system bold-text setting is on
// (the configuration's font weight adjustment).

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class VFontWeightManger {
    private static final VFontWeightManger INSTANCE = new VFontWeightManger();

    public static VFontWeightManger getInstance() {
        return INSTANCE;
    }

    public boolean getIsBoldFontWeightOpen(Context context) {
        Configuration config = context != null ? context.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return config.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && config.fontWeightAdjustment > 0;
    }
}
