/*
 * Keeps the first width and height seen for each of two screens in static arrays. Each report is
 * sorted by aspect ratio: a height/width ratio above 1.6 goes to the home slot, anything else to
 * the sub slot. A slot is written only while it is still zero or negative, so later reports never
 * overwrite it. The getters return 0 until the matching slot has been filled.
 */
package com.vivo.card.utils;

import com.vivo.card.common.utils.LogUtils;

public class ScreenUtil {
    private final static String TAG = "ScreenUtil";

    private static final int HOME_SCREEN = 0;
    public static final int SUB_SCREEN = 1;
    /**
     * Index 0 holds the home screen and index 1 the sub screen. Both start at 0, which means not
     * yet known.
     */
    private static int[] mWidths = new int[2];
    private static int[] mHeights = new int[2];

    public static void updateWidthsAndHeights(int width, int height) {
        LogUtils.i(TAG, "updateWidthsAndHeights width = " + width + " ; height = " + height);
        // For example, 1080x2400 gives about 2.22 and goes to home, while 1080x1200 gives about
        // 1.11 and goes to sub. A width of 0 with a positive height gives Infinity and goes to
        // home; 0x0 gives NaN, the comparison is false, and it goes to sub.
        if ((float) height / width > 1.6f) {
            if (mWidths[HOME_SCREEN] <= 0) {
                mWidths[HOME_SCREEN] = width;
            }
            if (mHeights[HOME_SCREEN] <= 0) {
                mHeights[HOME_SCREEN] = height;
            }
        } else {
            if (mWidths[SUB_SCREEN] <= 0) {
                mWidths[SUB_SCREEN] = width;
            }
            if (mHeights[SUB_SCREEN] <= 0) {
                mHeights[SUB_SCREEN] = height;
            }
        }
    }

    /**
     * Any screen value other than SUB_SCREEN reads the home slot.
     */
    public static int getWidth(int screen) {
        int width = screen == SUB_SCREEN ? mWidths[SUB_SCREEN] : mWidths[HOME_SCREEN];
        LogUtils.i(TAG, "getWidth " + width);
        return width;
    }

    public static int getHeight(int screen) {
        int height = screen == SUB_SCREEN ? mHeights[SUB_SCREEN] : mHeights[HOME_SCREEN];
        LogUtils.i(TAG, "getHeight " + height);
        return height;
    }
}
