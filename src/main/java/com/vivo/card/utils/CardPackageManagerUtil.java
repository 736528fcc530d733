/*
 * Switches the flip-card activity and its widget provider on or off together through the package
 * manager, and only on flip fold devices.
 */
package com.vivo.card.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class CardPackageManagerUtil {

    private static final String PKG = "com.vivo.card";
    private static final String FLIP_CARD_ACTIVITY = "com.vivo.card.ui.FlipCardActivity";
    private static final String FLIP_CARD_WIDGET_PROVIDER = "com.vivo.card.broadcastreceiver.SuperCardWidgetProvider";

    /**
     * 在翻转折叠屏设备上启用/禁用卡片Activity及小部件组件
     */
    public static void enableCardWidgetLauncherActivity(boolean enable, Context context) {
        // On any other device the call does nothing, so the components keep whatever enabled state
        // they already had.
        if (CardUtil.isFlipFoldDevice()) {
            ComponentName cardComponentName = new ComponentName(PKG, FLIP_CARD_ACTIVITY);
            ComponentName cardWidgetComponentName = new ComponentName(PKG, FLIP_CARD_WIDGET_PROVIDER);
            PackageManager pm = context.getPackageManager();
            // Both components are set to the same state in one call; DONT_KILL_APP keeps the app
            // process running while its own components change state.
            if (enable) {
                pm.setComponentEnabledSetting(cardComponentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cardWidgetComponentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(cardComponentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cardWidgetComponentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        }
    }
}
