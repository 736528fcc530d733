/*
 * Static helpers for the side dock plugin that read system services and settings: input method,
 * night mode, multi small window support, panel collapse, visible top activities, theme overlay
 * state and hidden apps. Most platform-specific calls go through reflection, and on failure they
 * log and fall back to a default. The only instance state is the fillet listener. getInstance
 * lazily builds a singleton that registers a system fillet listener when
 * VersionUtils.isVosVersion() is false. Each level change is mapped to a scale and passed to
 * registered callbacks on the main thread, and dropInstance unregisters the listener. init must
 * run before the multi small window queries, which read a value cached there.
 */
package com.vivo.sidedockplugin.utils;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.StatusBarManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.card.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.app.themeicon.SystemFilletListener;

public class SystemServiceUtils {
    /**
     * Minimum gap in milliseconds between two accepted clicks; a second click sooner than this
     * counts as a fast double click.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static final String TAG = "SystemServiceUtils";
    /**
     * Values of the multi small window setting, where only 1 means supported; getTopActivities
     * reuses them for the multi-window setting.
     */
    public static final int MULTI_SMALL_WINDOW_NOT_SUPPORT = 0;

    public static final int MULTI_SMALL_WINDOW_SUPPORT = 1;
    /**
     * Time of the last accepted click only; rejected clicks do not move it, so a burst of taps is
     * measured against the first accepted one.
     */
    private static long lastClickTime;
    /**
     * Cached by init; getInputMethodManager falls back to a fresh lookup while this is null.
     */
    private static InputMethodManager sInputMethodManager;
    /**
     * Read once in init and never refreshed, so a later change to the system setting is not seen
     * until init runs again.
     */
    private static boolean sSupportMultiFreeForm;
    public static final String VIVO_SETTINGS_SMART_MULTI_SMALL_WINDOW = "freeform_support_multi_freeform";
    public static final int VHIDDEN_PACKAGES = 2;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SystemServiceUtils sInstance;
    public static final int STARTING_VHIDDEN_PACKAGES = 4;
    /**
     * The value the VHidden getters return for a package that is not hidden; isAppHidden treats
     * every other value as hidden.
     */
    public static final int NORMAL_PACKAGES = 1;
    public static final int STARTING_VHIDDEN_PACKAGES_BY_DOUBLEAPP = 8;
    /**
     * Callbacks are only added or removed through the register methods and are iterated on the
     * main thread by the listener below.
     */
    private List<SystemFilletChangedCallback> mSystemFilletChangedCallbacks = new ArrayList();
    private SystemFilletListener mSystemFilletListener = new SystemFilletListener() {


        public void onSystemFilletChanged(final int level, int fillet) {
            LogUtils.i(SystemServiceUtils.TAG, ">>>>>>> onSystemFilletChanged,level" + level + ",fillet = " + fillet);
            // The system may call this off the main thread, so the level is mapped and delivered
            // on the main thread; level 2 reaches callbacks as scale 1.4, and the raw fillet value
            // is only logged.
            CardThreadUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    float scale = SystemServiceUtils.filterFilletScale(level);
                    LogUtils.i(SystemServiceUtils.TAG, "onSystemFilletChanged,level = " + level + ",scale = " + scale);
                    // Callbacks must not register or unregister from inside onSystemFilletChanged,
                    // because changing the ArrayList during this for-each loop throws
                    // ConcurrentModificationException.
                    for (SystemFilletChangedCallback callback : SystemServiceUtils.this.mSystemFilletChangedCallbacks) {
                        callback.onSystemFilletChanged(level, scale);
                    }
                }
            });
        }
    };


    /**
     * Private so that only getInstance creates it; registration with the system is skipped on VOS
     * versions, where dropInstance also skips unregistering.
     */
    private SystemServiceUtils() {
        if (!VersionUtils.isVosVersion()) {
            registerSystemFilletChangeListener(this.mSystemFilletListener);
        }
    }

    /**
     * The first call constructs the instance and, as a side effect, registers the system fillet
     * listener.
     */
    public static SystemServiceUtils getInstance() {
        if (sInstance == null) {
            synchronized (SystemServiceUtils.class) {
                if (sInstance == null) {
                    sInstance = new SystemServiceUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Unregisters the current instance's listener before clearing it, so the system stops calling
     * an orphaned listener. Callbacks registered on the old instance are dropped with it, and the
     * next getInstance registers a new listener.
     */
    public static void dropInstance() {
        synchronized (SystemServiceUtils.class) {
            if (sInstance != null && !VersionUtils.isVosVersion()) {
                unregisterSystemFilletChangeListener(sInstance.mSystemFilletListener);
            }
            sInstance = null;
        }
    }

    /**
     * Duplicates are ignored with a warning, so each callback receives each change once.
     */
    public void registerSystemFilletChangedCallback(SystemFilletChangedCallback callback) {
        if (this.mSystemFilletChangedCallbacks.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
        } else {
            this.mSystemFilletChangedCallbacks.add(callback);
        }
    }

    /**
     * Removes the callback if present; an unknown callback only produces a warning.
     */
    public void unRegisterSystemFilletChangedCallback(SystemFilletChangedCallback callback) {
        if (this.mSystemFilletChangedCallbacks.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            this.mSystemFilletChangedCallbacks.remove(callback);
            return;
        }
        LogUtils.w(TAG, "StateCallback has unRegister,maybe error occurs");
    }

    /**
     * Example: clicks at 1000 and 1300 ms give false then true, and lastClickTime stays 1000; a
     * click at 1500 gives false again. Math.abs also treats a clock jump backwards of 500 ms or
     * more as a normal click.
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * Reads the multi small window setting through DisplayUtils' origin context, not the context
     * passed here.
     */
    public static void init(Context context) {
        sInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sSupportMultiFreeForm = initSystemSettingSupportMultiSmallWindow();
    }

    /**
     * Without a prior init, each call performs a new service lookup and the result is not cached.
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        if (sInputMethodManager != null) {
            return sInputMethodManager;
        }
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isNightMode(Context context) {
        if (VersionUtils.isVosVersion()) {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            int mode = uiModeManager.getNightMode();
            LogUtils.i(TAG, "isNightMode vos ,mode = " + mode);
            // 2 is UiModeManager.MODE_NIGHT_YES, so automatic and custom modes count as not night.
            return mode == 2;
        }
        try {
            // getInt without a default throws SettingNotFoundException when the key is absent; the
            // catch below turns that into false.
            int mode = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used");
            LogUtils.d(TAG, "night mode " + mode);
            return mode == 1;
        } catch (Exception e) {
            LogUtils.d(TAG, "isNightMode,exception:" + e);
            return false;
        }
    }

    public static boolean initSystemSettingSupportMultiSmallWindow() {
        // An absent setting defaults to 0, and only exactly 1 counts as supported.
        int mSupportMultiSmallWindow = Settings.System.getInt(DisplayUtils.getOriginContext().getContentResolver(), "freeform_support_multi_freeform", MULTI_SMALL_WINDOW_NOT_SUPPORT);
        LogUtils.d(TAG, "isSystemSettingSupportMultiSmallWindow,mSupportMultiSmallWindow:" + mSupportMultiSmallWindow);
        return 1 == mSupportMultiSmallWindow;
    }

    public static boolean isSystemSettingSupportMultiSmallWindow() {
        return sSupportMultiFreeForm;
    }

    public static boolean isSupportForegroundMultiSmallWindow() {
        // Requires both the cached setting and a tablet or foldable device.
        return sSupportMultiFreeForm && (DeviceStateUtils.isDevicePad() || DeviceStateUtils.isDeviceFold());
    }

    public static void checkToDisableControlCenter(Context context) {
        // Collapses the panels only when AppGlobals flags the control center or notification
        // center as expanded.
        if (AppGlobals.isControlCenterExpand() || AppGlobals.issNotificationCenterExpand()) {
            LogUtils.i(TAG, "checkToDisableControlCenter,ControlCenter or NotificationCenter is Expand");
            StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
            statusBarManager.collapsePanels();
        }
    }

    public interface SystemFilletChangedCallback {
        void onSystemFilletChanged(int level, float scale);
    }

    public static void registerSystemFilletChangeListener(SystemFilletListener listener) {
        try {
            // The manager is looked up reflectively by class name; a null manager or any exception
            // leaves the listener unregistered and is only logged.
            Object themeIconManager = ReflectUtils.callStaticObjectMethod("com.vivo.framework.themeicon.ThemeIconManager", "getInstance", null, null);
            LogUtils.i(TAG, "registerSystemFilletChangeListener,themeIconManager = " + themeIconManager);
            if (themeIconManager != null) {
                // The parameter type is resolved by name so that the reflective lookup matches the
                // registration method's declared signature.
                Class[] paramTypes = {Class.forName("vivo.app.themeicon.SystemFilletListener")};
                ReflectUtils.callObjectMethod(themeIconManager, null, "registerSystemFilletChangeListener", paramTypes, listener);
            }
        } catch (Exception ex) {
            LogUtils.i(TAG, "ex");
        }
    }

    public static void unregisterSystemFilletChangeListener(SystemFilletListener listener) {
        try {
            Object themeIconManager = ReflectUtils.callStaticObjectMethod("com.vivo.framework.themeicon.ThemeIconManager", "getInstance", null, null);
            LogUtils.i(TAG, "unregisterSystemFilletChangeListener,themeIconManager = " + themeIconManager);
            if (themeIconManager != null) {
                Class[] paramTypes = {Class.forName("vivo.app.themeicon.SystemFilletListener")};
                ReflectUtils.callObjectMethod(themeIconManager, null, "unregisterSystemFilletChangeListener", paramTypes, listener);
            }
        } catch (Exception ex) {
            LogUtils.i(TAG, "ex");
        }
    }

    /**
     * Returns level 1 when the manager is missing or any step throws, and level 1 maps to the
     * neutral scale 1.0.
     */
    public static int getSystemFilletLevel() {
        Object themeIconManager = null;
        try {
            themeIconManager = ReflectUtils.callStaticObjectMethod("com.vivo.framework.themeicon.ThemeIconManager", "getInstance", null, null);
            LogUtils.i(TAG, "unregisterSystemFilletChangeListener,themeIconManager = " + themeIconManager);
            if (themeIconManager != null) {
                // getDeclaredMethod searches only the runtime class itself, so a
                // getSystemFilletLevel inherited from a superclass is not found and the result
                // falls back to 1.
                int mSystemFilletLevelResult = (Integer) themeIconManager.getClass().getDeclaredMethod("getSystemFilletLevel").invoke(themeIconManager);
                LogUtils.i(TAG, "getSystemFilletLevel level=" + mSystemFilletLevelResult);
                return mSystemFilletLevelResult;
            }
            return 1;
        } catch (Exception e) {
            LogUtils.i(TAG, "exception:" + e);
            return 1;
        }
    }

    public static float getSystemFilletScale() {
        return filterFilletScale(getSystemFilletLevel());
    }

    // Maps the system fillet level to a corner scale factor.
    public static float filterFilletScale(int level) {
        // Example: level 3 gives 1.96 and level 0 gives 0.33; any unlisted level, such as 5 or -1,
        // gives 1.0, the same as level 1.
        switch (level) {
            case 3:
                return 1.96f;
            case 2:
                return 1.4f;
            case 1:
                return 1.0f;
            case 0:
                return 0.33f;
            default:
                return 1.0f;
        }
    }

    public static List<ApplicationInfo> getAllHiddenDualApplications(PackageManager pm) {
        // The empty list is returned only if the reflective call throws; otherwise the call's
        // result is passed through unchanged.
        List<ApplicationInfo> ret = new ArrayList();
        try {
            // The two integer arguments are passed to the PackageManager method exactly as
            // written.
            ret = (List) ReflectUtils.callObjectMethod(pm, "getAllHiddenApplications", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{Integer.valueOf(14), Integer.valueOf(999)});
        } catch (Exception e) {
            LogUtils.e(TAG, "getAllHiddenDualApplications occur error,e is" + e);
        }
        return ret;
    }

    public static List<ApplicationInfo> getAllHiddenApplications(PackageManager pm) {
        List<ApplicationInfo> ret = new ArrayList();
        try {
            ret = (List) ReflectUtils.callObjectMethod(pm, "getAllHiddenApplications", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(6)});
        } catch (Exception e) {
            LogUtils.e(TAG, "getAllHiddenApplications occur error,e is" + e);
        }
        return ret;
    }

    /**
     * Collects the top activity of every visible task or stack, then adds the main stage root
     * task's top activity when the multi-window setting is on.
     */
    public static List<ComponentName> getTopActivities(Context context) {
        List<ComponentName> topActivities = new ArrayList();
        IActivityManager iActivityManager = ActivityManagerNative.getDefault();
        List<Object> allStackInfos = CompatibleUtils.getAllTaskOrStackInfos(iActivityManager);
        // A null or empty info list skips the loop, and the multi-window check still runs.
        if (!(allStackInfos == null || allStackInfos.size() <= 0)) {
            for (int i = 0; i < allStackInfos.size(); i++) {
                Object stackInfo = allStackInfos.get(i);
                if (CompatibleUtils.isCurrentTaskOrStackInfoVisible(stackInfo)) {
                    ComponentName componentName = CompatibleUtils.getTaskOrStackInfoInfoFieldTopActivity(stackInfo);
                    LogUtils.i(TAG, "componentName = " + componentName);
                    if (componentName != null) {
                        topActivities.add(componentName);
                    }
                }
            }
        }
        // The multi-window setting counts as on only when it equals 1; an absent setting reads as
        // 0.
        boolean isMultiWindowon = Settings.System.getInt(context.getContentResolver(), "in_multi_window", MULTI_SMALL_WINDOW_NOT_SUPPORT) == MULTI_SMALL_WINDOW_SUPPORT;
        LogUtils.d(TAG, "getTopActivities isMultiWindowon = " + isMultiWindowon);
        if (isMultiWindowon) {
            Object primaryStackInfo = CompatibleUtils.getMainStageRootTaskInfo(iActivityManager);
            if (primaryStackInfo != null) {
                ComponentName componentName = CompatibleUtils.getTaskOrStackInfoInfoFieldTopActivity(primaryStackInfo);
                LogUtils.i(TAG, "primaryStackInfo = " + componentName);
                if (componentName != null) {
                    // The same ComponentName can appear twice if the main stage task was also
                    // collected as visible above; the list is returned without de-duplication.
                    topActivities.add(componentName);
                }
            }
        }
        return topActivities;
    }

    public static boolean checkMaterialYouOverlayEnable(Context context) {
        try {
            String overlayPackages = Settings.Secure.getString(context.getContentResolver(), "theme_customization_overlay_packages");
            // A missing setting is parsed as an empty object; malformed JSON is caught below and
            // gives false.
            JSONObject jsonObject = overlayPackages == null ? new JSONObject() : new JSONObject(overlayPackages);
            // optString returns an empty string for a missing key, so only the exact string "1"
            // enables the overlay.
            String material_you_overlay_enable = jsonObject.optString("material_you_overlay_enable");
            LogUtils.i(TAG, "checkMaterialYouOverlayEnable  MATERIAL_YOU_OVERLAY_ENABLE = " + material_you_overlay_enable);
            if ("1".equals(material_you_overlay_enable)) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            LogUtils.e(TAG, "Failed to parse THEME_CUSTOMIZATION_OVERLAY_PACKAGES.", e);
        }
        return false;
    }

    // Any result other than NORMAL_PACKAGES means the app is hidden.
    public static boolean isAppHidden(PackageManager pm, String pkgName, boolean isStartingFromShortCut) {
        // Shortcut launches use the dual lookup. A result of 1 gives false, and 2, 4 or 8 gives
        // true; because both getters default to 1, a failed lookup reads as not hidden.
        int vhiddenApplicationResult;
        if (isStartingFromShortCut) {
            vhiddenApplicationResult = getVHiddenDualApplication(pm, pkgName);
            return 1 != vhiddenApplicationResult;
        }
        vhiddenApplicationResult = getVHiddenApplication(pm, pkgName);
        return 1 != vhiddenApplicationResult;
    }

    public static int getVHiddenApplication(PackageManager pm, String pkgName) {
        // Starts at 1 (NORMAL_PACKAGES), so a failing reflective call reports the package as not
        // hidden.
        int result = 1;
        try {
            result = (Integer) ReflectUtils.callObjectMethod(pm, "getVHiddenApplicaiton", new Class[]{String.class}, pkgName);
        } catch (Exception e) {
            LogUtils.e(TAG, "getVHiddenApplicaiton occur error,e is" + e);
        }
        LogUtils.i(TAG, "getVHiddenApplication,result=" + result + " pkgName=" + pkgName);
        return result;
    }

    public static int getVHiddenDualApplication(PackageManager pm, String pkgName) {
        int result = 1;
        try {
            // Same lookup as getVHiddenApplication, plus an integer argument passed as written;
            // the failure default is again 1.
            result = (Integer) ReflectUtils.callObjectMethod(pm, "getVHiddenApplicaiton", new Class[]{String.class, Integer.TYPE}, new Object[]{pkgName, Integer.valueOf(999)});
        } catch (Exception e) {
            LogUtils.e(TAG, "getVHiddenDualApplication occur error,e is" + e);
        }
        LogUtils.i(TAG, "getVHiddenDualApplication,result=" + result + " pkgName=" + pkgName);
        return result;
    }
}
