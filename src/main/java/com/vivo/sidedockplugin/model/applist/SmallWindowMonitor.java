/*
 * Tracks which apps may open in a small (freeform) window and which apps currently hold the
 * freeform, fullscreen and split-screen windows, and reports changes to registered ModelCallback
 * listeners. Settings observers, a whitelist broadcast or provider observer, binder callbacks from
 * the window system and AppChangeMonitor events all lead into two coalesced messages on
 * SmallWindowHandler. One message rebuilds the supported-app and all-app lists; the other
 * refreshes the freeform task list and the fullscreen app. Provider and task queries run on the
 * background handler shared with AppChangeMonitor or on the card load pool, and results go out
 * through methods such as onSmallWindowOpen and onMultiWindowAppsChanged. The constructor
 * registers with AppChangeMonitor and runs init, and unRegisterObserver undoes those registrations
 * by taking the same branches that registerObserver took.
 */
package com.vivo.sidedockplugin.model.applist;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityTaskManager;
import android.app.IActivityManager;
import android.app.IActivityTaskManager;
import android.app.WindowConfiguration;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.IVivoFreeformCallback;
import android.view.IVivoFreeformSettingsStateCallback;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.CompatibleUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Receives AppChangeMonitor events: installs and label changes schedule a list rebuild, while
 * uninstalls edit the lists in place and notify listeners at once.
 */
public class SmallWindowMonitor implements AppChangeMonitor.Callback {

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     * Listeners are called on whatever thread runs the triggering update, such as mBgHandler, the
     * load pool or SmallWindowHandler.
     */
    public interface ModelCallback {
        //小窗信息变化回调
        default void onSmallWindowOpen(SideDockAppBean.AppKey appKey) {};
        //小窗信息变化回调
        default void onSmallWindowClose(SideDockAppBean.AppKey appKey) {};
        // 分屏状态变化回调
        default void onMultiWindowAppsChanged(SideDockAppBean.AppKey appKey1, SideDockAppBean.AppKey appKey2) {};
        //可用程序变化回调
        default void onSmallWindowAppsChanged(List<SideDockAppBean.AppKey> apps) {};
        //VIVO自由窗口变化回调
        default void onVivoFreeFormAppsChanged(List<SideDockAppBean.AppKey> apps) {};
        //刷新全屏启动回调
        default void updateFullWindowApp(SideDockAppBean.AppKey appKey) {};
    }
    /**
     * Single-slot listener that updateAllBoxAppList calls once, after the first rebuild; the
     * argument is true at that point.
     */
    public interface InitCallBack {
        default void onSmallWindowMonitorInitSuccess(boolean initSuccess) {}
    }

    /**
     * Single-slot listener that gets whichever list getSupportedSmallWindowApps would return,
     * after each rebuild and each uninstall.
     */
    public interface SearchSourceChangedCallback{
        void onAllAppsChanged(List<SideDockAppBean.AppKey> apps);
    }

    private static final String TAG = "SmallWindowMonitor";

    /**
     * Settings.System key read by isFreeformStateOn, where 1 means on. It is observed directly
     * only when the window manager has no registerVivoFreeformSettingsStateCallback method.
     */
    public static final String VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM = "smartmultiwindow_freeform";
    /**
     * Settings.System key read by isFreeformMinimized; only MULTI_WINDOW_MINIMIZED counts as
     * minimized.
     */
    public static final String VIVO_SETTINGS_SMART_MULTI_WINDOW_MINIMIZED = "freeform_minimize";

    public static final int MULTI_WINDOW_CLOSED = 0;
    public static final int MULTI_WINDOW_MINIMIZED = 1;
    public static final int MULTI_WINDOW_FREEFORM_CLOSED = 0;
    public static final int MULTI_WINDOW_FREEFORM_OPEN = 1;

    /**
     * Keys in each Bundle from CompatibleUtils.getVivoFreefromList: the task info object and a
     * Boolean minimized flag.
     */
    private static final String VIVO_FREEFORM_DATA_TASK_INFO = "vivo_freeform_task_info";
    private static final String VIVO_FREEFORM_DATA_MINIMIZED = "is_minimized";
    /**
     * Broadcast extra value that selects the small-window list for reload; the receiver ignores
     * any other value.
     */
    public static final String FROM_SMALL_WINDOW = "freeform";
    private static final String PKG_NAME_SMARTMULTIWINDOW = "com.vivo.smartmultiwindow";

    /**
     * SmallWindowHandler message codes. Each sender first removes any pending copy, so a burst of
     * triggers results in a single run.
     */
    private static final int MSG_SUPPORT_SMALL_APPS_UPDATED = 1001;
    private static final int MSG_CURRENT_SMALL_APPS_UPDATED = 1002;

    /**
     * Placeholder held in mCurrentName while no freeform app is tracked; onSmallWindowClose resets
     * the field to it.
     */
    private static final String DEFAULT_APP_NAME = "none";
    /**
     * Meta-data key checked on PKG_NAME_SMARTMULTIWINDOW. When it is present, the support list
     * comes from CONTENT_FREEFORM_APPINFO_URI and changes arrive through a ContentObserver instead
     * of a broadcast.
     */
    private static final String FEATURE_KEY = "freeform_support_blacklist";
    /**
     * Window and activity type constants are read by name from WindowConfiguration through
     * ReflectUtils, and each call also passes a literal value.
     */
    private static final int ACTIVITY_TYPE_UNDEFINED = ReflectUtils.getStaticInter("android.app.WindowConfiguration", "ACTIVITY_TYPE_UNDEFINED", 0);
    private static final int WINDOWING_MODE_FREEFORM = ReflectUtils.getStaticInter("android.app.WindowConfiguration", "WINDOWING_MODE_FREEFORM", 106);
    private static final int WINDOWING_MODE_FULLSCREEN = ReflectUtils.getStaticInter("android.app.WindowConfiguration", "WINDOWING_MODE_FULLSCREEN", 1);
    private static final int WINDOWING_MODE_PINNED = ReflectUtils.getStaticInter("android.app.WindowConfiguration", "WINDOWING_MODE_PINNED", 2);
    private static final int WINDOWING_MODE_MULTI_LANDSCAPE = ReflectUtils.getStaticInter("android.app.WindowConfiguration", "WINDOWING_MODE_MULTI_LANDSCAPE", 86);
    /**
     * When SDK_INT is 34 or above, both split-screen modes are fixed at 3 and 4 without
     * reflection. In this class they are used only on the oldest split-screen path, in
     * getMultiWindowPrimaryStackInfo and getTopFullScreenStackInfo.
     */
    private static final int WINDOWING_MODE_SPLIT_SCREEN_PRIMARY = Build.VERSION.SDK_INT < 34 ? ReflectUtils.getStaticInter("android.app.WindowConfiguration", "WINDOWING_MODE_SPLIT_SCREEN_PRIMARY", 3) : 3;
    private static final int WINDOWING_MODE_SPLIT_SCREEN_SECONDARY = Build.VERSION.SDK_INT < 34 ? ReflectUtils.getStaticInter("android.app.WindowConfiguration", "WINDOWING_MODE_SPLIT_SCREEN_SECONDARY", 4) : 4;
    private static final int CLONE_APP_FLAG = 1;
    /**
     * A task or user id equal to this marks a clone app, and such an app is reported with cloneApp
     * set to true.
     */
    public static final int CLONE_APP_USER_ID = 999;
    /**
     * Lower bound for soft_type in the config-table query. For example, a row with freeform_enable
     * 1 and soft_type -2 is dropped.
     */
    private static final int TYPE_APP_ALL = -1;

    /**
     * Settings.System key for split-screen; initMultiWindowState treats only 1 as on.
     */
    public static final String DOCKED_STACK_STATE = "in_multi_window";
    public static final int DOCKED_STACK_ON = 1;
    public static final int DOCKED_STACK_OFF = 0;
    /**
     * Packages appended in getSupportSmallWindowAppList when installed and missing from the query
     * result, unless VersionUtils.isVosVersion() is true.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * Support table queried when mSupportBlacklist is true. A row counts when is_support_freeform
     * is 1. This is also the URI that mFreeformAppsConfigObserver watches.
     */
    public final static Uri CONTENT_FREEFORM_APPINFO_URI
            = Uri.parse("content://com.vivo.smartmultiwindow/freeform_appinfo");
    /**
     * Support table queried when mSupportBlacklist is false. A row counts when freeform_enable is
     * 1 and soft_type is at least TYPE_APP_ALL.
     */
    public final static Uri CONTENT_FREEFORM_APPCONFIG_URI
            = Uri.parse("content://com.vivo.smartmultiwindow/freeformappsconfig");

