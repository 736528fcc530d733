/*
 * Static getters and setters that read and write the side dock's values in Settings.System under
 * fixed key names, with every value handled as a string. The getters return null when a key has
 * never been written. The setters write through putString, so the caller must be allowed to modify
 * system settings. For most keys a getter and a setter use the same string.
 */
package com.vivo.sidedockplugin.settings;

import android.content.Context;
import android.provider.Settings;

public class SmartSideDockSettingValuesUtils {

    public static String getAppBarState(Context context) {
        // Despite the method's name, this reads the quick-app small-window key that setAppBarState
        // writes.
        return Settings.System.getString(context.getContentResolver(), "upslide_open_quick_app_small_window");
    }

    public static String getAppBarLauncherSupportState(Context context) {
        return Settings.System.getString(context.getContentResolver(), "upslide_side_dock_launcher_support");
    }

    public static String getAppBarAISceneState(Context context) {
        return Settings.System.getString(context.getContentResolver(), "settings_side_dock_ai_scene");
    }

    public static String getAppBarAIRecommendState(Context context) {
        return Settings.System.getString(context.getContentResolver(), "settings_side_dock_ai_recommend");
    }

    public static String getRecentAppState(Context context) {
        // Read and written as a raw string; this class does not interpret its contents.
        return Settings.System.getString(context.getContentResolver(), "settings_side_dock_show_recent_app");
    }

    public static String getAppBarQuickLaunchApps(Context context) {
        // SaveInfoScheduleHelper reads this same key directly when it builds the quick-launch
        // report.
        return Settings.System.getString(context.getContentResolver(), "upslide_quick_launch_apps");
    }

    public static void setAppBarState(Context context, String state) {
        // The state string is stored exactly as given; this method does not validate it.
        Settings.System.putString(context.getContentResolver(), "upslide_open_quick_app_small_window", state);
    }

    public static void setAppBarLauncherSupportState(Context context, String state) {
        Settings.System.putString(context.getContentResolver(), "upslide_side_dock_launcher_support", state);
    }

    public static void setAppBarQuickLaunchApps(Context context, String value) {
        // Replaces the whole stored list at once, so callers pass the full value, not a single
        // entry.
        Settings.System.putString(context.getContentResolver(), "upslide_quick_launch_apps", value);
    }

    public static void setAppBarAISceneState(Context context, String state) {
        Settings.System.putString(context.getContentResolver(), "settings_side_dock_ai_scene", state);
    }

    public static void setAppBarAIRecommendState(Context context, String state) {
        Settings.System.putString(context.getContentResolver(), "settings_side_dock_ai_recommend", state);
    }

    public static void setRecentAppState(Context context, String value) {
        Settings.System.putString(context.getContentResolver(), "settings_side_dock_show_recent_app", value);
    }

    /**
     * This key can only be read; the class has no matching setter.
     */
    public static String getSupportQuickAppWithSmallWindow(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                "settings_side_dock_support_quick_app_with_small_window_feature");
    }
}
