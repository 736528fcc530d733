package com.torviria.core.utils;

// Stand-in for the UI library's VTextWeightUtils: sets a TextView's font weight (60 = 600 ...).

import android.graphics.Typeface;
import android.widget.TextView;

public class VTextWeightUtils {
    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 600);
    }

    public static void setTextWeight65(TextView textView) {
        setTextWeightCustom(textView, 650);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 700);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 750);
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(Typeface.create(textView.getTypeface(), Math.max(1, Math.min(1000, weight)), false));
    }

    /** Whether the default (system) font is in use, i.e. no font from a theme replaces it. */
    public static boolean verifyDefaultFont() {
        return Typeface.DEFAULT.equals(Typeface.create((String) null, Typeface.NORMAL));
    }
}