    //当freeform开关为false的时候
    private final String FREE_FORM_CLOSE_MULTI_WINDOW_CLOSE = "0";
    //当freeform开关为true，分屏开关为false的时候
    private final String FREE_FORM_OPEN_MULTI_WINDOW_CLOSE = "1";
    //当freeform开关为false，分屏开关为true的时候
    private final String FREE_FORM_CLOSE_MULTI_WINDOW_OPEN = "2";
    //当freeform开关为true，分屏开关为true的时候
    private final String FREE_FORM_OPEN_MULTI_WINDOW_OPEN = "3";

    private Context mContext;
    /**
     * Set once in init. It selects the support table and decides whether whitelist changes arrive
     * by observer or by broadcast. unRegisterObserver reads it again to undo the same choice.
     */
    private boolean mSupportBlacklist = false;
    /**
     * Together with mIsCloneApp and mTaskId, holds the freeform app being tracked.
     * onAppUpdateByWindowMode writes these fields, and onSmallWindowClose resets them after
     * notifying listeners.
     */
    private String mCurrentName = DEFAULT_APP_NAME;
    private boolean mIsCloneApp = false;
    private int mTaskId;
    /**
     * Cached switches, written by observers and binder callbacks. SmallWindowHandler reads them
     * when it chooses how to refresh the freeform state.
     */
    private boolean mIsFreeformStateOn = false;
    private boolean mIsFreeformMinimized = false;
    /**
     * Split-screen switch. It decides whether updateCurrectMultiWindowApp queries both split sides
     * or reports an empty pair.
     */
    private boolean mMultiWindowOn = false;

    /**
     * Created by init only when CompatibleUtils.isAboveAndroidU() is true. register and
     * unRegisterVivoFreeformCallback pass this same instance to the freeform manager by
     * reflection.
     */
    private VivoFreeformCallbackExtention mVivoFreeformCallbackOnArd14;
    private InitCallBack mInitCallback;
    private SearchSourceChangedCallback  mSearchSourceChangedCallback ;

    //两侧的APP
    private SideDockAppBean.AppKey mCurrectMultiAppPrimary = new SideDockAppBean.AppKey("", false);
    /**
     * Last split-screen pair reported, starting as empty keys. onMultiWindowAppsChanged copies new
     * values into these same two objects, so listeners receive these instances and not fresh ones.
     */
    private SideDockAppBean.AppKey mCurrectMultiAppSecondary = new SideDockAppBean.AppKey("", false);

    //callback 队列
    private ArrayList<ModelCallback> mCallbackList = new ArrayList<>();

    //相关app数据全局保存
    //android提供的支持列表
    private List<SideDockAppBean.AppKey> mSupportSmallWindowAppList = Collections.synchronizedList(new ArrayList<>());
    //全部安装的APP
    private List<SideDockAppBean.AppKey> mAllAppList = Collections.synchronizedList(new ArrayList<>());
    //current small window app
    private SideDockAppBean.AppKey mCurrectSmallWindowApp = new SideDockAppBean.AppKey(mCurrentName, false);
    /**
     * Package names of the entries in mSupportSmallWindowAppList. It is rebuilt together with that
     * list and trimmed with it on uninstall or icon removal.
     */
    private List<String> mSmallWindowAppList = new ArrayList<>();

    //所有小窗列表，android提供的支持列表+fake的白名单
    private ArrayList<String> mAllSmallWindowAppList = new ArrayList<>();
    //当前freeform启动的已解组件列表
    private List<SideDockAppBean.AppKey> mVivoFreeformApps = new ArrayList<>();

    /**
     * Binder handles fetched once in the constructor. mIam and mIatm are the sources for every
     * CompatibleUtils task query in this class.
     */
    private IActivityManager mIam;
    private ActivityManager mAm;
    private IActivityTaskManager mIatm;


    /**
     * Background handler shared with AppChangeMonitor. Provider reloads and task scans are posted
     * here so they stay off the caller's thread.
     */
    private Handler mBgHandler;
    /**
     * Set in init from SystemServiceUtils. When true, the freeform refresh lists every freeform
     * task; when false, it falls back to finding one top freeform task.
     */
    private boolean mIsGetVivoFreeformTasksMethodExist = false;
    /**
     * Becomes true on the first updateAllBoxAppList and is never reset.
     */
    private boolean mIsInit = false;
    private AppChangeMonitor mAppChangeMonitor;
    private SmallWindowHandler mSmallWindowHandler;

    /**
     * Encodes the two cached switches as one digit: freeform adds 1 and split-screen adds 2. For
     * example, freeform off with split-screen on gives "2", and both on gives "3".
     */
    public String getFreeFormAndMultiWindowState() {
        if (mIsFreeformStateOn) {
            if (mMultiWindowOn) {
                return FREE_FORM_OPEN_MULTI_WINDOW_OPEN;
            } else {
                return FREE_FORM_OPEN_MULTI_WINDOW_CLOSE;
            }
        } else {
            if (mMultiWindowOn) {
                return FREE_FORM_CLOSE_MULTI_WINDOW_OPEN;
            } else {
                return FREE_FORM_CLOSE_MULTI_WINDOW_CLOSE;
            }
        }
    }

    /**
     * Must run on a thread that has a Looper, because SmallWindowHandler uses the no-argument
     * Handler constructor, which binds to the current thread's looper.
     */
    public SmallWindowMonitor(Context context) {
        mContext = context;
        mAppChangeMonitor = AppChangeMonitor.getInstance(mContext);
        // Fetched before init runs, because init's list reload and window queries post to this
        // handler.
        mBgHandler = mAppChangeMonitor.getBgHandler();
        mSmallWindowHandler = new SmallWindowHandler();
        mIam = ActivityManagerNative.getDefault();
        mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mIatm = ActivityTaskManager.getService();

        //注册应用监听
        mAppChangeMonitor.registerCallBack(this);
        //注册设置监听
        init();
    }

    /**
     * Order matters here. The blacklist flag must be known before the first reload and before
     * registerObserver chooses its sources, and the U callback object must exist before
     * registerObserver hands it to the system. The final calls load the cached switches and start
     * the first freeform, fullscreen and split-screen refresh.
     */
    private void init() {
        mSupportBlacklist = VersionUtils.isSupportByMetaData(mContext, PKG_NAME_SMARTMULTIWINDOW, FEATURE_KEY);
        mIsGetVivoFreeformTasksMethodExist = SystemServiceUtils.isSystemSettingSupportMultiSmallWindow();
        if (CompatibleUtils.isAboveAndroidU()) {
            mVivoFreeformCallbackOnArd14 = new VivoFreeformCallbackExtention();
        }
        // 获取白名单
        updateAllSmallWindowAppList();

        registerObserver();
        initCurrectSmallWindowApp();
        initMultiWindowState();
        updateCurrectMultiWindowApp();
    }

    /**
     * @return 以小窗启动时为支持小窗的列表，否则为全部应用列表
     */
    public List<SideDockAppBean.AppKey> getSupportedSmallWindowApps() {
        // Returns the live field, not a copy. Later rebuilds clear and refill this same list in
        // place.
        if (mAppChangeMonitor.isLaunchWithSmallWindow()) {
            return mSupportSmallWindowAppList;
        }else {
            return mAllAppList;
        }
    }

    public List<SideDockAppBean.AppKey> getSupportSmallWindowAppList() {
        return mSupportSmallWindowAppList;
    }

    public List<SideDockAppBean.AppKey> getAllAppList() {
        return mAllAppList;
    }

