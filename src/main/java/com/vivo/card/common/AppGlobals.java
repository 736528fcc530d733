/*
 * Holds process-wide UI state in static fields: screen orientation, top activity and app names,
 * keyguard lock, and whether the shortcut, control or notification panels are expanded. Plain
 * setters write single fields. The three panel flags change only through onGlobalStateChange,
 * which writes them together with the lock flag and announces the lock state on the default
 * EventBus.
 */
package com.vivo.card.common;

import com.vivo.events.KeyguardLockStateChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class AppGlobals {

    private static boolean sIsHorizontalScreen;
    private static String sCurrentTopActivityName;
    private static String sCurrentTopApp;
    private static boolean sIsKeyguardLocked;
    private static boolean sIsShortcutCenterExpand;
    private static boolean sIsControlCenterExpand;
    private static boolean sIsNotificationCenterExpand;

    public static boolean getIsHorizontalScreen() {
        return sIsHorizontalScreen;
    }

    public static void setIsHorizontalScreen(boolean isHorizonScreen) {
        sIsHorizontalScreen = isHorizonScreen;
    }

    public static String getCurrentTopActivityName() {
        return sCurrentTopActivityName;
    }

    public static void setCurrentTopActivityName(String sCurrentTopActivityName) {
        AppGlobals.sCurrentTopActivityName = sCurrentTopActivityName;
    }

    public static String getCurrentTopApp() {
        return sCurrentTopApp;
    }

    public static void setCurrentTopApp(String sCurrentTopApp) {
        AppGlobals.sCurrentTopApp = sCurrentTopApp;
    }

    public static boolean isKeyguardLocked() {
        return sIsKeyguardLocked;
    }

    /**
     * Writes the flag without posting any event, unlike onGlobalStateChange, so
     * KeyguardLockStateChangeEvent subscribers do not learn of this change.
     */
    public static void setKeyguardLocked(boolean sIsKeyguardLocked) {
        AppGlobals.sIsKeyguardLocked = sIsKeyguardLocked;
    }


    public static boolean isShortcutCenterExpand() {
        return sIsShortcutCenterExpand;
    }

    public static boolean isControlCenterExpand() {
        return sIsControlCenterExpand;
    }

    public static boolean issNotificationCenterExpand() {
        return sIsNotificationCenterExpand;
    }

    /**
     * Overwrites all four flags in one step and posts a KeyguardLockStateChangeEvent on every
     * call, even when the lock state is unchanged, so subscribers may receive the same state
     * several times in a row.
     */
    public static void onGlobalStateChange(boolean keyguardLocked, boolean shortcutCenterExpand,
                                           boolean controlCenterExpand, boolean notificationCenterExpand) {
        sIsKeyguardLocked = keyguardLocked;
        sIsShortcutCenterExpand = shortcutCenterExpand;
        sIsControlCenterExpand = controlCenterExpand;
        sIsNotificationCenterExpand = notificationCenterExpand;
        EventBus.getDefault().post(new KeyguardLockStateChangeEvent(sIsKeyguardLocked));
    }

    /**
     * True when at least one of the three panels is expanded; false only when all three are
     * collapsed.
     */
    public static boolean isGlobalPanelExpand() {
        return sIsControlCenterExpand || sIsShortcutCenterExpand || sIsNotificationCenterExpand;
    }

    // No-op: panel states are only updated through onGlobalStateChange.
    public static void setControlCenterExpand(boolean controlCenterExpand) {}

    public static void setNotificationCenterExpand(boolean notificationCenterExpand) {}

    public static void setShortcutCenterExpand(boolean shortcutCenterExpand) {}
}
