package com.torviria.core.utils;

// Stand-in for the UI library's VFontSizeLimitUtils: the system font-size level (1..7, 3 is the
// normal size) from the font scale, and sizes held at a limit level.

import android.content.Context;

public class VFontSizeLimitUtils {
    private static final float[] FONT_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.4f, 1.6f};

    public static int getCurFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < FONT_SCALES.length; i++) {
            if (scale + 0.001f >= FONT_SCALES[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    /** A size (px, already scaled by the font scale) held at the scale of the limit level. */
    public static float resetFontsizeIfneeded(Context context, int size, int limitLevel) {
        if (limitLevel < 1 || limitLevel > FONT_SCALES.length || getCurFontLevel(context) <= limitLevel) {
            return size;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        return size / scale * FONT_SCALES[limitLevel - 1];
    }
}
