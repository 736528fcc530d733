/*
 * Keeps an in-memory copy of the side dock's switches, which are stored in Settings.System and
 * Settings.Secure, and gives the rest of the plugin a process-wide singleton to query them. The
 * constructor reads version and capability flags, starts a background HandlerThread and then calls
 * init(), which reads each setting into a field and queues default values for any that are empty.
 * Writes go through QuickAppConfigHandler or Runnables posted to mBgHandler, so they land later
 * and never update the cached fields themselves; a field only changes when its on...Changed method
 * re-reads the setting. Changes to the AI switches reach registered AISettingsCallback listeners,
 * and destroy() unregisters observers, stops the thread and clears the singleton so the next get()
 * builds a fresh instance.
 */
package com.vivo.sidedockplugin.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickAppConfiguration {

    public static final String TAG = "CARD_QuickAppConfiguration";

    /**
     * Settings.Secure key read by onNavigationChanged; its value is compared against the
     * NAVIGATION_GESTURE_TYPE_* constants below, and a missing key counts as the navigation bar
     * (0).
     */
    public static final String NAVIGATION_GESTURE_TYPE = "navigation_gesture_on";

    /**
     * navigation type： navigation bar
     **/
    public static final int NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR = 0;

    /**
     * navigation type： three slices
     **/
    public static final int NAVIGATION_GESTURE_TYPE_THREE_SLICES = 1;

    /**
     * navigation type： one slice
     **/
    public static final int NAVIGATION_GESTURE_TYPE_ONE_SLICE = 2;

    /**
     * navigation type： Unknown
     **/
    public static final int NAVIGATION_GESTURE_TYPE_UNKNOWN = -1;

    /**
     * Computed once when the class loads: true on any device that is not a pad, and on a pad only
     * when the app bar is supported.
     */
    public static final boolean IS_QUICK_APP_ENABLED = !DeviceStateUtils.isDevicePad() || VersionUtils
            .isSupportAppBar();

    private static final int MSG_SET_APP_ORDER = 1000;

    private static final int MSG_QUICK_APP = 1001;

    /**
     * Codes 1002 to 1006 each match one case in QuickAppConfigHandler, which does the matching
     * settings write on the background thread.
     */
    private static final int MSG_QUICK_APP_WITH_SMALL_WINDOW = 1002;

    private static final int MSG_QUICK_SMALL_WINDOW = 1003;
    private static final int MSG_SIDE_DOCK_LAUNCHER_SUPPORT = 1004;
    private static final int MSG_WRITE_LAUNCHER_SUPPORT_VALUE = 1005;
    private static final int MSG_HAS_VISITED_SETTINGS_AFTER_BETA = 1006;

    /**
     * Volatile so the double-checked locking in get() never hands out a reference to an instance
     * whose construction has not finished.
     */
    private static volatile QuickAppConfiguration sConfig;

    private Context mContext;

    private Handler mUiThreadHandler;

    private AISceneAbilityChangedObserver mAISceneAbilityChangedObserver;
    private ContentObserver mTaskbarObserver;

    private AIEPrivacySwitchChangedObserver mAIEPrivacySwitchChangedObserver;

    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper, so every queued settings write and report runs on that
     * thread, in the order it was sent.
     */
    private Handler mBgHandler;

    /**
     * Replaced by VersionUtils.getRomVersion() in initVersionUer, which the constructor calls.
     */
    private float mRomVersion = 13.0F;

    //导航底栏手势类型方式
    private int mNavigationType;

    // 支持分屏快捷方式的开关设置值
    private String mQuickSmallWindow;

    //启动应用时以分屏方式启动的设置值
    private String mIsQuickAppWithSmallWindow;
    /**
     * Raw setting string; isSideDockLauncherSupport treats only "open" as on, so null or any other
     * value means off.
     */
    private String mSideDockLauncherSupport;

    //是否以分屏方式启动应用
    private boolean mIsSupportQuickAppWithSmallWindowFeature;

    // 是否启用侧栏进入以分屏方式启动应用 1为true 0为false
    private boolean mIsQuickSmallWindowSwitcherChanged;

    private boolean mIsQuickSmallWindowSettingEmpty;

    //安装的AIE版本是否支持侧边栏
    private boolean mIsAIEVersionSupportSideDock;

    private boolean mIsAISceneAbilityOpen;
    private boolean mIsAIRecommendOpen;

    private boolean mIsShowRecentAppOpen;
    /**
     * Synchronized so callbacks can be added or removed from any thread; notifying code iterates
     * over a copy, so a callback that removes itself does not raise
     * ConcurrentModificationException.
     */
    private List<AISettingsCallback> mAISettingsCallbacks = Collections
            .synchronizedList(new ArrayList<>());

    private boolean mIsContainNotSupportSmallWindowApps = false;

    /**
     * Receives the current state after every re-read, even when it did not change. Both observers
     * are built with a null Handler, so calls that come from a settings change run on a binder
     * thread rather than the main thread.
     */
    public interface AISettingsCallback {
        void onAISceneAbilityStateChanged(boolean isOpen);

        void onAIRecommendStateChanged(boolean isOpen);
    }


    /**
     * Step order matters here: initVersionUer must set mIsAIEVersionSupportSideDock before the
     * observer registration it gates, and mBgHandler must exist before init(), because init can
     * queue default writes through setSideDockLauncherSupport, which uses mBgHandler without a
     * null check.
     */
    private QuickAppConfiguration(Context context) {
        LogUtils.i(TAG, "QuickAppConfiguration constructor");

        mContext = context;

        mUiThreadHandler = new Handler(Looper.getMainLooper());
        initVersionUer();
        //注册AI scene ability 改变监听
        mAISceneAbilityChangedObserver = new AISceneAbilityChangedObserver(null);

        ContentResolver contentResolver = context.getContentResolver();

        mHandlerThread = new HandlerThread("quick_app_config");
        mHandlerThread.start();
        mBgHandler = new QuickAppConfigHandler(mHandlerThread.getLooper());

        // Registered with notifyForDescendants true, and only when the installed AI engine
        // supports the side dock; otherwise the AI scene switch is never watched.
        if (mIsAIEVersionSupportSideDock) {
            contentResolver.registerContentObserver(Settings.System.getUriFor("settings_side_dock_ai_scene"),
                    true, mAISceneAbilityChangedObserver);
        }
        init();
    }

    /**
     * The caller owns the observer's callback; it is kept so unRegisterObserver can remove it on
     * destroy. notifyForDescendants is false, so only this exact URI fires it.
     */
    public void registerTaskbarObserver(ContentObserver observer) {
        mTaskbarObserver = observer;
        mContext.getContentResolver().registerContentObserver(Settings.System
                .getUriFor("pref_task_bar_show_for_others"), false, mTaskbarObserver);
    }

    /**
     * The Context passed by the first caller is kept for the instance's whole life; contexts
     * passed to later calls are ignored until destroy() clears sConfig.
     */
    public static QuickAppConfiguration get(Context context) {
        if (sConfig == null) {
            synchronized (QuickAppConfiguration.class) {
                if (sConfig == null) {
                    sConfig = new QuickAppConfiguration(context);
                }
            }
        }
        return sConfig;
    }

    /**
     * The small-window feature flag is true only when the helper returns exactly "open"; a null or
     * any other value leaves it false.
     */
    private void initVersionUer() {
        mRomVersion = VersionUtils.getRomVersion();
        LogUtils.d(TAG, "initVersionUer romVersion = " + mRomVersion);
        mIsSupportQuickAppWithSmallWindowFeature =
                TextUtils.equals(getSupportQuickAppWithSmallWindowFeature(),
                        "open");
        mIsAIEVersionSupportSideDock = VersionUtils.isAIEVersionSupportSideDock(mContext);
        LogUtils.i(TAG, "initVersionUer,mIsSupportQuickAppWithSmallWindowFeature ="
                + mIsSupportQuickAppWithSmallWindowFeature + ",mIsAIEVersionSupportSideDock="
                + mIsAIEVersionSupportSideDock);
    }

    /**
     * onQuickSmallWindowChanged must run before onSideDockLauncherSupportChanged, because the
     * latter reads mQuickSmallWindow and mIsFirstInSettingsAfterBeta, which the former sets. The
     * two AI reads run only when the AI engine supports the side dock.
     */
    private void init() {
        onQuickSmallWindowChanged();
        onQuickSmallWindowSwitcherChanged();
        onQuickAppWithSmallWindowChanged();
        onContainNotSupportSmallWindowAppsChanged();
        onSideDockLauncherSupportChanged();
        if (mIsAIEVersionSupportSideDock) {
            onAIRecommendStateChanged();
            onAISceneAbilityStateChanged();
        }
        onRecentAppSwitchChanged();
        onNavigationChanged();
    }

    private String getSupportQuickAppWithSmallWindowFeature() {
        String quickAppWithSmallWindowSettingValue = SmartSideDockSettingValuesUtils
                .getSupportQuickAppWithSmallWindow(
                        mContext);
        return quickAppWithSmallWindowSettingValue;
    }

    public boolean isSupportQuickAppWithSmallWindowFeature() {
        return mIsSupportQuickAppWithSmallWindowFeature;
    }

    /**
     * Writes on the caller's thread, unlike the other setters. The cached flag is refreshed only
     * by onQuickSmallWindowSwitcherChanged, which is private and called only from init().
     */
    public void setQuickSmallWindowSwitcherChanged(int isChanged) {
        Settings.System.putInt(mContext.getContentResolver(),
                "upslide_quick_app_small_window_switcher_changed", isChanged);
    }

    /**
     * 获取分屏快捷方式开关设置值的变量
     */
    public boolean isQuickSmallWindow() {
        // Null, which is what a missing setting reads as, counts as off just like "close".
        return "open".equals(mQuickSmallWindow);
    }

    /**
     * 获取以分屏方式启动应用设置值的变量
     */
    public boolean isQuickAppWithSmallWindow() {
        return "open".equals(mIsQuickAppWithSmallWindow);
    }

    public boolean isQuickSmallWindowSwitcherChanged() {
        return mIsQuickSmallWindowSwitcherChanged;
    }

    public boolean isAIEVersionSupportSideDock() {
        return mIsAIEVersionSupportSideDock;
    }

    /**
     * 是否打开以分屏方式启动应用开关
     */
    private void onQuickAppWithSmallWindowChanged() {
        ContentResolver  contentResolver = mContext.getContentResolver();
        String quickAppWithSmallWindow = Settings.System.getString(contentResolver,
                "upslide_start_app_with_small_window");
        LogUtils.d(TAG, "onQuickAppWithSmallWindowChanged isQuickAppWithSmallWindow = "
                + quickAppWithSmallWindow);
        //设置值为空时写入默认值
        if (TextUtils.isEmpty(quickAppWithSmallWindow)) {
            if (VersionUtils.isSupportAppBar()) {
                if (isSupportQuickAppWithSmallWindowFeature()) {
                    saveQuickAppWithSmallWindow("close");
                } else {
                    saveQuickAppWithSmallWindow("open");
                }
            }
            quickAppWithSmallWindow = "close";
        }

        mIsQuickAppWithSmallWindow = quickAppWithSmallWindow;
    }

    /**
     * Thin alias that delegates to setQuickAppWithSmallWindow.
     */
    public void saveQuickAppWithSmallWindow(String quickAppWithSmallWindowSave) {
        setQuickAppWithSmallWindow(quickAppWithSmallWindowSave);
    }

    /**
     * Queues the value for the background handler, which stores it under the
     * start-app-with-small-window key; nothing is written if mBgHandler is null.
     */
    public void setQuickAppWithSmallWindow(String quickAppWithSmallWindowSave) {
        if (mBgHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_QUICK_APP_WITH_SMALL_WINDOW;
            msg.obj = quickAppWithSmallWindowSave;
            mBgHandler.sendMessage(msg);
        }
    }

    public void setQuickSmallWindow(String quickSmallWindow) {
        if (mBgHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_QUICK_SMALL_WINDOW;
            msg.obj = quickSmallWindow;
            mBgHandler.sendMessage(msg);
        }
    }

    /**
     * Queues a write of the launcher-support key; the handler also reports the new state through
     * VCodeHelper.
     */
    public void setSideDockLauncherSupport(String isSideDockLauncherSupport) {
        Message msg = Message.obtain();
        msg.what = MSG_SIDE_DOCK_LAUNCHER_SUPPORT;
        msg.obj = isSideDockLauncherSupport;
        mBgHandler.sendMessage(msg);
    }

    /**
     * Queues a message whose handler marks in Settings.System that the launcher-support default
     * has been written.
     */
    private void setWriteLauncherSupportValue(int value) {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_LAUNCHER_SUPPORT_VALUE;
        msg.obj = value;
        mBgHandler.sendMessage(msg);
    }

    /**
     * Queues a write of the after-update visited marker, so later reads find it non-empty.
     */
    private void setHasVisitSettingsAfterUpdate(String value) {
        Message msg = Message.obtain();
        msg.what = MSG_HAS_VISITED_SETTINGS_AFTER_BETA;
        msg.obj = value;
        mBgHandler.sendMessage(msg);
    }

    // 分屏快捷方式开关设置值改变
    private void onQuickSmallWindowChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();

        String isQuickSmallWindow =
                Settings.System.getString(contentResolver, "upslide_open_quick_app_small_window");
        LogUtils.i(TAG, " >>>>>>>>> onQuickSmallWindowChanged  isQuickSmallWindow = "
                + isQuickSmallWindow);
        mQuickSmallWindow = isQuickSmallWindow;

        //判断是否首次打开辅助设置
        String hasVisitSettingsAfterUpdate = Settings.System.getString(contentResolver,
                "settings_side_dock_has_visit_settings_after_beta");
        LogUtils.i(TAG, "hasVisitSettingsAfterUpdate = " + hasVisitSettingsAfterUpdate);
        if (TextUtils.isEmpty(hasVisitSettingsAfterUpdate)) {
            mIsFirstInSettingsAfterBeta = true;
            setHasVisitSettingsAfterUpdate("visited");
        }
    }

    /**
     * getInt falls back to 0 when the key is missing, so only a stored 1 makes the flag true.
     */
    private void onQuickSmallWindowSwitcherChanged() {
        int isQuickSmallWindowSwitcherChanged =
                Settings.System.getInt(mContext.getContentResolver(),
                        "upslide_quick_app_small_window_switcher_changed", 0);
        LogUtils.d(TAG,
                " onQuickSmallWindowSwitcherChanged flag = "
                        + isQuickSmallWindowSwitcherChanged);
        mIsQuickSmallWindowSwitcherChanged = (isQuickSmallWindowSwitcherChanged == 1);
    }

    /**
     * Its initializer runs before the constructor body, so the true that init() may assign here
     * through onQuickSmallWindowChanged is not overwritten afterwards.
     */
    private boolean mIsFirstInSettingsAfterBeta = false;

    /**
     * An empty value becomes "open" and is queued for writing along with the default-written
     * marker. Then, for example, with the quick small window "close", a device that did not first
     * ship with ROM 14 and a first visit after the update, support is forced back to "open" and
     * queued again.
     */
    private void onSideDockLauncherSupportChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();
        String isSideDockLauncherSupport = Settings.System.
                getString(contentResolver, "upslide_side_dock_launcher_support");
        LogUtils.i(TAG, "onSideDockLauncherSupportChanged,isSideDockLauncherSupport="
                + isSideDockLauncherSupport);
        if (TextUtils.isEmpty(isSideDockLauncherSupport)) {
            isSideDockLauncherSupport = "open";
            setSideDockLauncherSupport(isSideDockLauncherSupport);
            setWriteLauncherSupportValue(1);
        }

        // 分屏快捷开关关闭、非首发14.0版本且首次进入设置时，重新打开侧边栏桌面支持
        if (TextUtils.equals("close",
                mQuickSmallWindow) && !VersionUtils.isFirstRom14Version() && mIsFirstInSettingsAfterBeta) {
            isSideDockLauncherSupport = "open";
            setSideDockLauncherSupport(isSideDockLauncherSupport);
        }

        mSideDockLauncherSupport = isSideDockLauncherSupport;
    }

    /**
     * On an empty setting the default comes from the privacy switch and is only queued, so the
     * field keeps its previous value (false on a fresh instance). Once the write lands, the
     * registered observer calls this method again, and it then reads the stored value and notifies
     * again.
     */
    private void onAISceneAbilityStateChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();
        String isAISceneAbilityOpen =
                Settings.System.getString(contentResolver, "settings_side_dock_ai_scene");

        if (TextUtils.isEmpty(isAISceneAbilityOpen)) {
            // 取AI Engine隐私开关的状态作为默认条件来设置"AI场景识别能力"开关的状态
            boolean isAIESwitchOn = isAIEPrivacySwitchOn();
            LogUtils.i(TAG, "onAISceneAbilityStateChanged aiSceneAbilitySettings is empty, default isAIEPrivacySwitchOn "
                    + isAIESwitchOn);
            saveSideDockAISettings("settings_side_dock_ai_scene",
                    isAIESwitchOn ? "open"
                            : "close");
        } else {
            mIsAISceneAbilityOpen = "open".equals(isAISceneAbilityOpen);
        }

        LogUtils.d(TAG,
                "onAISceneAbilityStateChanged, mIsAISceneAbilityOpen = " + mIsAISceneAbilityOpen);
        // 通知AI场景能力状态发生改变
        for (AISettingsCallback callback : new ArrayList<>(mAISettingsCallbacks)) {
            callback.onAISceneAbilityStateChanged(mIsAISceneAbilityOpen);
        }
    }

    /**
     * 监听AI引擎隐私开关
     *
     * @param sideDockAIKey sidedock 二级菜单开关对应的存储key值
     */
    public void startMonitorAIEPrivacySwitchChange(String sideDockAIKey) {
        ContentResolver contentResolver = mContext.getContentResolver();

        if (mAIEPrivacySwitchChangedObserver != null) {
            contentResolver.unregisterContentObserver(mAIEPrivacySwitchChangedObserver);
        }

        mAIEPrivacySwitchChangedObserver = new AIEPrivacySwitchChangedObserver(null, sideDockAIKey);
        contentResolver.registerContentObserver(Settings.Secure.getUriFor("vivo_aie_privacy_switch"),
                true, mAIEPrivacySwitchChangedObserver);
    }

    // AI engine隐私开关改变回调
    private void onAIEPrivacySwitchChanged(String sideDockAIKey) {
        if (TextUtils.isEmpty(sideDockAIKey)) {
            LogUtils.i(TAG, "onAIEPrivacySwitchChanged sideDockAIKey is empty !!!");
            return;
        }
        // The privacy read and the settings write run on the background thread, not on the
        // observer's binder thread.
        mBgHandler.post(() -> {
            boolean isAIEPrivacySwitchOn = isAIEPrivacySwitchOn();

            LogUtils.d(TAG, "onAIEPrivacySwitchChanged isAIEPrivacySwitchOn: "
                    + isAIEPrivacySwitchOn + ", sideDockAIKey: " + sideDockAIKey);

            if (isAIEPrivacySwitchOn) {
                Settings.System.putString(mContext.getContentResolver(),
                        sideDockAIKey, "open");
            }
        });
    }

    // 判断AI引擎隐私保护开关是否开启
    public boolean isAIEPrivacySwitchOn() {
        ContentResolver contentResolver = mContext.getContentResolver();
        int isSwitchOn =
                Settings.Secure.getInt(contentResolver, "vivo_aie_privacy_switch", 1 /*default*/);
        return isSwitchOn == 1;
    }

    /**
     * Re-reads the setting on every call, so each call also notifies all registered callbacks.
     */
    public boolean isAISceneAbilityOpen() {
        onAISceneAbilityStateChanged();
        return mIsAISceneAbilityOpen;
    }

    /**
     * @return 侧边栏是否支持桌面
     */
    public boolean isSideDockLauncherSupport() {
        return "open".equals(mSideDockLauncherSupport);
    }

    /**
     * Re-reads on every call and notifies all callbacks, the same way isAISceneAbilityOpen does.
     */
    public boolean isAIRecommendOpen() {
        onAIRecommendStateChanged();
        return mIsAIRecommendOpen;
    }

    public boolean isShowRecentAppOpen() {
        return mIsShowRecentAppOpen;
    }

    /**
     * Runs on the background thread: stores the value, then reports the click. Any key other than
     * the recommend key is reported as the AI scene switch, under the scene activity's name.
     */
    public void saveSideDockAISettings(String key, final String value) {
        mBgHandler.post(() -> {
            Settings.System.putString(mContext.getContentResolver(), key, value);
            if ("settings_side_dock_ai_recommend".equals(key)) {
                VCodeHelper.get().saveSideDockAIRecommendClick(
                        "open".equals(value) ? "1" : "0");
                VCodeHelper.get().saveSettingsButtonClick(
                        "side_dock_ai_recommend",
                        "open".equals(value) ? "1" : "0",
                        "com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity",
                        mContext.getString(R.string.vivo_smart_sidebar_settings_label));
            } else {
                VCodeHelper.get().saveSideDockAISceneClick(
                        "open".equals(value) ? "1" : "0");
                VCodeHelper.get().saveSettingsButtonClick(
                        "side_dock_ai_secene_ability",
                        "open".equals(value) ? "1" : "0",
                        "com.vivo.sidedockplugin.settings.ui.QuickLaunchAISceneActivity",
                        mContext.getString(
                                R.string.vivo_smart_sidebar_ai_scene_ability));
            }
        });
    }

    /**
     * An empty setting queues "close"; the privacy state read here is only logged. As with the
     * scene switch, the field is unchanged in that branch.
     */
    private void onAIRecommendStateChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();
        String isAIRecommendOpen =
                Settings.System.getString(contentResolver, "settings_side_dock_ai_recommend");

        if (TextUtils.isEmpty(isAIRecommendOpen)) {
            // 设置值为空时默认关闭"AI快捷推荐"开关
            boolean isAIESwitchOn = isAIEPrivacySwitchOn();
            LogUtils.i(TAG, "onAIRecommendStateChanged aiRecommendSettings is empty, default isAIEPrivacySwitchOn "
                    + isAIESwitchOn);
            saveSideDockAISettings("settings_side_dock_ai_recommend", "close");
        } else {
            mIsAIRecommendOpen = "open".equals(isAIRecommendOpen);
        }

        LogUtils.d(TAG,
                "onAIRecommendStateChanged, mIsAIRecommendOpen = " + mIsAIRecommendOpen);
        // 通知AI快捷推荐enabled状态发生改变
        for (AISettingsCallback callback : new ArrayList<>(mAISettingsCallbacks)) {
            callback.onAIRecommendStateChanged(mIsAIRecommendOpen);
        }
    }

    private void onRecentAppSwitchChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();
        String recentAppSwitchSettings =
                Settings.System.getString(contentResolver, "settings_side_dock_show_recent_app");
        LogUtils.d(TAG,
                "onRecentAppSwitchChanged, recentAppSettings = " + recentAppSwitchSettings);

        // Unlike the quick-app default, the default chosen here is cached at once: "open", or
        // "close" on a device that first shipped with ROM 13.5, as well as queued for writing.
        if (TextUtils.isEmpty(recentAppSwitchSettings)) {
            String defaultValue = "open";
            if (VersionUtils.isFirstRom13_5Version()) {
                defaultValue = "close";
            }
            recentAppSwitchSettings = defaultValue;
            saveRecentAppSwitchSettings(recentAppSwitchSettings);
        }

        mIsShowRecentAppOpen = "open".equals(recentAppSwitchSettings);
    }

    /**
     * Stores the state on the background thread and reports it, giving "1" for "open" and "0" for
     * anything else.
     */
    public void saveRecentAppSwitchSettings(final String state) {
        mBgHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "saveRecentAppSwitchSettings state = " + state);
                Settings.System.putString(mContext.getContentResolver(),
                        "settings_side_dock_show_recent_app", state);

                //report
                VCodeHelper.get().saveSettingsButtonClick(
                        "side_dock_recent_two_apps",
                        "open".equals(state) ? "1" : "0",
                        "com.vivo.sidedockplugin.settings.ui"
                                + ".QuickLaunchAppSettingActivity",
                        mContext.getString(R.string.vivo_smart_sidebar_settings_label));
            }
        });
    }

    /**
     * Public so code outside this class can refresh the cached type after a change; a missing key
     * reads as 0, the navigation bar.
     */
    public void onNavigationChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();
        int navigationType = Settings.Secure
                .getInt(contentResolver, NAVIGATION_GESTURE_TYPE,
                        NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR);
        LogUtils.i(TAG, "mSettingDataObserver  mNavigationType = " + navigationType);
        mNavigationType = navigationType;
    }

    /**
     * True for types 0 and 1; types 2 and -1 (one slice or unknown) give false.
     */
    public boolean isUsingNavigationBarOrThreeSlicesGestureNav() {
        return mNavigationType == NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR
                || mNavigationType == NAVIGATION_GESTURE_TYPE_THREE_SLICES;
    }

    private void onContainNotSupportSmallWindowAppsChanged() {
        ContentResolver contentResolver = mContext.getContentResolver();
        int value = 0;
        try {
            // getInt without a default throws when the key is missing or not a number; the catch
            // leaves value at 0, so the flag becomes false.
            value = Settings.System.getInt(contentResolver, "side_dock_contain_not_support_window_apps");
            LogUtils.i(TAG, "onContainNotSupportSmallWindowAppsChanged,value = " + value);
        } catch (Exception e) {
            LogUtils.i(TAG, "onContainNotSupportSmallWindowAppsChanged,occur error:" + e);
        }

        mIsContainNotSupportSmallWindowApps = (1 == value);
    }

    /**
     * 保存分屏快捷方式开关值
     */
    public void saveQuickSmallWindow(String isQuickSmallWindow) {
        setQuickSmallWindow(isQuickSmallWindow);
    }

    public void saveSideDockLauncherSupport(String isSideDockLauncherSupport) {
        setSideDockLauncherSupport(isSideDockLauncherSupport);
    }

    /**
     * quitSafely still runs messages that are already due and drops delayed ones; messages sent
     * after the quit are not delivered. Clearing sConfig makes the next get() build a new instance
     * with a new thread.
     */
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        //清空监听器
        unRegisterObserver();
        //关闭线程
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        //清空静态对象
        sConfig = null;
    }

    /**
     * The taskbar reference is cleared so a later call does not unregister it a second time.
     */
    private void unRegisterObserver() {
        ContentResolver contentResolver = mContext.getContentResolver();
        if(mAISceneAbilityChangedObserver != null){
            contentResolver.unregisterContentObserver(mAISceneAbilityChangedObserver);
        }
        if(mAIEPrivacySwitchChangedObserver != null){
            contentResolver.unregisterContentObserver(mAIEPrivacySwitchChangedObserver);
        }
        if(mTaskbarObserver != null){
            contentResolver.unregisterContentObserver(mTaskbarObserver);
            mTaskbarObserver = null;
        }
    }

    /**
     * Sends an explicit service intent, addressed by action and package, asking the AI engine to
     * show its privacy notice, with a title and body from this plugin's resources.
     */
    public void showPrivacyDialog(Context context) {
        LogUtils.d(TAG, "showPrivacyDialog");
        Intent intent = new Intent();
        intent.setAction("com.vivo.aiengine.action.PRIVACY_NOTICE_SERVICE");
        intent.setPackage("com.vivo.aiengine");
        intent.putExtra("type", "showDialog");
        intent.putExtra("title", context.getResources().getString(R.string.vivo_smart_sidebar_settings_label));
        intent.putExtra("content", context.getResources().getString(R.string.vivo_smart_sidebar_ai_dialog_content));
        context.startService(intent);
    }

    public boolean isContainNotSupportSmallWindowApps() {
        return mIsContainNotSupportSmallWindowApps;
    }

    /**
     * Callbacks are invoked from the two AI on...Changed methods, which run at init, on observer
     * changes and on each isAI...Open call.
     */
    public void addAISettingsCallback(AISettingsCallback callback) {
        mAISettingsCallbacks.add(callback);
    }

    public void removeAISettingsCallback(AISettingsCallback callback) {
        mAISettingsCallbacks.remove(callback);
    }

    // AI场景识别能力状态改变监听
    private class AISceneAbilityChangedObserver extends ContentObserver {
        public AISceneAbilityChangedObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Only changes that come with a URI trigger a re-read and the callback notification.
            if (uri == null) {
                LogUtils.i(TAG, "AISceneAbilityChangedObserver uri is null !!!");
                return;
            }
            onAISceneAbilityStateChanged();
        }
    }

    // AI Engine隐私开关改变监听
    private class AIEPrivacySwitchChangedObserver extends ContentObserver {
        /**
         * The settings key passed to startMonitorAIEPrivacySwitchChange, captured when the
         * observer is built and passed on each change.
         */
        private String mSideDockAIKey;

        public AIEPrivacySwitchChangedObserver(Handler handler, String sideDockAIKey) {
            super(handler);
            mSideDockAIKey = sideDockAIKey;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            if (uri == null) {
                LogUtils.i(TAG, "AIEPrivacySwitchChangedObserver uri is null !!!");
                return;
            }

            onAIEPrivacySwitchChanged(mSideDockAIKey);
        }
    }


    /**
     * Runs on mHandlerThread; each message code maps to one settings write, and some codes add a
     * report through VCodeHelper.
     */
    private class QuickAppConfigHandler extends Handler {

        public QuickAppConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MSG_QUICK_APP_WITH_SMALL_WINDOW: {
                    String isQuickOpenWithSmallWindow = (String) msg.obj;
                    Settings.System.putString(mContext.getContentResolver(),
                            "upslide_start_app_with_small_window", isQuickOpenWithSmallWindow);

                    break;
                }

                case MSG_QUICK_SMALL_WINDOW: {
                    String isQuickSmallWindow = (String) msg.obj;
                    Settings.System.putString(mContext.getContentResolver(),
                            "upslide_open_quick_app_small_window", isQuickSmallWindow);

                    // Reads the quick-launch list, splits it on ";" and turns it into package
                    // names, then reports it with the switch state, the current navigation type
                    // and "2" when the app bar is supported or "1" otherwise.
                    String quickAppPackages = ListUtils.convertQuickLaunchAppsToPkgs(
                            ListUtils.specStrToSpecList(Settings.System.getString(
                                    mContext.getContentResolver(),
                                    "upslide_quick_launch_apps"), ";"));
                    VCodeHelper.get().saveQuickLaunchAppInfo(quickAppPackages,
                            "open".equals(isQuickSmallWindow) ? "1" : "0",
                            String.valueOf(NavigationHelper.getInstance(mContext).getNavigationType()),
                            VersionUtils.isSupportAppBar() ? "2" : "1");

                    VCodeHelper.get().saveSettingsButtonClick(
                            "smart_sidebar",
                            "open".equals(isQuickSmallWindow) ? "1" : "0",
                            "com.vivo.sidedockplugin.settings"
                                    + ".ui.QuickLaunchAppSettingActivity",
                            mContext.getString(R.string.vivo_smart_sidebar_settings_label));
                    break;
                }
                case MSG_SIDE_DOCK_LAUNCHER_SUPPORT: {
                    String isSideDockLauncherSupport = (String) msg.obj;
                    Settings.System.putString(mContext.getContentResolver(),
                            "upslide_side_dock_launcher_support", isSideDockLauncherSupport);
                    // Reports the launcher-support state as "1" for "open" and "0" otherwise, then
                    // also logs it as a settings button click.
                    VCodeHelper.get().saveDockLauncherSupportInfo(
                            "open".equals(isSideDockLauncherSupport) ? "1" : "0");

                    //report
                    VCodeHelper.get().saveSettingsButtonClick("side_dock_launcher_support",
                            "open".equals(isSideDockLauncherSupport) ? "1" : "0",
                            "com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity",
                            mContext.getString(R.string.vivo_smart_sidebar_settings_label));
                    break;
                }
                case MSG_WRITE_LAUNCHER_SUPPORT_VALUE: {
                    int isWriteLauncher = (int) msg.obj;
                    Settings.System.putInt(mContext.getContentResolver(),
                            "settings_side_dock_has_write_launcher_support_default_value", 1);
                    break;
                }

                case MSG_HAS_VISITED_SETTINGS_AFTER_BETA: {
                    String hasVisited = (String) msg.obj;
                    // Writes the visited marker that onQuickSmallWindowChanged checks on the next
                    // start to decide whether this is the first visit.
                    Settings.System.putString(mContext.getContentResolver(),
                            "settings_side_dock_has_visit_settings_after_beta", hasVisited);
                    break;
                }

                default: {
                    // Reached by any code without a case here, including MSG_SET_APP_ORDER and
                    // MSG_QUICK_APP.
                    LogUtils.e(TAG, "other msg type");
                    break;
                }
            }
        }
    }


}