    /**
     * Registered only when the window manager has no settings-state callback method. It rereads
     * the freeform switch and schedules one coalesced freeform refresh. Because the handler is
     * null, onChange runs on the thread that delivers the change.
     */
    ContentObserver mFreeformStateObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.d(TAG, ">>> FreeformStateObserver,onChange");
            mIsFreeformStateOn = isFreeformStateOn();
            callUpdateVivoFreeformApps();
        }
    };

    /**
     * Updates only the cached minimized flag. The new value takes effect on the next refresh that
     * goes through onFreeformStateChanged.
     */
    ContentObserver mFreeformMinimizedObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mIsFreeformMinimized = isFreeformMinimized();
        }
    };

    /**
     * Rereads the split-screen switch, and that step also refreshes either the split pair or the
     * fullscreen app.
     */
    ContentObserver mDockedStackObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            initMultiWindowState();
        }
    };

    /**
     * Registered only when mSupportBlacklist is false. It reloads the support list only for the
     * whitelist action carrying FROM_SMALL_WINDOW under LOAD_WHITELIST_TO_DATABASE_KEY.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i(TAG, "onReceive, action = " + action);
            if (ACTION_LOAD_WHITELIST_TO_DATABASE.equals(action)) {
                String value = intent.getStringExtra(LOAD_WHITELIST_TO_DATABASE_KEY);
                LogUtils.i(TAG, "ACTION_LOAD_WHITELIST_TO_DATABASE value = " + value);
                if (FROM_SMALL_WINDOW.equals(value)) {
                    updateAllSmallWindowAppList();
                }
            }
        }
    };

    /**
     * Registered only when mSupportBlacklist is true. Any change under
     * CONTENT_FREEFORM_APPINFO_URI, descendants included, starts a full reload.
     */
    ContentObserver mFreeformAppsConfigObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateAllSmallWindowAppList();
        }
    };

    public static final String ACTION_LOAD_WHITELIST_TO_DATABASE = "com.android.action.loadwhitelisttodatabase";
    public static final String LOAD_WHITELIST_TO_DATABASE_KEY = "applist";

    /**
     * Each registration here has a matching branch in unRegisterObserver that is chosen by the
     * same flag or method lookup, so a change on one side needs the same change on the other.
     */
    private void registerObserver() {
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(VIVO_SETTINGS_SMART_MULTI_WINDOW_MINIMIZED),
                true, mFreeformMinimizedObserver);
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(DOCKED_STACK_STATE),
                false, mDockedStackObserver);

        if (mSupportBlacklist) {
            mContext.getContentResolver().registerContentObserver(CONTENT_FREEFORM_APPINFO_URI,
                    true, mFreeformAppsConfigObserver);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_LOAD_WHITELIST_TO_DATABASE);
            // RECEIVER_EXPORTED lets this receiver get the whitelist broadcast when it is sent
            // from other apps.
            mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        }

        registerVivoFreeformCallback();

        // When the window manager exposes registerVivoFreeformSettingsStateCallback, the freeform
        // switch is pushed to mVivoFreeformSettingsStateCallback. Otherwise the Settings key is
        // observed instead, never both.
        IWindowManager iwm = WindowManagerGlobal.getWindowManagerService();
        Method registerMethod = CompatibleUtils.getMethod(iwm, "registerVivoFreeformSettingsStateCallback");
        if (registerMethod != null) {
            LogUtils.d(TAG, "registerMethod exist");
            registerVivoFreeformSettingsStateCallback(iwm, registerMethod);
        } else {
            LogUtils.d(TAG, "registerMethod not exist,go to register freeformStateObserver");
            mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM),
                    true, mFreeformStateObserver);
        }

    }

    /**
     * Undoes registerObserver and assumes registerObserver already ran, since
     * Context.unregisterReceiver throws for a receiver that was never registered.
     */
    public void unRegisterObserver() {
        mContext.getContentResolver().unregisterContentObserver(mFreeformMinimizedObserver);
        mContext.getContentResolver().unregisterContentObserver(mDockedStackObserver);
        if (mSupportBlacklist) {
            mContext.getContentResolver().unregisterContentObserver(mFreeformAppsConfigObserver);
        } else {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        unRegisterVivoFreeformCallback();
        IWindowManager iwm = WindowManagerGlobal.getWindowManagerService();
        Method unRegisterMethod = CompatibleUtils.getMethod(iwm, "unRegisterVivoFreeformSettingsStateCallback");
        if (unRegisterMethod != null) {
            unRegisterVivoFreeformSettingsStateCallback(iwm, unRegisterMethod);
        } else {
            mContext.getContentResolver().unregisterContentObserver(mFreeformStateObserver);
        }
    }

    /**
     * Binder stub used when isAboveAndroidU() is false. The added, removed, minimized and restored
     * events each schedule one coalesced freeform refresh; the other methods do nothing. Binder
     * calls arrive on binder threads, so the work is passed to SmallWindowHandler.
     */
    private IVivoFreeformCallback mVivoFreeformCallback = new IVivoFreeformCallback.Stub() {
        @Override
        public void getMaxVivoFreeformNum(int num) throws RemoteException {
            //not interested
        }

        @Override
        public void onVivoFreeformMinimized(ComponentName activityName, int userId, int minimizeReason) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformMinimized");
            //VivoFreeform窗口最小化
            callUpdateVivoFreeformApps();
        }

        @Override
        public void onVivoFreeformUnMinimized(int i) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformUnMinimized");
            //VivoFreeform窗口还原，应该从最小化进入VivoFreeform
            callUpdateVivoFreeformApps();
        }

        @Override
        public void onVivoFreeformAdded(boolean isMinimizeImmediately) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformAdded");
            //VivoFreeform窗口进入
            callUpdateVivoFreeformApps();
        }

        @Override
        public void onVivoFreeformRemoved(boolean isExitFreeformMode) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformRemoved");
            //VivoFreeform窗口从最大化退出,此消息为最小化和最大化移除都会走
            callUpdateVivoFreeformApps();
        }

        @Override
        public void onVivoFreeformFocusChanged(int freeformStatus) throws RemoteException {
            //not interested
        }

        @Override
        public void notifyVivoFreeFormMinimizeStatus(Bundle minimizeStatusData) throws RemoteException {
            //not interested
        }

        @Override
        public void onMovableIconShowOrHideDescriptions(boolean shownOrHidden) throws RemoteException {
            //not interested
        }
    };

    /**
     * Treats 1 as enabled and any other value as disabled. It only updates the cached flag and
     * schedules no refresh.
     */
    private IVivoFreeformSettingsStateCallback mVivoFreeformSettingsStateCallback = new IVivoFreeformSettingsStateCallback.Stub() {
        @Override
        public void onVivoFreeformSettingsState(int settingState) throws RemoteException {
            LogUtils.i(TAG,"onVivoFreeformSettingsState settingState=" + settingState);
            // 0: Disabled, 1: Enabled
            mIsFreeformStateOn = 1 == settingState;
        }
    };

    /**
     * From Android U on, the manager singleton is found by class name and
     * mVivoFreeformCallbackOnArd14 is registered as its IVivoFreeformCallback. Older releases call
     * IWindowManager.registerVivoFreeformCallback by reflection with mVivoFreeformCallback. On
     * both paths, failures are logged and swallowed, and the monitor then runs without freeform
     * events.
     */
    public void registerVivoFreeformCallback() {
        if (CompatibleUtils.isAboveAndroidU()) {
            LogUtils.i(TAG, ">>>>> registerVivoFreeformCallback above AndroidU");
            try {
                final String CLASS_VIVO_FREEFORM_MANAGER = "vivo.app.vivofreeform.VivoFreeformManager";
                final String CLASS_IVIVO_FREEFORM_CALLBACK = "vivo.app.vivofreeform.IVivoFreeformCallback";
                final String METHOD_GET_INSTANCE = "getInstance";
                final String METHOD_REGISTER_VIVO_FREEFORM_CALLBACK = "registerVivoFreeformCallback";

                Object vivoFreeFormManager = ReflectUtils.callStaticObjectMethod(CLASS_VIVO_FREEFORM_MANAGER, METHOD_GET_INSTANCE, null, null);
                LogUtils.i(TAG, "registerVivoFreeformCallback,vivoFreeformManager = " + vivoFreeFormManager);
                // A null manager means nothing is registered, and no exception is raised.
                if (vivoFreeFormManager != null) {
                    // Reflective lookup needs the exact declared parameter type, so the callback
                    // interface is loaded by name.
                    ReflectUtils.callObjectMethod(vivoFreeFormManager, null, METHOD_REGISTER_VIVO_FREEFORM_CALLBACK, new Class[]{Class.forName(CLASS_IVIVO_FREEFORM_CALLBACK)}, mVivoFreeformCallbackOnArd14);
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "registerVivoFreeformCallback occur error ,ex = " + ex);
            }
        } else {
            LogUtils.i(TAG, "registerVivoFreeformCallback below AndroidU");
            IWindowManager iwm = WindowManagerGlobal.getWindowManagerService();
            try {
                Class.forName("android.view.IWindowManager").getMethod("registerVivoFreeformCallback", IVivoFreeformCallback.class).invoke(iwm, mVivoFreeformCallback);
            } catch (Exception ex) {
                LogUtils.e(TAG, "registerVivoFreeformCallback error, e = " + ex);
            }
        }

    }

    /**
     * Mirror of registerVivoFreeformCallback. It passes the same callback instance on each path,
     * so the system can match it to the earlier registration.
     */
    public void unRegisterVivoFreeformCallback() {
        if (CompatibleUtils.isAboveAndroidU()) {
            LogUtils.i(TAG, "unRegisterVivoFreeformCallback above AndroidU");
            try {
                final String CLASS_VIVO_FREEFORM_MANAGER = "vivo.app.vivofreeform.VivoFreeformManager";
                final String CLASS_IVIVO_FREEFORM_CALLBACK = "vivo.app.vivofreeform.IVivoFreeformCallback";
                final String METHOD_GET_INSTANCE = "getInstance";
                final String METHOD_UN_REGISTER_VIVO_FREEFORM_CALLBACK = "unRegisterVivoFreeformCallback";

                Object vivoFreeFormManager = ReflectUtils.callStaticObjectMethod(CLASS_VIVO_FREEFORM_MANAGER, METHOD_GET_INSTANCE, null, null);
                LogUtils.i(TAG, "unRegisterVivoFreeformCallback,vivoFreeformManager = " + vivoFreeFormManager);
                if (vivoFreeFormManager != null) {
                    ReflectUtils.callObjectMethod(vivoFreeFormManager, null, METHOD_UN_REGISTER_VIVO_FREEFORM_CALLBACK, new Class[]{Class.forName(CLASS_IVIVO_FREEFORM_CALLBACK)}, mVivoFreeformCallbackOnArd14);
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "unRegisterVivoFreeformCallback occur error ,ex = " + ex);
            }
        } else {
            LogUtils.i(TAG, "unRegisterVivoFreeformCallback below AndroidU");
            // Guard before the reflective call when isAboveAndroidU() is false.
            if (mVivoFreeformCallback == null) {
                return;
            }
            IWindowManager iwm = WindowManagerGlobal.getWindowManagerService();
            try {
                Class.forName("android.view.IWindowManager").getMethod("unRegisterVivoFreeformCallback", IVivoFreeformCallback.class).invoke(iwm, mVivoFreeformCallback);
            } catch (Exception ex) {
                LogUtils.e(TAG, "unRegisterVivoFreeformCallback error, e = " + ex);
            }
        }
    }

    /**
     * Invokes the reflected method with the settings callback. Exceptions are logged only at debug
     * level.
     */
    public void registerVivoFreeformSettingsStateCallback(Object wmObj, Method method) {
        try {
            method.invoke(wmObj, mVivoFreeformSettingsStateCallback);
        } catch (Exception ex) {
            LogUtils.d(TAG, "registerVivoFreeformSettingsStateCallback occur exception,e = " + ex);
        }
    }

    /**
     * Same as the register method, but a null method is skipped without a log entry.
     */
    public void unRegisterVivoFreeformSettingsStateCallback(Object wmObj, Method method) {
        if (method != null) {
            try {
                method.invoke(wmObj, mVivoFreeformSettingsStateCallback);
            } catch (Exception ex) {
                LogUtils.d(TAG, "unRegisterVivoFreeformSettingsStateCallback occur exception,e = " + ex);
            }
        }
    }

    /**
     * The provider query runs on mBgHandler. Its result replaces mAllSmallWindowAppList, and then
     * a coalesced MSG_SUPPORT_SMALL_APPS_UPDATED matches it against installed apps on
     * SmallWindowHandler. If mBgHandler is null, nothing happens.
     */
    public void updateAllSmallWindowAppList() {
        LogUtils.i(TAG, "updateAllSmallWindowAppList");
        if (mBgHandler != null) {
            mBgHandler.post(() -> {
                mAllSmallWindowAppList.clear();
                // May be null when the context or resolver is null;
                // updateSupportSmallWindowAppList treats null the same as empty.
                mAllSmallWindowAppList = getSupportSmallWindowAppList(mContext);
                mSmallWindowHandler.removeMessages(MSG_SUPPORT_SMALL_APPS_UPDATED);
                mSmallWindowHandler.sendEmptyMessage(MSG_SUPPORT_SMALL_APPS_UPDATED);
                LogUtils.i(TAG, "updateAllSmallWindowAppList, mAllSmallWindowAppList = " + mAllSmallWindowAppList);
            });
        }
    }

    /**
     * Loads both cached switches from Settings before the first refresh, so the handler works from
     * current values.
     */
    public void initCurrectSmallWindowApp() {
        mIsFreeformStateOn = isFreeformStateOn();
        mIsFreeformMinimized = isFreeformMinimized();

        callUpdateVivoFreeformApps();
    }

    /**
     * Runs on SmallWindowHandler. The support list is rebuilt before the full list. The init
     * callback fires once after the first rebuild, even if both lists are empty, and the search
     * callback gets the list that matches the launch mode.
     */
    public void updateAllBoxAppList(){
        updateSupportSmallWindowAppList();
        updateAllAppList();
        if (!mIsInit) {
            mIsInit = true;
            LogUtils.d(TAG, "updateAllBoxAppList,init success start callback");
            if (mInitCallback != null) {
                mInitCallback.onSmallWindowMonitorInitSuccess(mIsInit);
            }
        }
        if (mSearchSourceChangedCallback != null) {
            mSearchSourceChangedCallback.onAllAppsChanged(mAppChangeMonitor.isLaunchWithSmallWindow() ? mSupportSmallWindowAppList : mAllAppList);
        }
    }

    public boolean isInitSuccess() {
        return mIsInit;
    }

    public void registerInitCallback(InitCallBack callBack) {
        mInitCallback = callBack;
    }

    public void registerSearchSourceChangeCallback(SearchSourceChangedCallback callBack) {
        mSearchSourceChangedCallback = callBack;
    }

    public void unRegisterSearchSourceChangeCallback() {
        mSearchSourceChangedCallback = null;
    }

    //白名单与已安装应用匹配，得到支持小窗的应用列表
    public void updateSupportSmallWindowAppList() {
        // Holds the monitor lock, so this rebuild cannot overlap updateAllAppList or
        // removeAppForIconNull. The match is by package only: if mContentInfos holds one package
        // both with and without isDual, both entries pass and two AppKeys result that differ only
        // in the clone flag.
        synchronized (this) {
            List<SideDockAppBean.AppKey> allSmallWindowAppList = new ArrayList<>();
            mSmallWindowAppList.clear();
            // On a null or empty source, only the name list is cleared. mSupportSmallWindowAppList
            // and each contentInfo support flag stay as they were.
            if (mAllSmallWindowAppList == null || mAllSmallWindowAppList.isEmpty()) {
                return;
            }
            LogUtils.i(TAG, "updateSupportSmallWindowAppList, mContentInfos = " + mAppChangeMonitor.mContentInfos.size());
            for (int i = 0 ; i < mAppChangeMonitor.mContentInfos.size(); i++) {
                ApplicationContentInfo contentInfo = mAppChangeMonitor.mContentInfos.get(i);
                LogUtils.i(TAG, "updateSupportSmallWindowAppList," +
                        ">>>>>>>>>>>>> " + "ApplicationContentInfo" + "" +".pkgName = " + contentInfo.getAppPkg() +
                        "   >>> isDual = " + contentInfo.isDual());
                // Each entry's support flag is set on both branches, so every entry ends the pass
                // matching the current source list.
                if (mAllSmallWindowAppList.contains(contentInfo.getAppPkg())) {
                    contentInfo.setSupportSmallWindow(true);
                    allSmallWindowAppList.add(new SideDockAppBean.AppKey(contentInfo.getAppPkg(), contentInfo.isDual()));
                    mSmallWindowAppList.add(contentInfo.getAppPkg());
                } else {
                    contentInfo.setSupportSmallWindow(false);
                }
            }
            // The result is built in a local list and copied in at the end, so the shared list is
            // touched only by this clear and addAll.
            mSupportSmallWindowAppList.clear();
            mSupportSmallWindowAppList.addAll(allSmallWindowAppList);
            LogUtils.i(TAG, "updateSupportSmallWindowAppList, mSmallWindowAppList = " + mSmallWindowAppList);
        }
    }

    /**
     * Copies every mContentInfos entry, with its dual flag, into mAllAppList without any
     * filtering. It holds the same lock as the support rebuild.
     */
    public void updateAllAppList() {
        synchronized (this) {
            List<SideDockAppBean.AppKey> appkeys = new ArrayList<>();
            LogUtils.i(TAG, "updateAllAppList, mContentInfos = " + mAppChangeMonitor.mContentInfos.size());
            for (int i = 0 ; i < mAppChangeMonitor.mContentInfos.size(); i++) {
                ApplicationContentInfo contentInfo = mAppChangeMonitor.mContentInfos.get(i);
                appkeys.add(new SideDockAppBean.AppKey(contentInfo.getAppPkg(), contentInfo.isDual()));
            }
            mAllAppList.clear();
            mAllAppList.addAll(appkeys);
            LogUtils.i(TAG, "updateAllAppList, updateAllAppList size = " + appkeys.size());
        }
    }

    /**
     * Reads the supported package names from one of two provider tables, chosen by
     * mSupportBlacklist, and then appends two fixed packages when the conditions below hold. A
     * query or column error is logged, and the rows read before the error are kept. It returns
     * null only when the context or resolver is null.
     */
    public ArrayList<String> getSupportSmallWindowAppList(Context context) {
        LogUtils.i(TAG, "getSupportSmallWindowAppList mSupportBlacklist = " + mSupportBlacklist);
        ArrayList<String> supportSmallWindowAppList = new ArrayList<>();
        if (context == null) {
            LogUtils.i(TAG, "getSupportSmallWindowAppList context is null !!!");
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            LogUtils.i(TAG, "getSupportSmallWindowAppList cr is null !!!");
            return null;
        }
        Uri uri = mSupportBlacklist ? CONTENT_FREEFORM_APPINFO_URI : CONTENT_FREEFORM_APPCONFIG_URI;
        LogUtils.i(TAG, "getSupportSmallWindowAppList uri = " + uri);
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, null, null, null, null);
            // A null cursor gives an empty list before the fixed packages are checked.
            while (cursor != null && cursor.moveToNext()) {
                if (mSupportBlacklist) {
                    // getColumnIndexOrThrow throws if a column is missing, which ends the loop
                    // through the catch below.
                    String pkg = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                    int support = cursor.getInt(cursor.getColumnIndexOrThrow("is_support_freeform"));
                    if (1 == support) {
                        supportSmallWindowAppList.add(pkg);
                    }
                } else {
                    String pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                    int support = cursor.getInt(cursor.getColumnIndexOrThrow("freeform_enable"));
                    int cloneAppFlag = cursor.getInt(cursor.getColumnIndexOrThrow("soft_type"));
                    // For example, freeform_enable 1 with soft_type 0 is kept, while
                    // freeform_enable 0 is dropped whatever the type.
                    if (1 == support && cloneAppFlag >= TYPE_APP_ALL) {
                        supportSmallWindowAppList.add(pkg);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception e  = " + e);
        } finally {
            // Closed in finally, so the cursor is released even after a failed read; an error
            // during close is logged and not rethrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "cursor close ex " + e);
                }
            }
        }
        LogUtils.i(TAG, "supportSmallWindowAppList size = " + supportSmallWindowAppList.size());
        LogUtils.e(TAG, ">>>>>>>> WX is installed?" + AppInfoUtils.isAppInstalled(mContext, WX_PACKAGE));
        //已安装但不在列表中的应用，补入列表
        if (!(VersionUtils.isVosVersion()) && !supportSmallWindowAppList.contains(WX_PACKAGE) && AppInfoUtils.isAppInstalled(mContext, WX_PACKAGE)) {
            LogUtils.e(TAG, "occur WX is installed,but not in SmallWindowAppList");
            supportSmallWindowAppList.add(WX_PACKAGE);
        }
        if (!(VersionUtils.isVosVersion())&& !supportSmallWindowAppList.contains(QQ_PACKAGE) && AppInfoUtils.isAppInstalled(mContext, QQ_PACKAGE)) {
            LogUtils.e(TAG, "occur QQ is installed,but not in SmallWindowAppList");
            supportSmallWindowAppList.add(QQ_PACKAGE);
        }
        LogUtils.i(TAG, "updateSupportSmallWindowAppList, >>>>>>>> fake allSmallWindowAppList size:" + supportSmallWindowAppList.size());
        return supportSmallWindowAppList;
    }

    /**
     * Posts the freeform task scan to mBgHandler. A match comes back through
     * onAppUpdateByWindowMode and then onSmallWindowOpen.
     */
    private void obtainCurrentSmallWindowAppInfo() {
        LogUtils.d(TAG, "obtainCurrentSmallWindowAppInfo");
        mBgHandler.post(new Runnable() {
            @Override
            public void run() {
                getTopActivityPackageByWindowMode(WINDOWING_MODE_FREEFORM);
            }
        });
    }

    /**
     * Looks for a visible fullscreen or multi-landscape task. Because FULLSCREEN is among the
     * modes, a match is reported through updateFullWindowApp.
     */
    public void obtainCurrentFullScreenAppInfo() {
        LogUtils.d(TAG, "obtainCurrentFullScreenAppInfo");
        mBgHandler.post(new Runnable() {
            @Override
            public void run() {
                getTopActivityPackageByWindowMode(WINDOWING_MODE_FULLSCREEN, WINDOWING_MODE_MULTI_LANDSCAPE);
            }
        });
    }

    /**
     * Fallback used when freeform tasks cannot be listed. Enabled and not minimized looks up the
     * single top freeform app. Any other state reports the tracked app as closed and refreshes the
     * split or fullscreen app.
     */
    public void onFreeformStateChanged(boolean state, boolean isMinimized) {
        LogUtils.d(TAG, "onFreeformStateChanged, status = " + state + " ,currentName = " + mCurrentName);
        if (state && !isMinimized) {
            obtainCurrentSmallWindowAppInfo();
        } else {
            onSmallWindowClose();
            updateCurrectMultiWindowApp();
        }
    }

    /**
     * A missing key reads as 0, so the switch defaults to off.
     */
    private boolean isFreeformStateOn() {
        int freeformEnable = Settings.System.getInt(mContext.getContentResolver(), VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM, 0);
        LogUtils.d(TAG, "isFreeformStateOn, state = " + freeformEnable);
        return 1 == freeformEnable;
    }

    /**
     * A missing key reads as 0, which is treated as not minimized.
     */
    private boolean isFreeformMinimized() {
        int freeformMinimized = Settings.System.getInt(mContext.getContentResolver(), VIVO_SETTINGS_SMART_MULTI_WINDOW_MINIMIZED, 0);
        LogUtils.d(TAG, "isFreeformMinimized, minimized = " + freeformMinimized);
        return MULTI_WINDOW_MINIMIZED == freeformMinimized;
    }

    //DOCKED_STACK_STATE
    private void initMultiWindowState() {
        // Only 1 counts as on, and a missing key reads as 0. A refresh follows because the split
        // pair and the fullscreen app depend on this flag.
        mMultiWindowOn = (Settings.System.getInt(mContext.getContentResolver(), DOCKED_STACK_STATE, 0) == 1);
        LogUtils.d(TAG, "mDockedStackObserver-onChanged: mMultiWindowOn = " + mMultiWindowOn);
        updateCurrectMultiWindowApp();
    }

    public boolean isMultiWindowOn() {
        return mMultiWindowOn;
    }

    /**
     * 找到第一个处于给定窗口模式且可见的任务，并通知其应用
     * @param windowMode
     */
    public void getTopActivityPackageByWindowMode(int... windowMode) {
        // Runs on mBgHandler. It clears the pinned flag on HotseatAppList and then walks tasks in
        // the order CompatibleUtils returns them, setting the flag for each pinned task it meets.
        // The first visible task whose mode is in windowMode wins and stops the walk, so a pinned
        // task after that match is not seen.
        if (mIam == null) {
            return;
        }
        HotseatAppList.getInstance().setHasPinnedTask(false);
        LogUtils.i(TAG, "getTopActivityPackageByWindowMode windowMode = " + Arrays.toString(windowMode));
        // Stays null when the list is empty, nothing matches or the query throws; nothing is
        // reported unless it is non-null.
        Object taskInfo = null;
        try {
            List<Object> stackInfos = CompatibleUtils.getAllTaskOrStackInfos(mIam);
            for (int i = 0; i < stackInfos.size(); i++) {
                Object stackInfo = stackInfos.get(i);
                WindowConfiguration wc = CompatibleUtils.getConfigurationFieldWindowConfiguration(CompatibleUtils.getTaskOrStackInfoInfoFieldConfiguration(stackInfo));
                int windowingmode = wc.getWindowingMode();
                if (windowingmode == WINDOWING_MODE_PINNED) {
                    LogUtils.i(TAG, "task " + stackInfo + " is pinned");
                    HotseatAppList.getInstance().setHasPinnedTask(true);
                }
                for (int i1 = 0; i1 < windowMode.length; i1++) {
                    if (windowingmode == windowMode[i1]) {
                        if (CompatibleUtils.isCurrentTaskOrStackInfoVisible(stackInfo)) {
                            taskInfo = stackInfo;
                            // This break leaves only the inner loop; the check after it ends the
                            // outer loop.
                            break;
                        }
                    }
                }
                if (taskInfo != null) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getTopActivityPackageByWindowMode error, e = " + e);
        }
        ComponentName componentName = CompatibleUtils.getTaskOrStackInfoInfoFieldBaseActivity(taskInfo);
        int userId = CompatibleUtils.getTaskOrStackInfoInfoFieldUserId(taskInfo);
        if (taskInfo != null && componentName != null) {
            // A task under user id 999 is reported as a clone app.
            boolean isCloneApp = CLONE_APP_USER_ID == userId;
            String packageName = componentName.getPackageName();
            int taskId = CompatibleUtils.getTaskId(taskInfo);
            LogUtils.i(TAG, "getTopActivityPackageByWindowMode,taskId = " + taskId);
            onAppUpdateByWindowMode(packageName, isCloneApp, taskId, windowMode);
        }
    }

    /**
     * Freeform wins: if FREEFORM is in windowMode, the app becomes the tracked small-window app.
     * Otherwise a FULLSCREEN entry reports a fullscreen app with its task id. A call with neither,
     * such as only MULTI_LANDSCAPE, reports nothing.
     */
    private void onAppUpdateByWindowMode(String currentName, boolean isCloneApp, int taskId, int... windowMode) {
        LogUtils.i(TAG, "onAppUpdateByWindowMode, " +
                " windowMode = " + Arrays.toString(windowMode) + " pkg = "
                + currentName + " isClone = " + isCloneApp);
        if (Arrays.stream(windowMode).anyMatch(i -> i == WINDOWING_MODE_FREEFORM)) {
            mCurrentName = currentName;
            mIsCloneApp = isCloneApp;
            mTaskId = taskId;
            onSmallWindowOpen();
        } else if (Arrays.stream(windowMode).anyMatch(i -> i == WINDOWING_MODE_FULLSCREEN)) {
            SideDockAppBean.AppKey fullWindowApp = new SideDockAppBean.AppKey(currentName, isCloneApp);
            fullWindowApp.setTaskId(taskId);
            updateFullWindowApp(fullWindowApp);
        }
    }

    /**
     * With split-screen on, both sides are queried on mBgHandler. With it off, a fullscreen
     * refresh is requested and an empty pair is reported, which reaches listeners only if the
     * stored pair was not already empty.
     */
    public void updateCurrectMultiWindowApp() {
        //mMultiWindowOn is false means that not multiwindow state.
        LogUtils.i(TAG, "updateCurrectMultiWindowApp");
        if (mMultiWindowOn) {
            mBgHandler.post(new Runnable() {
                @Override
                public void run() {
                    getMultiWindowTopActivity();
                }
            });
        } else {
            SideDockAppBean.AppKey appKeyPrimary = new SideDockAppBean.AppKey("", false);
            SideDockAppBean.AppKey appKeySecondary = new SideDockAppBean.AppKey("", false);
            updateCurrectFullWindowApp();
            //clear
            onMultiWindowAppsChanged(appKeyPrimary, appKeySecondary);
        }
    }

    public void updateCurrectFullWindowApp() {
        LogUtils.i(TAG, "updateCurrectFullWindowApp");
        obtainCurrentFullScreenAppInfo();
    }

    /**
     * Starts from empty keys and fills each side from its task's top activity. A missing task or
     * top activity leaves that side empty. Any exception stops the method before reporting, so
     * listeners keep the previous pair.
     */
    private void getMultiWindowTopActivity() {
        SideDockAppBean.AppKey appKeyPrimary = new SideDockAppBean.AppKey("", false);
        SideDockAppBean.AppKey appKeySecondary = new SideDockAppBean.AppKey("", false);
        try {
            Object stackInfoPrimary = getMultiWindowPrimaryStackInfo();
            Object stackInfoSecondary = getMultiWindowSecondaryStackInfo();

            // top app on primary side
            if (stackInfoPrimary != null) {
                ComponentName topActivityPrimary = CompatibleUtils.getTaskOrStackInfoInfoFieldTopActivity(stackInfoPrimary);
                if (topActivityPrimary != null) {
                    String packageNamePrimary = topActivityPrimary.getPackageName();
                    // Both sides use getMultiWindowStackInfoUserId here, while the fullscreen and
                    // freeform paths use getTaskOrStackInfoInfoFieldUserId.
                    int userId = CompatibleUtils.getMultiWindowStackInfoUserId(stackInfoPrimary);
                    int taskId = CompatibleUtils.getTaskId(stackInfoPrimary);
                    LogUtils.i(TAG, "primary app is " + packageNamePrimary + ",taskId = " + taskId + "userId = " + userId);
                    appKeyPrimary.setPackageName(packageNamePrimary);
                    appKeyPrimary.setCloneApp(userId == SmallWindowMonitor.CLONE_APP_USER_ID);
                    appKeyPrimary.setTaskId(taskId);
                }
            }
            // top app on secondary side
            if (stackInfoSecondary != null) {
                ComponentName topActivitySecondary = CompatibleUtils.getTaskOrStackInfoInfoFieldTopActivity(stackInfoSecondary);
                if (topActivitySecondary != null) {
                    String packageNameSecondary = topActivitySecondary.getPackageName();
                    int userId = CompatibleUtils.getMultiWindowStackInfoUserId(stackInfoSecondary);
                    int taskId = CompatibleUtils.getTaskId(stackInfoSecondary);
                    LogUtils.i(TAG, "secondary app is " + packageNameSecondary + "taskId = " + taskId + "userId = " + userId);
                    appKeySecondary.setPackageName(packageNameSecondary);
                    appKeySecondary.setCloneApp(userId == SmallWindowMonitor.CLONE_APP_USER_ID);
                    appKeySecondary.setTaskId(taskId);
                }
            }
            onMultiWindowAppsChanged(appKeyPrimary, appKeySecondary);
        }catch (Exception exception){
            LogUtils.e(TAG, "get multiwindow activity error = " + exception);
        }
    }

    /**
     * Primary side by release check: the main stage through mIatm when isAboveAndroidV() is true,
     * the main stage through mIam when isAboveAndroidT() is true, and otherwise the task in
     * SPLIT_SCREEN_PRIMARY mode.
     */
    private Object getMultiWindowPrimaryStackInfo() {
        if (CompatibleUtils.isAboveAndroidV()) {
            return CompatibleUtils.getMainStageRootTaskInfoForAndV(mIatm);
        } else if (CompatibleUtils.isAboveAndroidT()){
            return CompatibleUtils.getMainStageRootTaskInfo(mIam);
        } else {
            return CompatibleUtils.getTaskOrStackInfo(mIatm, WINDOWING_MODE_SPLIT_SCREEN_PRIMARY, ACTIVITY_TYPE_UNDEFINED);
        }
    }

    /**
     * On the oldest path there is no side-stage query, so the secondary side is the first
     * fullscreen or split-secondary task from getTopFullScreenStackInfo.
     */
    private Object getMultiWindowSecondaryStackInfo() {
        if (CompatibleUtils.isAboveAndroidV()) {
            return CompatibleUtils.getSideStageRootTaskInfoForAndV(mIatm);
        } else if (CompatibleUtils.isAboveAndroidT()){
            return CompatibleUtils.getSideStageRootTaskInfo(mIam);
        } else {
            return getTopFullScreenStackInfo();
        }
    }

    /**
     * Returns the first task, in list order, whose mode is FULLSCREEN or SPLIT_SCREEN_SECONDARY.
     * It returns null when nothing matches, when the query throws and leaves the list empty, or
     * when mAm is null.
     */
    private Object getTopFullScreenStackInfo() {
        List<Object> stackInfos = new ArrayList<>();
        Object topFullScreenStackInfo = null;
        if (mAm == null) {
            return null;
        }
        try {
            stackInfos = CompatibleUtils.getAllTaskOrStackInfos(mIam);
        } catch(Exception e) {
            LogUtils.e(TAG, "getTopFullScreenStackInfo error e = " + e);
        }
        if (stackInfos == null) {
            return null;
        }
        LogUtils.d(TAG, "getAllStackInfos() : stackInfos = " + stackInfos.size());
        for (int i = 0; i < stackInfos.size(); i++) {
            Object stackInfo = stackInfos.get(i);
            WindowConfiguration wc = CompatibleUtils.getConfigurationFieldWindowConfiguration(CompatibleUtils.getTaskOrStackInfoInfoFieldConfiguration(stackInfo));
            int windowingmode = wc.getWindowingMode();
            if (windowingmode == WINDOWING_MODE_FULLSCREEN
                    || windowingmode == WINDOWING_MODE_SPLIT_SCREEN_SECONDARY) {
                topFullScreenStackInfo = stackInfo;
                break;
            }
        }
        return topFullScreenStackInfo;
    }

    /**
     * Called from binder, observer and handler threads. Removing a pending
     * MSG_CURRENT_SMALL_APPS_UPDATED before sending collapses several quick events into one
     * refresh.
     */
    public void callUpdateVivoFreeformApps() {
        mSmallWindowHandler.removeMessages(MSG_CURRENT_SMALL_APPS_UPDATED);
        mSmallWindowHandler.sendEmptyMessage(MSG_CURRENT_SMALL_APPS_UPDATED);
    }

    /**
     * Runs on the load pool. With freeform off, the list is emptied, listeners are told and the
     * split or fullscreen app is refreshed. With freeform on but no tasks, the list is emptied and
     * listeners are told. Otherwise it keeps only tasks that are neither minimized nor in an
     * invisible root task, each with its task id.
     */
    private void updateVivoFreeformApps() {
        LogUtils.d(TAG, " mIsFreeformStateOn: " + mIsFreeformStateOn);
        if (!mIsFreeformStateOn) {
            mVivoFreeformApps.clear();
            onFreeformAppsChanged();
            updateCurrectMultiWindowApp();
            return;
        }
        List<SideDockAppBean.AppKey> tempVivoFreeformApps = new ArrayList<>();
        List<Bundle> bundleList = CompatibleUtils.getVivoFreefromList();
        if (bundleList == null || bundleList.isEmpty()) {
            LogUtils.e(TAG, "updateVivoFreeformApps, occur freeforms stack empty,but in smallWindow state!!!!");
            mVivoFreeformApps.clear();
            onFreeformAppsChanged();
            return;
        }

        for (Bundle bundle : bundleList) {
            Object task = bundle.get(VIVO_FREEFORM_DATA_TASK_INFO);
            ComponentName componentName = CompatibleUtils.getTaskOrStackInfoInfoFieldBaseActivity(task);
            // Entries without a task or base activity are skipped, not reported.
            if (task == null || componentName == null) {
                continue;
            }
            String packageName = componentName.getPackageName();
            boolean isCloneApp = CompatibleUtils.getTaskOrStackInfoInfoFieldUserId(task) == SmallWindowMonitor.CLONE_APP_USER_ID;
            // Each bundle must hold a Boolean under VIVO_FREEFORM_DATA_MINIMIZED, because the cast
            // unboxes it directly.
            boolean isMinimized = (Boolean) bundle.get(VIVO_FREEFORM_DATA_MINIMIZED);
            int taskId = CompatibleUtils.getTaskId(task);
            boolean rootTaskVisible = CompatibleUtils.getRootTaskInfoVisible(task);
            LogUtils.i(TAG, "updateVivoFreeformApps, " +
                    " pkg = " + packageName + " dual = " + isCloneApp + " minimized = " + isMinimized + " taskId = " + taskId + " isVisible = " + rootTaskVisible);
            //排除最小化的窗口
            if (!isMinimized && rootTaskVisible) {
                SideDockAppBean.AppKey appKey = new SideDockAppBean.AppKey(packageName, isCloneApp);
                appKey.setTaskId(taskId);
                tempVivoFreeformApps.add(appKey);
            }
        }
        // Replaced only after the loop, so listeners see the complete list. They receive the field
        // itself and not a copy.
        mVivoFreeformApps.clear();
        mVivoFreeformApps.addAll(tempVivoFreeformApps);
        onFreeformAppsChanged();
    }

    /**
     * Copies the tracked name, clone flag and task id into the shared mCurrectSmallWindowApp and
     * passes that same object to every listener.
     */
    private void onSmallWindowOpen() {
        LogUtils.i(TAG, "onSmallWindowOpen, " +
                " mCurrentName = " + mCurrentName + " mIsCloneApp = " + mIsCloneApp);
        mCurrectSmallWindowApp.setPackageName(mCurrentName);
        mCurrectSmallWindowApp.setCloneApp(mIsCloneApp);
        mCurrectSmallWindowApp.setTaskId(mTaskId);
        if (mCallbackList.size() != 0) {
            for (ModelCallback callback : mCallbackList) {
                callback.onSmallWindowOpen(mCurrectSmallWindowApp);
            }
        }
    }

    /**
     * Listeners receive the app tracked before the reset, and then the fields go back to
     * DEFAULT_APP_NAME, false and 0. A second close in a row therefore reports the placeholder.
     */
    private void onSmallWindowClose() {
        LogUtils.i(TAG, "onSmallWindowClose, " +
                " mCurrentName = " + mCurrentName + " mIsCloneApp = " + mIsCloneApp);
        mCurrectSmallWindowApp.setPackageName(mCurrentName);
        mCurrectSmallWindowApp.setCloneApp(mIsCloneApp);
        mCurrectSmallWindowApp.setTaskId(mTaskId);
        if (mCallbackList.size() != 0) {
            for (ModelCallback callback : mCallbackList) {
                callback.onSmallWindowClose(mCurrectSmallWindowApp);
            }
        }
        mCurrentName = DEFAULT_APP_NAME;
        mIsCloneApp = false;
        mTaskId = 0;
    }

    /**
     * Listeners receive the given list, and then the search callback receives the list chosen by
     * launch mode; onAppUninstalled passes that same choice.
     */
    private void onSmallWindowAppsChanged(List<SideDockAppBean.AppKey> apps) {
        LogUtils.i(TAG, "onSmallWindowAppsChanged");
        if (mCallbackList.size() != 0) {
            for (ModelCallback callback : mCallbackList) {
                callback.onSmallWindowAppsChanged(apps);
            }
        }
        if (mSearchSourceChangedCallback != null) {
            mSearchSourceChangedCallback.onAllAppsChanged(mAppChangeMonitor.isLaunchWithSmallWindow() ? mSupportSmallWindowAppList : mAllAppList);
        }
    }

    private void onFreeformAppsChanged() {
        LogUtils.i(TAG, "onFreeformAppsChanged");
        if (mCallbackList.size() != 0) {
            for (ModelCallback callback : mCallbackList) {
                callback.onVivoFreeFormAppsChanged(mVivoFreeformApps);
            }
        }
    }

    /**
     * Forwards a fullscreen app with its task id to every listener. There is no change check, so
     * repeated scans repeat the call.
     */
    private void updateFullWindowApp(SideDockAppBean.AppKey appKey) {
        LogUtils.i(TAG, "updateFullWindowApp");
        if (mCallbackList.size() != 0) {
            for (ModelCallback callback : mCallbackList) {
                callback.updateFullWindowApp(appKey);
            }
        }
    }

    /**
     * Compares each side with the stored key using AppKey.equals and copies only the sides that
     * changed. Listeners are called only when a side changed; for example, reporting primary A and
     * secondary B twice calls them once. When split-screen is off, a changed pair is followed by a
     * second call with two fresh empty keys.
     */
    private void onMultiWindowAppsChanged(SideDockAppBean.AppKey appKeyPrimary, SideDockAppBean.AppKey appKeySecondary) {
        LogUtils.i(TAG, "onMultiWindowAppsChanged");
        boolean needToUpdate = false;
        if (!mCurrectMultiAppPrimary.equals(appKeyPrimary)) {
            mCurrectMultiAppPrimary.copy(appKeyPrimary);
            needToUpdate = true;
        }
        if (!mCurrectMultiAppSecondary.equals(appKeySecondary)) {
            mCurrectMultiAppSecondary.copy(appKeySecondary);
            needToUpdate = true;
        }

        //需要更新，则回调
        if (needToUpdate) {
            LogUtils.i(TAG, "onMultiWindowAppsChanged, " +
                    " mCurrectMultiAppPrimary = " + mCurrectMultiAppPrimary + " mCurrectMultiAppSecondary = " + mCurrectMultiAppSecondary);
            if (mCallbackList.size() != 0) {
                for (ModelCallback callback : mCallbackList) {
                    callback.onMultiWindowAppsChanged(mCurrectMultiAppPrimary, mCurrectMultiAppSecondary);
                }
            }
            //多窗状态关闭时，窗口结束
            if (!mMultiWindowOn) {
                if (mCallbackList.size() != 0) {
                    SideDockAppBean.AppKey appKey1 = new SideDockAppBean.AppKey("", false);
                    SideDockAppBean.AppKey appKey2 = new SideDockAppBean.AppKey("", false);
                    for (ModelCallback callback : mCallbackList) {
                        callback.onMultiWindowAppsChanged(appKey1, appKey2);
                    }
                }
            }
        }
    }

    /**
     * A duplicate registration is logged and ignored, so each listener is called once per event.
     */
    public void registerCallBack(ModelCallback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
        } else {
            mCallbackList.add(callback);
        }
    }

    /**
     * Removes the listener if it is present; for an unknown listener, a warning is the only
     * effect.
     */
    public void unRegisterCallBack(ModelCallback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            mCallbackList.remove(callback);
        } else {
            LogUtils.w(TAG, "StateCallback has unRegister,maybe error occurs");
        }
    }

    /**
     * 图标加载为空，则移除该APP
     * @param app
     */
    public void removeAppForIconNull(SideDockAppBean app) {
        // Runs on the card load pool under the monitor lock that the list rebuilds also hold. A
        // null app or key is ignored, and no listener is told of the removal.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (app != null && app.getAppKey() != null) {
                    SideDockAppBean.AppKey appKey = app.getAppKey();
                    LogUtils.i(TAG, "removeAppForIconNull,appKey = " + appKey);
                    synchronized (SmallWindowMonitor.this) {
                        mSupportSmallWindowAppList.remove(appKey);
                        mSmallWindowAppList.remove(appKey.getPackageName());
                        mAllAppList.remove(appKey);
                    }
                }
            }
        });
    }

    @Override
    public void onAppUninstalled(SideDockAppBean.AppKey appKey) {
        LogUtils.i(TAG, "onAppUninstalled, pkg = " + appKey.getPackageName());
        // The package name leaves mSmallWindowAppList only when its key was in the support list.
        // Listeners are notified afterwards even if neither list held the key.
        if (mSupportSmallWindowAppList.contains(appKey)) {
            mSupportSmallWindowAppList.remove(appKey);
            mSmallWindowAppList.remove(appKey.getPackageName());
        }
        if (mAllAppList.contains(appKey)) {
            mAllAppList.remove(appKey);
        }
        onSmallWindowAppsChanged(mAppChangeMonitor.isLaunchWithSmallWindow() ? mSupportSmallWindowAppList : mAllAppList);
    }

    /**
     * Quick-app, hidden and XSpace events leave every list unchanged here.
     */
    @Override
    public void onQuickAppWithSmallWindowChanged(List<SideDockAppBean.AppKey> apps) {
    }

    @Override
    public void onAppHidden(SideDockAppBean.AppKey appKey) {
        //hidden app no need to remove it
    }

    @Override
    public void onAppMovedToXSpace(SideDockAppBean.AppKey appKey) {
    }

    /**
     * Schedules a coalesced rebuild against the current mAllSmallWindowAppList; the provider is
     * not queried again for a new install.
     */
    @Override
    public void onAppInstalled(SideDockAppBean.AppKey appKey) {
        LogUtils.i(TAG, "onAppInstalled, app = " + appKey.getPackageName());
        mSmallWindowHandler.removeMessages(MSG_SUPPORT_SMALL_APPS_UPDATED);
        mSmallWindowHandler.sendEmptyMessage(MSG_SUPPORT_SMALL_APPS_UPDATED);
    }

    /**
     * Label changes trigger the same coalesced rebuild as an install.
     */
    @Override
    public void onLabelSoltChanged() {
        LogUtils.i(TAG, "onLabelSoltChanged");
        mSmallWindowHandler.removeMessages(MSG_SUPPORT_SMALL_APPS_UPDATED);
        mSmallWindowHandler.sendEmptyMessage(MSG_SUPPORT_SMALL_APPS_UPDATED);
    }

    /**
     * Runs on the looper of the thread that built the monitor. MSG_SUPPORT_SMALL_APPS_UPDATED
     * rebuilds both lists on that thread. MSG_CURRENT_SMALL_APPS_UPDATED refreshes freeform apps
     * on the load pool when tasks can be listed, otherwise through the single-top-task fallback,
     * and in both cases also requests a fullscreen refresh.
     */
    public class SmallWindowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SUPPORT_SMALL_APPS_UPDATED:
                    updateAllBoxAppList();
                    break;
                case MSG_CURRENT_SMALL_APPS_UPDATED:
                    LogUtils.d(TAG, "mIsGetVivoFreeformTasksMethodExist:"+mIsGetVivoFreeformTasksMethodExist);
                    if (mIsGetVivoFreeformTasksMethodExist) {
                        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                updateVivoFreeformApps();
                            }
                        });
                    } else {
                        onFreeformStateChanged(mIsFreeformStateOn, mIsFreeformMinimized);
                    }
                    updateCurrectFullWindowApp();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback used when isAboveAndroidU() is true. Like mVivoFreeformCallback, each added,
     * removed, minimized and restored event schedules one coalesced refresh.
     */
    public class VivoFreeformCallbackExtention extends VivoFreeformCallbackAbstract {
        private static final String TAG = "VivoFreeformCallbackExtention";

        public VivoFreeformCallbackExtention() {
            LogUtils.i(TAG, "VivoFreeformCallbackExtention,constructor");
        }

        @Override
        public void onVivoFreeformMinimized(ComponentName activityName, int userId, int minimizedReason) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformMinimized");
            //VivoFreeform窗口最小化
            callUpdateVivoFreeformApps();
        }

        @Override
        public void onVivoFreeformUnMinimized(int i) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformUnMinimized");
            //VivoFreeform窗口还原，应该从最小化进入VivoFreeform
            callUpdateVivoFreeformApps();
        }

        /**
         * The extra argument is not used; every add is handled the same way.
         */
        @Override
        public void onVivoFreeformAdded(boolean isMinimizeImmediately, int extra) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformAdded");
            //VivoFreeform窗口进入
            callUpdateVivoFreeformApps();
        }

        @Override
        public void onVivoFreeformRemoved(boolean isExitFreeformMode, int extra) throws RemoteException {
            LogUtils.i(TAG, "onVivoFreeformRemoved");
            //VivoFreeform窗口从最大化退出,此消息为最小化和最大化移除都会走
            callUpdateVivoFreeformApps();
        }

    }

}
