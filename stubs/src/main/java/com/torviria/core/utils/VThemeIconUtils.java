package com.torviria.core.utils;

// Stand-in for the UI library's VThemeIconUtils: night mode, corner radii by the system corner
// ("fillet") level, and the system colours. The dynamic palette is the framework's own
// (android system_accent1_* / system_neutral1_*), where a tone T (0 black .. 100 white) is the
// framework's step 1000 - 10*T. The corner level (0 small .. 3 large, 1 default) comes from a
// property a run can set.

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemProperties;

public class VThemeIconUtils {
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_100 = 100;

    static final String PROP_FILLET_LEVEL = "persist.vivo.fillet.level";
    /** Corner radius in dp of styles 100 (small), 101 (medium), 102 (large) at levels 0..3. */
    private static final int[][] FILLET_DP = {{2, 4, 6, 8}, {4, 8, 12, 16}, {8, 16, 20, 24}};

    public interface ISystemColorRom14 {
        void setViewDefaultColor();

        void setSystemColorRom13AndLess(float alpha);

        void setSystemColorByDayModeRom14(int[] colors);

        void setSystemColorNightModeRom14(int[] colors);

        /** Dynamic (wallpaper) colours, day; a widget without its own keeps its default colours. */
        default void setMyDynamicColor() {
            setViewDefaultColor();
        }

        default void setMyDynamicColorNightMode() {
            setViewDefaultColor();
        }
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getSystemFilletLevel() {
        return Math.max(0, Math.min(3, SystemProperties.getInt(PROP_FILLET_LEVEL, 1)));
    }

    public static boolean getFollowSystemFillet() {
        return true;
    }

    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        return getFilletByStyle(context, style, followSystem, 3);
    }

    public static int getFilletByStyle(Context context, int style, boolean followSystem, int maxLevel) {
        int level = followSystem ? Math.min(getSystemFilletLevel(), maxLevel) : 1;
        int row = Math.max(0, Math.min(2, style - 100));
        return VPixelUtils.dp2Px(context, FILLET_DP[row][Math.max(0, level)]);
    }

    /** One of the four resources, by the system corner level. */
    public static int getSystemFilletRadiusResIdByLevel(int small, int normal, int medium, int large) {
        switch (getSystemFilletLevel()) {
            case 0:
                return small;
            case 2:
                return medium;
            case 3:
                return large;
            default:
                return normal;
        }
    }

    /** Dynamic colours exist from Android 12 on. */
    public static boolean isSystemColorModeEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean getFollowSystemColor() {
        return isSystemColorModeEnable();
    }

    /** The system accent colour, or -1 when there is none. */
    public static int getSystemPrimaryColor() {
        if (!isSystemColorModeEnable()) {
            return -1;
        }
        return Resources.getSystem().getColor(android.R.color.system_accent1_600, null);
    }

    public static int getMyDynamicColorByType(Context context, int type, int index) {
        String name = (type == MY_NEUTRAL ? "system_neutral1_" : "system_accent1_")
                + Math.max(0, Math.min(1000, 1000 - index * 10));
        int id = Resources.getSystem().getIdentifier(name, "color", "android");
        return id == 0 ? Color.GRAY : Resources.getSystem().getColor(id, null);
    }

    /** The colour resource of that name in the app, else the default. */
    public static int getThemeColor(Context context, String name, int defColor) {
        int id = context.getResources().getIdentifier(name.replace('.', '_'), "color", context.getPackageName());
        return id == 0 ? defColor : context.getColor(id);
    }

    /** The theme's accent colour. */
    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.BLUE);
        a.recycle();
        return color;
    }

    public static boolean isBlackSystemColor(int[] colors) {
        return colors != null && colors.length > 2 && (colors[2] & 0x00ffffff) == 0;
    }

    /** The colour lightened by a fifth towards white (for text on dark backgrounds). */
    public static int overlayColorWhite(int color) {
        int r = Color.red(color) + (255 - Color.red(color)) / 5;
        int g = Color.green(color) + (255 - Color.green(color)) / 5;
        int b = Color.blue(color) + (255 - Color.blue(color)) / 5;
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * Gives the widget its colours: its defaults when it does not follow the system colour (or
     * there is none), else the dynamic colours for day or night.
     */
    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        if (!followSystemColor || !isSystemColorModeEnable()) {
            callback.setViewDefaultColor();
        } else if (isNightMode(context)) {
            callback.setMyDynamicColorNightMode();
        } else {
            callback.setMyDynamicColor();
        }
    }
}
