/*
 * Singleton helper that launches apps for the side dock in a small window, full screen or
 * multi-window, triggers shortcut actions through a registered Callback, and answers package and
 * meta-data queries. Each launch method builds its Intent or Bundle on the load thread pool. It
 * resolves the launcher activity through LauncherApps for either the current user or the fixed
 * clone user id 999. Install state and application meta-data are cached per package in two maps,
 * which onInstalled and onUnInstalled refresh only for keys already cached. On flip devices a
 * settings observer keeps a high-temperature flag that makes launchSmallWindow show a toast
 * instead of launching.
 */
package com.vivo.sidedockplugin.utils;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.database.ContentObserver;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.card.common.global.GlobalStateMonitor;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.vboost.VboostHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    public static final String ACTION_HIDE_MUSIC_CARD = "vivo.intent.action.ACTION_HIDE_MUSIC_CARD";
    public static final String MUSIC_CARD_PACKAGE_NAME = "com.vivo.musicwidgetmix";
    private static final String PKG_SCREEN = "com.vivo.screenagent";
    private static final String MEITUAN_PKG_NAME = "com.sankuai.meituan";
    private static final String TikTok_PKG_NAME = "com.ss.android.ugc.aweme";
    private static final String AI_READER_PKG_NAME = "com.vivo.screenreader";

    /**
     * Set to true in the ActivityOptions bundle by launchAppInMultiWindow.
     */
    public static final String OPTIONS_KEY_ADD_SOURCE_TASK_IN_MULTI_TASK = "android:activity.addSourceTaskInMultiTask";
    //ai reader
    private static final String META_DATA_SUPPORT_AI_READER = "vivo.screenreader.compatibility.name_code";
    // smallv
    private static final String META_DATA_SUPPORT_SMALL_V = "com.vivo.screenagent.small_v";
    /**
     * Settings.System key watched only on flip devices; a stored value of exactly 1 turns
     * protection on, while any other value or a missing key (read as 0) leaves it off.
     */
    private static final String LITTLE_WINDOW_HIGH_TEMP_PROTECT = "pem_little_window_high_temp_protect";
    private static final int LITTLE_WINDOW_HIGH_TEMP_PROTECT_OPEN = 1; //开启

    /**
     * Class name handed to ReflectUtils by isPackageAvailable to reach its static
     * getPackageManager method.
     */
    public  static final String CLASS_NAME = "android.app.ActivityThread";

    // TikTok is opened with a deep link
    private static final String TikTok_DEEP_LINK_URI = "snssdk1128://feed?gd_label=YOUR_GD_LABEL&needlaunchlog=1";
    // Meituan is opened with a deep link
    private static final String MEITUAN_DEEP_LINK_URI = "imeituan://www.meituan.com/home?lch=YOUR_CHANNEL_ID";

    private Context mContext;
    private Callback mCallback;
    /**
     * Overwritten in the constructor with the list from AppChangeMonitor; isShortCut scans
     * whatever list was handed over at construction.
     */
    private List<AppChangeMonitor.ShortcutInfo> mShortcutList = new ArrayList<AppChangeMonitor.ShortcutInfo>();
    private LauncherApps mLauncherAppsService;
    private static volatile AppInfoUtils sAppInfoUtils;
    /**
     * Holds the last value fetched by getCurrentUserInfo; each call overwrites it.
     */
    private static UserInfo currentUserInfo;
    /**
     * Static install-state cache shared across instances and keyed by package name; entries are
     * added only by isAppInstalled, and onInstalled/onUnInstalled only flip existing entries.
     */
    private static HashMap<String, Boolean> mFocusedAppInstallInfos = new HashMap<>();
    /**
     * Per-instance meta-data cache; a key may map to null, and getMetaDataFromCache still treats
     * that as a hit because it tests containsKey rather than the value.
     */
    private HashMap<String, Bundle> mFocusedAppMetaDatas = new HashMap<>();

    /**
     * User id used for the dual-app clone in every launch and lookup here, in place of the current
     * user.
     */
    private static final int CLONE_APP_USER_ID = 999;
    /**
     * Animation types passed to getAnimResId; launchFullScreenApp uses only the two OPEN values.
     */
    public static final int CUSTOM_TASK_OPEN_ENTER = 1;
    public static final int CUSTOM_TASK_OPEN_EXIT = 2;
    public static final int CUSTOM_TASK_CLOSE_ENTER = 3;
    public static final int CUSTOM_TASK_CLOSE_EXIT = 4;

    /**
     * Double-checked locking on the volatile field: only the first caller's Context is kept, and
     * later contexts are ignored until dropInstance clears the field.
     */
    public static AppInfoUtils getInstance(Context context) {
        if (sAppInfoUtils == null) {
            synchronized (AppInfoUtils.class) {
                if (sAppInfoUtils == null) {
                    sAppInfoUtils = new AppInfoUtils(context);
                }
            }
        }

        return sAppInfoUtils;
    }

    private AppInfoUtils(Context context) {
        mLauncherAppsService = (LauncherApps) context
                .getSystemService(Context.LAUNCHER_APPS_SERVICE);
        mShortcutList = AppChangeMonitor.getInstance(context).getShortcutList();
        mContext = context;
        // The flag is read and the observer registered only on flip devices; elsewhere
        // mInHighTempProtection stays false, so launchSmallWindow always proceeds.
        // notifyForDescendants is true, so changes to URIs under the key also trigger onChange.
        if (DeviceStateUtils.isDeviceFlip()) {
            mInHighTempProtection = getHighTempSettingsValue();
            mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(LITTLE_WINDOW_HIGH_TEMP_PROTECT),
                true, mHighTempObserver);
        }

    }

    private boolean mInHighTempProtection = false;
    /**
     * Built with a null Handler, so onChange is not posted to a looper thread; it rereads the
     * setting on each change notification.
     */
    ContentObserver mHighTempObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.d(TAG, ">>> HighTempObserver,onChange");
            mInHighTempProtection = getHighTempSettingsValue();
        }
    };

    /**
     * Reads the setting with default 0, so a stored 1 gives true, while a stored 0 or 2, or a
     * missing key, gives false.
     */
    private boolean getHighTempSettingsValue() {
        int value = Settings.System.getInt(mContext.getContentResolver(),
                LITTLE_WINDOW_HIGH_TEMP_PROTECT,
                0);
        LogUtils.i(TAG, "getHighTempSettingsValue,value = " + value);
        return (value == LITTLE_WINDOW_HIGH_TEMP_PROTECT_OPEN);
    }

    public void registerCallBack(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Clears the singleton so the next getInstance call constructs a fresh instance with that
     * caller's Context.
     */
    public static void dropInstance() {
        synchronized (AppInfoUtils.class) {
            sAppInfoUtils = null;
        }
    }

    /**
     * Linear scan comparing cardName against each ShortcutInfo key; cardName must be non-null
     * because equals is called on it.
     */
    public boolean isShortCut(String cardName) {
        for (AppChangeMonitor.ShortcutInfo card : mShortcutList) {
            if (cardName.equals(card.key)) {
                return true;
            }
        }
        return false;
    }


    public boolean isInHighTempProtection() {
        return mInHighTempProtection;
    }

    /**
     * Queues the work on the load pool: it collapses the status bar panels if they are expanded,
     * then sends a package-targeted broadcast asking the music card to hide. The two checks are
     * independent, so one call can do both.
     */
    public void checkToHideSomeWindow() {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (GlobalStateMonitor.getInstance(mContext).isStatusBarExpand()) {
                    LogUtils.d(TAG, "collapse statusBar");
                    StatusBarManager statusBarManager = (StatusBarManager) mContext.getSystemService(Context.STATUS_BAR_SERVICE);
                    statusBarManager.collapsePanels();
                }

                if (GlobalStateMonitor.getInstance(mContext).mIsMusicOpen()) {
                    LogUtils.d(TAG, "hide music card");
                    Intent intent = new Intent(ACTION_HIDE_MUSIC_CARD);
                    intent.setPackage(MUSIC_CARD_PACKAGE_NAME);
                    mContext.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * open application small
     *isCloneApp 是否为双开分身app
     */
    public void launchSmallWindow(Context context, String pkg, boolean isCloneApp) {
        LogUtils.i(TAG, "launchSmallWindow: pkg=" + pkg + ", isCloneApp=" + isCloneApp);
        // Checked on the caller's thread before any work is queued; while protection is on, the
        // toast is the only effect and nothing is launched.
        if (mInHighTempProtection) {
            LogUtils.i(TAG, "launchSmallWindow,current in high temperature protection");
            Toast.makeText(mContext, R.string.high_temp_tip, Toast.LENGTH_SHORT).show();
        } else {
            CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    VboostHelper.get(context).reportUxEvent("com.vivo.smartmultiwindow", 113, -1, false);
                    // Resolves the launcher activity for user 999 when cloned, otherwise for the
                    // current user from UserHandlerReflection. If none is found, the bundle names
                    // no app at all, since pkg itself is never put in it.
                    LauncherActivityInfo info = getLauncherActivityInfo(pkg, isCloneApp ? CLONE_APP_USER_ID : UserHandlerReflection.getCurrentUser());
                    Bundle bundle = new Bundle();
                    if (info != null) {
                        bundle.putParcelable("component_name", info.getComponentName());
                    }
                    bundle.putString("source_package_name", "com.vivo.upslide");
                    bundle.putString("start_from_module", "upslide_task");
                    // 1 for a clone app and 0 otherwise.
                    bundle.putInt("mirror_type", isCloneApp ? 1 : 0);

                    // Two packages also get a deep-link Intent stored under the "intent" key
                    // alongside the component.
                    if (TextUtils.equals(pkg, TikTok_PKG_NAME)) {
                        setDeepLinkBundle(bundle, TikTok_DEEP_LINK_URI);
                    } else if (TextUtils.equals(pkg, MEITUAN_PKG_NAME)) {
                        setDeepLinkBundle(bundle, MEITUAN_DEEP_LINK_URI);
                    }

                    Intent intent1 = new Intent();
                    intent1.putExtras(bundle);
                    intent1.setAction("com.vivo.smartmultiwindow.manager_smartmultiwindow_state");
                    intent1.setPackage("com.vivo.smartmultiwindow");
                    // Any exception from startService is logged and swallowed, so the caller gets
                    // no sign that the launch failed.
                    try {
                        context.startService(intent1);
                    } catch (Exception e) {
                        LogUtils.i(TAG, "Start SmartMultiWindow Service error :" +e);
                    }
                }
            });
        }
    }

    /**
     * Wraps the URI in an Intent with the extra special_start_by_uri = 1 and stores it under
     * "intent" in the given bundle, replacing any earlier value for that key.
     */
    public void setDeepLinkBundle(Bundle bundle, String deepLinkUri) {
        LogUtils.i(TAG, "special deal");
        Uri url = Uri.parse(deepLinkUri);
        Intent intent = new Intent();
        intent.setData(url);
        intent.putExtra("special_start_by_uri", 1);
        bundle.putParcelable("intent", intent);
    }

    /**
     * open application in fullScreen
     *isCloneApp 是否为双开分身app
     */
    public void launchFullScreenApp(Context context, String pkg, boolean isCloneApp) {
        LogUtils.i(TAG, "launchFullScreenApp: pkg=" + pkg + ", isCloneApp=" + isCloneApp);
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Built on the pool thread because resolving the component queries LauncherApps.
                Intent intent = getLauncherAppIntent(context,pkg,isCloneApp);
                try {
                    int openEnter = getAnimResId(context,CUSTOM_TASK_OPEN_ENTER);
                    int openExit = getAnimResId(context,CUSTOM_TASK_OPEN_EXIT);
                    // getAnimResId returns -1 when reflection fails; both ids must resolve,
                    // otherwise the launch falls back to the default animation.
                    if (openEnter != -1 && openExit != -1) {
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(context,openEnter, openExit);
                        // Target user is 999 for a clone, otherwise the user returned by
                        // getCurrentUser.
                        context.startActivityAsUser(intent, options.toBundle(),newUserHandle(isCloneApp));
                    } else {
                        context.startActivityAsUser(intent,newUserHandle(isCloneApp));
                    }
                } catch (Exception exception) {
                    LogUtils.d(TAG, "startActivityAsUser: " + exception);
                }
            }
        });
    }

    /**
     * Without a launcher activity for that user the intent names only the package, so a package
     * that is gone fails to start inside the caller's try instead of throwing on the pool thread.
     * NEW_TASK is required because the caller's Context may not be an Activity.
     * RESET_TASK_IF_NEEDED makes the launch behave like one from the launcher.
     */
    public Intent getLauncherAppIntent(Context context,String pkg,boolean isCloneApp){
        // Picks the user the same way as launchSmallWindow.
        LauncherActivityInfo info = getLauncherActivityInfo(pkg, isCloneApp ? CLONE_APP_USER_ID : UserHandlerReflection.getCurrentUser());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (info != null) {
            intent.setComponent(info.getComponentName());
        } else {
            intent.setPackage(pkg);
        }
        return intent;
    }

    public void launchAppInMultiWindow(Context context, String pkg,boolean isCloneApp){
        LogUtils.i(TAG, "launchAppInMultiWindow,pkg = " + pkg+",isCloneApp = "+isCloneApp);
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = getLauncherAppIntent(context,pkg,isCloneApp);
                try {
                    // makeBasic yields an empty options bundle that only gains the multi-task
                    // flag; unlike launchFullScreenApp, no custom animation is requested.
                    ActivityOptions activityOptions = ActivityOptions.makeBasic();
                    Bundle bundle = activityOptions.toBundle();
                    bundle.putBoolean(OPTIONS_KEY_ADD_SOURCE_TASK_IN_MULTI_TASK, true);
                    context.startActivityAsUser(intent, bundle, newUserHandle(isCloneApp));
                } catch (Exception exception) {
                    LogUtils.d(TAG, "startActivityAsUser: " + exception);
                }
            }
        });
    }

    /**
     * Only the two known shortcut names do anything; any other name falls through with no effect,
     * and a null cardName throws from the string switch.
     */
    public void startShortcut(String cardName, Context context) {
        switch (cardName) {
            case "shortcut_sidecard":
                expandSideCard(context);
                break;
            case "shortcut_controlcenter":
                expandControlCenter();
                break;
            default:
        }
    }

    /**
     * Only touches packages already cached: install state becomes false and meta-data becomes a
     * cached null, so later lookups are answered from the cache without querying PackageManager.
     */
    public void onUnInstalled(String pkgName) {
        if (mFocusedAppInstallInfos.containsKey(pkgName)) {
            mFocusedAppInstallInfos.replace(pkgName, false);
        }
        if (mFocusedAppMetaDatas.containsKey(pkgName)) {
            LogUtils.i(TAG, "onUnInstalled,replace,pkgName = "+pkgName);
            mFocusedAppMetaDatas.replace(pkgName, null);
        }

    }

    /**
     * Mirrors onUnInstalled for cached packages: install state becomes true, and meta-data is
     * reread from PackageManager synchronously on the calling thread.
     */
    public void onInstalled(String pkgName) {
        if (mFocusedAppInstallInfos.containsKey(pkgName)) {
            mFocusedAppInstallInfos.replace(pkgName, true);
        }

        if (mFocusedAppMetaDatas.containsKey(pkgName)) {
            Bundle metaData = getMetaData(mContext, pkgName);
            mFocusedAppMetaDatas.replace(pkgName, metaData);
        }
    }

    /**
     * Both expand methods pass a fixed shortcut name to the registered Callback, and only log an
     * error when registerCallBack has not been called.
     */
    private void expandSideCard(Context context) {
        if (mCallback == null) {
            LogUtils.e(TAG, "expandSideCard, mCallback is null!");
            return;
        }
        mCallback.onStartShortcut("shortcut_sidecard");
    }

    private void expandControlCenter() {
        if (mCallback == null) {
            LogUtils.e(TAG, "expandControlCenter, mCallback is null!");
            return;
        }
        mCallback.onStartShortcut("shortcut_controlcenter");
    }

    /**
     * Builds a UserHandle for userID through ReflectUtils and returns the first activity
     * LauncherApps lists for pkg under that user. Returns null when the service is missing, the
     * list is empty or any exception occurs; callers then fall back to package-only intents or
     * omit the component.
     */
    public LauncherActivityInfo getLauncherActivityInfo(String pkg, int userID) {
        if (mLauncherAppsService == null) {
            return null;
        }
        try {
            Object result = ReflectUtils.newInstance("android.os.UserHandle", new Class[] {int.class}, userID);
            UserHandle userHandle = (UserHandle) result;
            List<LauncherActivityInfo> list = mLauncherAppsService.getActivityList(pkg, userHandle);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.w(TAG, "pkg:" + pkg + ",userId:" + userID + "LauncherActivityInfo is null");
        return null;
    }

    /**
     * Returns an empty string rather than throwing when the context or component is null or
     * PackageManager does not know the activity.
     */
    public String getTaskAffinity(ComponentName componentName) {
        String taskAffinity = "";
        if (mContext != null && componentName != null) {
            try {
                ActivityInfo info = mContext.getPackageManager().getActivityInfo(componentName, 0);
                taskAffinity = info.taskAffinity;
                LogUtils.d(TAG, "getTaskAffinity: " + componentName + " / " + taskAffinity);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "getTaskAffinity.getActivityInfo failed for " + componentName);
            }
        }
        return taskAffinity;
    }

    /**
     * Invokes ActivityOptions.getAnimResId(Context, int) by reflection; the Class object passed as
     * receiver is ignored for a static method. Returns -1 when the method is absent or the call
     * throws.
     */
    public static int getAnimResId(Context context, int animationType) {
        int resId = -1;
        try {
            Class animationOptionsClass = Class.forName("android.app.ActivityOptions");
            Method getAnimResIdMethod = animationOptionsClass.getDeclaredMethod("getAnimResId", Context.class, int.class);
            resId = (int)getAnimResIdMethod.invoke(animationOptionsClass,context,animationType);
        } catch (Exception exception) {
            LogUtils.e(TAG, "startActivtyWithAnim: " + exception);
        }
        return resId;
    }

    /**
     * For example, cloned true gives UserHandle 999, and false gives the id from getCurrentUser.
     */
    public UserHandle newUserHandle(boolean cloned) {
        return new UserHandle(cloned ? CLONE_APP_USER_ID : getCurrentUser());
    }

    /**
     * Falls back to UserHandle.USER_SYSTEM when no current user info is returned.
     */
    public static int getCurrentUser() {
        UserInfo currentUser = null;
        try {
            currentUser = getCurrentUserInfo();
        } catch (RemoteException re) {
            // Won't happen; fall through to return default user
        }
        return currentUser == null ? UserHandle.USER_SYSTEM : currentUser.id;
    }

    /**
     * Read on every call, so a user switch is seen at once.
     */
    public static UserInfo getCurrentUserInfo() throws RemoteException {
        try {
            currentUserInfo = ActivityManager.getService().getCurrentUser();
            return currentUserInfo;
        } catch (RemoteException re) {
            throw re.rethrowFromSystemServer();
        }
    }

    /**
     * The first lookup for a package queries PackageManager and stores the answer; later lookups
     * return the stored value, which only onInstalled and onUnInstalled change.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        if (mFocusedAppInstallInfos.containsKey(pkgName)) {
            LogUtils.i(TAG, "isAppInstalled,mFocusedAppInstallInfos contains " + pkgName + ","
                    + mFocusedAppInstallInfos.get(pkgName));
            return mFocusedAppInstallInfos.get(pkgName);
        }

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.i(TAG, "isAppInstalled,>>>> not from cache pkg = " + pkgName + "," + (pkgInfo != null));
        mFocusedAppInstallInfos.put(pkgName, (pkgInfo != null));
        return pkgInfo != null;
    }

    /**
     * Same caching pattern as isAppInstalled, but per instance and storing Bundles; a package with
     * no meta-data, or one not installed, is cached as null and not retried until onInstalled runs
     * for it.
     */
    public Bundle getMetaDataFromCache(Context context, String pkgName) {
        if (mFocusedAppMetaDatas.containsKey(pkgName)) {
            LogUtils.i(TAG, "getMetaData,FocusedAppMetaDatas contains pkgName = "+pkgName);
            return mFocusedAppMetaDatas.get(pkgName);
        } else {
            Bundle bundle = getMetaData(context, pkgName);
            LogUtils.i(TAG, "getMetaDataFromCache,meat-data is null ?  " + (bundle != null)+",pkgName= "+pkgName);
            mFocusedAppMetaDatas.put(pkgName, bundle);
            return bundle;
        }
    }

    /**
     * Uncached lookup that returns the manifest meta-data Bundle, or null for a null context, an
     * unknown package or an app without meta-data.
     */
    public static Bundle getMetaData(Context context, String pkgName) {
        Bundle bundle = null;
        if (context == null) {
            LogUtils.d(TAG, " isSupportByMetaData context is null !!!");
        } else {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
                bundle = ai == null ? null : ai.metaData;
            } catch (Exception e) {
                LogUtils.d(TAG, "getMetaData: " + e);
            }
        }
        return bundle;
    }

    /**
     * Uncached install check through getApplicationInfo for the calling process's user; true only
     * when the lookup succeeds.
     */
    public static boolean isPackageExist(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean flag = false;
        try {
            if (pm.getApplicationInfo(packageName, 0) != null) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        LogUtils.d(TAG, "isPackageExist packageName" + packageName + ", isExist = " + flag);
        return flag;
    }

    /**
     * Checks the package under the clone user id 999 rather than the current user.
     */
    public static boolean isDoubleAppExist(String packageName) {
        return isPackageAvailable(packageName, CLONE_APP_USER_ID);
    }

    /**
     * Gets the package manager object through the static getPackageManager of the class named in
     * CLASS_NAME, then calls its isPackageAvailable(String, int) by reflection. Any failure,
     * including a null manager, yields false.
     */
    public static boolean isPackageAvailable(String packageName, int userId) {
        boolean flag = false;
        try {
                Object packageManagerObj = ReflectUtils.callStaticObjectMethod(CLASS_NAME,
                        "getPackageManager", InputManager.class, null);
                if(packageManagerObj != null){
                    flag = ReflectUtils.callObjectMethod(packageManagerObj, boolean.class, "isPackageAvailable", new Class[]{String.class,int.class},packageName,userId);
                }
        } catch (Exception error) {
            LogUtils.e(TAG, "isPackageAvailable,error = " + error);
        }

        LogUtils.d(TAG, "isPackageAvailable packageName" + packageName + ", isExist = " + flag);
        return flag;
    }

    /**
     * True only when the key's package matches the launcher package string; a null key gives
     * false.
     */
    public static boolean isLauncherApp(SideDockAppBean.AppKey appKey){
        if(appKey != null){
            return TextUtils.equals("com.bbk.launcher2",appKey.getPackageName());
        }else{
            return false;
        }
    }

    /**
     * Reads an int meta-data flag from the screen package through the instance cache; any value of
     * 1 or more means supported, so a missing package, a missing key or 0 gives false.
     */
    public boolean isSupportSmallVFromCache(Context context) {
        boolean isSupport = false;
        Bundle bundle = getMetaDataFromCache(context,PKG_SCREEN);
        int existFlag = bundle != null ?  bundle.getInt(META_DATA_SUPPORT_SMALL_V, 0) : 0;
        LogUtils.i(TAG, "isSupportSmallVFromCache,existFlag=" + existFlag);
        if (existFlag >= 1) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Same threshold test, applied to the AI reader package's flag.
     */
    public boolean isSupportAiReaderFromCache(Context context) {
        boolean isSupport = false;
        Bundle bundle = getMetaDataFromCache(context,AI_READER_PKG_NAME);
        int existFlag = bundle != null ?  bundle.getInt(META_DATA_SUPPORT_AI_READER,0) : 0;
        LogUtils.i(TAG, "isSupportAiReader,existFlag=" + existFlag);
        if (existFlag >= 1) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Uncached forms of the two checks above; each call queries PackageManager.
     */
    public static boolean isSupportSmallV(Context context) {
        boolean isSupport = false;
        Bundle bundle = getMetaData(context,PKG_SCREEN);
        int existFlag = bundle != null ?  bundle.getInt(META_DATA_SUPPORT_SMALL_V, 0) : 0;
        LogUtils.i(TAG, "isSupportSmallV,existFlag=" + existFlag);
        if (existFlag >= 1) {
            isSupport = true;
        }
        return isSupport;
    }

    public static boolean isSupportAiReader(Context context) {
        boolean isSupport = false;
        Bundle bundle = getMetaData(context,AI_READER_PKG_NAME);
        int existFlag = bundle != null ?  bundle.getInt(META_DATA_SUPPORT_AI_READER,0) : 0;
        LogUtils.i(TAG,  "isSupportSmallV,existFlag=" + existFlag);
        if (existFlag >= 1) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Implemented by the owner passed to registerCallBack; it receives either shortcut_sidecard or
     * shortcut_controlcenter.
     */
    public interface Callback {
        void onStartShortcut(String shortcut);
    }
}
