/*
 * Listens for the package-data-cleared broadcast. When the cleared package matches a fixed package
 * name, it re-reads a set of side dock keys from Settings.System and writes each one back on the
 * load thread pool. The receiver is registered in the constructor and unregistered through
 * onDestroy, so each instance needs exactly one onDestroy. checkToWriteLauncherSupportValue
 * separately seeds the launcher-support key with "open" when it is missing, and marks that it did
 * so.
 */
package com.vivo.sidedockplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;

public class SideDockUpdateMonitor {
    private static final String TAG = "SettingsDataMonitor";

    private Context mUpsldieContext;
    private Context mContext;
    private SideDockBroadcastReceiver mBroadcastReceiver;

    public SideDockUpdateMonitor(Context context, Context upSlideContext) {
        mContext = context;
        mUpsldieContext = upSlideContext;

        // Registration happens in the constructor, so building an instance starts listening at
        // once.
        registerObservers();
    }

    private void registerObservers() {
        mBroadcastReceiver = new SideDockBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        // The package scheme is needed because this broadcast carries the package as a package:
        // URI, which a filter without a data scheme would not match; RECEIVER_EXPORTED lets
        // broadcasts from outside this app reach the receiver.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    private void unRegisterObservers() {
        // Should run once per instance: unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    public void onDestroy() {
        unRegisterObservers();
    }

    private void refreshSettingsData() {
        // Each value is read and then written back under the same key, so the settings are
        // rewritten as they currently stand. The changed-flag key is read with getInt, which falls
        // back to 0 when the key is absent, so it is written back as 0 in that case.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String isQuickSmallWindow = Settings.System.getString(mContext.getContentResolver(), "upslide_open_quick_app_small_window");
                LogUtils.i(TAG, "refreshSettingsData  isQuickSmallWindow = " + isQuickSmallWindow);
                int quickSmallWindowFlag = Settings.System.getInt(mContext.getContentResolver(),
                        "upslide_quick_app_small_window_switcher_changed", 0);
                LogUtils.d(TAG, "refreshSettingsData quick small window changed flag = " + quickSmallWindowFlag);
                String isSideDockLauncherSupport = Settings.System.getString(mContext.getContentResolver(),
                        "upslide_side_dock_launcher_support");
                LogUtils.i(TAG, "refreshSettingsData,isSideDockLauncherSupport=" + isSideDockLauncherSupport);
                String recentAppSettings = Settings.System.getString(mContext.getContentResolver(),
                        "settings_side_dock_show_recent_app");
                LogUtils.d(TAG, "refreshSettingsData, recentAppSettings = " + recentAppSettings);
                String aiRecommendSettings = Settings.System.getString(mContext.getContentResolver(),
                        "settings_side_dock_ai_recommend");
                LogUtils.d(TAG, "refreshSettingsData, aiRecommendSettings = " + aiRecommendSettings);
                String aiSceneAbilitySettings = Settings.System.getString(mContext.getContentResolver(),
                        "settings_side_dock_ai_scene");
                LogUtils.d(TAG, "refreshSettingsData, aiSceneAbilitySettings = " + aiSceneAbilitySettings);

                Settings.System.putString(mContext.getContentResolver(),
                        "upslide_open_quick_app_small_window", isQuickSmallWindow);
                Settings.System.putInt(mContext.getContentResolver(),
                        "upslide_quick_app_small_window_switcher_changed", quickSmallWindowFlag);
                Settings.System.putString(mContext.getContentResolver(),
                        "upslide_side_dock_launcher_support", isSideDockLauncherSupport);
                Settings.System.putString(mContext.getContentResolver(),
                        "settings_side_dock_show_recent_app", recentAppSettings);
                Settings.System.putString(mContext.getContentResolver(),
                        "settings_side_dock_ai_recommend", aiRecommendSettings);
                Settings.System.putString(mContext.getContentResolver(),
                        "settings_side_dock_ai_scene", aiSceneAbilitySettings);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike refreshSettingsData. Only when the key is absent or
     * empty does it write "open" and then set the has-written flag to 1; an existing value leaves
     * both keys untouched.
     */
    public void checkToWriteLauncherSupportValue() {
        String isSideDockLauncherSupport = Settings.System.getString(
                mContext.getContentResolver(), "upslide_side_dock_launcher_support");
        LogUtils.i(TAG, "checkToWriteLauncherSupportValue,isSideDockLauncherSupport=" + isSideDockLauncherSupport);
        if (TextUtils.isEmpty(isSideDockLauncherSupport)) {
            Settings.System.putString(mContext.getContentResolver(),
                    "upslide_side_dock_launcher_support", "open");
            Settings.System.putInt(mContext.getContentResolver(),
                    "settings_side_dock_has_write_launcher_support_default_value", 1);
        }
    }

    public class SideDockBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null or empty action is logged and ignored here, before the equals call below
            // dereferences it.
            if (TextUtils.isEmpty(intent.getAction())) {
                LogUtils.i(TAG, "onReceive,action is null");
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
                LogUtils.i(TAG, "ACTION_PACKAGE_DATA_CLEARED");
                // For a package: URI the scheme-specific part is the bare package name, which is
                // what the comparison below expects.
                String packageName = intent.getData().getSchemeSpecificPart();
                LogUtils.d(TAG, "packageName: " + packageName);
                if (TextUtils.equals("com.vivo.card", packageName)) {
                    refreshSettingsData();
                }
            }
        }
    }
}
