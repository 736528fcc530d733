/*
 * Keeps an in-memory, label-sorted list of launchable apps for the side dock, covering the current
 * user, the dual-app user (only while user 0 is current) and two built-in shortcut entries, and
 * tells registered Callback objects when it changes. A full rebuild runs as one job on a private
 * HandlerThread while holding the monitor lock. Later package broadcasts for the main user and for
 * user 999 become H messages: adds are posted to that background thread and reported on the main
 * thread, while removals run directly on H's thread. A system setting observer re-reads whether
 * quick apps open in a small window and notifies callbacks once the SmallWindowMonitor is ready.
 * The entry list, its map keyed by package and dual flag, and a package-name list are shared
 * across these threads; rebuilds, adds, removals and sorts hold the monitor lock while changing
 * them.
 */
package com.vivo.sidedockplugin.model.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.model.ISideDockModel;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.CompatibleUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.utils.UserHandlerReflection;

import java.lang.reflect.Constructor;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton whose constructor does all setup, so the first getInstance call starts
 * the background thread, schedules the first load and registers the receivers and the settings
 * observer.
 */
public class AppChangeMonitor {

    /**
     * Joined with semicolons and tested with String.contains, so a dual-app package listed here is
     * skipped both when the list is rebuilt and when a dual install broadcast arrives.
     */
    public static final String ABNORMAL_DOUBLE_APP_EX = "com.android.chrome;com.android.settings;";
    public static final String LAUNCHER_PKG_NAME = "com.bbk.launcher2";
    public static final int PERSIONAL_USER_ID = 0;
    public static final String UPSLIDE_PKG_NAME = "com.vivo.upslide";
    /**
     * User id used directly for the dual-app receiver and for incremental dual queries; the full
     * rebuild asks UserManager for the dual user id instead.
     */
    private static final int USER_ID_DOUBLE_APP = 999;
    /**
     * Label and package passed to checkToReplenishLoseApp after each user's scan, so this app is
     * put back into the list if the launcher query missed it while it is installed and not hidden.
     */
    private static final String WX_LABEL = "WeChat";
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String TAG = "AppChangeMonitor";
    private Context mContext;
    private HandlerThread mHandlerThread;
    private Handler mBgHandler;
    private H mHandler;
    private static volatile AppChangeMonitor sInstance = null;
    private PackageManager mPackageManager;
    /**
     * Assigned only in getDualApps, so it stays null until the first dual query succeeds; it is
     * passed to every setAppInfo call, including the main-user ones built before that query.
     */
    public UserHandle mDualUserHandle;
    /**
     * The synchronized wrapper locks on the list object itself, which refreshLabelSolt also locks,
     * while the other writers additionally hold the AppChangeMonitor monitor.
     */
    public List<ApplicationContentInfo> mContentInfos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Plain HashMap written only under the monitor lock; getContentInfoMap and getShortcutIcon
     * read it without taking that lock.
     */
    public HashMap<SideDockAppBean.AppKey, ApplicationContentInfo> mContentInfoMap = new HashMap<>();
    /**
     * Package names and shortcut keys already taken during a rebuild, used as a second duplicate
     * check beside mContentInfos.contains; entries from the dual scan are not recorded here.
     */
    private ArrayList<String> mContentPkgs = new ArrayList<>();
    private boolean mIsRegistered = false;
    /**
     * Copy-on-write, so callbacks may register or unregister from any thread while a notification
     * loop walks a snapshot.
     */
    private CopyOnWriteArrayList<Callback> mCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Packages never shown for the main user during a rebuild; addContentInfo applies the same
     * list to both main and dual installs.
     */
    private static final ArrayList<String> SHOULD_FILTER_PKG_LIST = new ArrayList<>();
    /**
     * Starts as true and is overwritten from the system setting during init, before any callback
     * can be registered.
     */
    private boolean mIsLaunchWithSmallWindow = true;
    private List<ShortcutInfo> mShortcutList = new ArrayList<>();

    static {
        // Three fixed packages are always excluded; on pads com.android.mms is excluded as well,
        // decided once when the class loads.
        SHOULD_FILTER_PKG_LIST.add(LAUNCHER_PKG_NAME);
        SHOULD_FILTER_PKG_LIST.add(UPSLIDE_PKG_NAME);
        SHOULD_FILTER_PKG_LIST.add("com.vivo.ai.copilot");
        if (DeviceStateUtils.isDevicePad()) {
            SHOULD_FILTER_PKG_LIST.add("com.android.mms");
        }
    }

    /**
     * Main-user package receiver: turns add and full-remove broadcasts into H messages so the list
     * work runs off the receiver callback.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i(TAG, "mReceiver receive action: " + action);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The package name is the scheme-specific part of the package: URI that the
                // filter's data scheme requires.
                String pkgName = intent.getData().getSchemeSpecificPart();
                LogUtils.i(TAG, "mReceiver packageName: " + pkgName);
                // Only a pending add message carrying this same package object is dropped, so
                // every package in a burst of installs is still handled by this path.
                mHandler.removeMessages(MSG_REFRESH_WHEN_PKG_ADDED, pkgName);
                Message msg = mHandler.obtainMessage(MSG_REFRESH_WHEN_PKG_ADDED, pkgName);
                mHandler.sendMessage(msg);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                LogUtils.i(TAG, "mReceiver packageName: " + pkgName + "  replacing: " + replacing);
                // An app update sends REMOVED with EXTRA_REPLACING and then ADDED, so the entry is
                // kept here and the later ADDED broadcast overwrites it in addContentInfo; every
                // remove message sent from this receiver therefore carries replacing = false.
                if (replacing) {
                    LogUtils.i(TAG, "mReceiver >>> replacing PKG return !!!");
                    return;
                }
                // Removal data travels in a Bundle instead of msg.obj; the dual flag tells H which
                // user's entry to drop.
                Message message = mHandler.obtainMessage(MSG_REFRESH_WHEN_PKG_REMOVED);
                Bundle data = new Bundle();
                data.putString("pkg", pkgName);
                data.putBoolean("replacing", replacing);
                data.putBoolean("dual", false);
                message.setData(data);
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Same handling for the dual-app user; REPLACED and CHANGED are in its filter but match
     * neither branch below, so they are only logged.
     */
    BroadcastReceiver mDuplicateAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i(TAG, "mDuplicateAppBroadcastReceiver receive broadcast, action = " + action);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                LogUtils.i(TAG, "mDuplicateAppBroadcastReceiver packageName: " + pkgName);
                mHandler.removeMessages(MSG_REFRESH_WHEN_DUAL_PKG_ADDED, pkgName);
                Message msg = mHandler.obtainMessage(MSG_REFRESH_WHEN_DUAL_PKG_ADDED, pkgName);
                mHandler.sendMessage(msg);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                LogUtils.i(TAG, "mDuplicateAppBroadcastReceiver packageName: " + pkgName + "  replacing: " + replacing);
                if (replacing) {
                    LogUtils.i(TAG, "mDuplicateAppBroadcastReceiver >>> replacing PKG return !!!");
                    return;
                }
                // Dual removals share the main-user message type and differ only in the dual
                // extra.
                Message message = mHandler.obtainMessage(MSG_REFRESH_WHEN_PKG_REMOVED);
                Bundle data = new Bundle();
                data.putString("pkg", pkgName);
                data.putBoolean("replacing", replacing);
                data.putBoolean("dual", true);
                message.setData(data);
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * H is created with Handler's no-argument constructor, so it runs on the looper of the thread
     * that first calls getInstance, and that thread must have a Looper.
     */
    private AppChangeMonitor(Context context) {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
        mHandler = new H();
        init();
    }

    /**
     * Double-checked locking on the class with a volatile field; only the Context from the call
     * that creates the instance is kept, and later arguments are ignored.
     */
    public static AppChangeMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppChangeMonitor.class) {
                if (sInstance == null) {
                    sInstance = new AppChangeMonitor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears only the reference: the old instance's receivers, observer and background thread stay
     * as they are unless unRegister was called first, and the next getInstance builds a new
     * instance.
     */
    public static void dropInstance() {
        synchronized (AppChangeMonitor.class) {
            sInstance = null;
        }
    }

    /**
     * Order matters here: the background handler must exist before initContentInfo posts to it,
     * since a null handler skips the load, and the observer must exist before register hands it to
     * the content resolver.
     */
    private void init() {
        initBgHandler();
        initShortcutData();
        initContentInfo();
        mQuickAppWithSmallWindowObserver = new OpenQuickAppWithSmallWindowConfigurationObserver(null);
        // The callback list is still empty at this point, so this call only sets
        // mIsLaunchWithSmallWindow from the setting.
        onQuickAppWithSmallWindowChanged();
        register();
    }

    /**
     * 初始化捷径数据
     */
    private void initShortcutData() {
        // Shortcut keys are used as package names in AppKey(key, false), so they share the map and
        // mContentPkgs with real packages.
        mShortcutList.add(new ShortcutInfo("shortcut_sidecard",
                R.string.vivo_side_dock_shortcut_supercard, R.drawable.vivo_gesture_shortcut_icon_sidecard));
        mShortcutList.add(new ShortcutInfo("shortcut_controlcenter",
                R.string.vivo_side_dock_shortcut_control_center, R.drawable.vivo_gesture_shortcut_icon_controlcenter));
    }

    /**
     * Public and callable again after unRegister to attach the same receivers; mIsRegistered only
     * guards unRegister.
     */
    public void register() {
        registerBroadcast();
        registerDoubleAppReceiver();
        registerObserver();
        mIsRegistered = true;
    }

    public void unRegister() {
        // The flag keeps a second unRegister call from unregistering the receivers twice.
        if (mIsRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mContext.unregisterReceiver(mDuplicateAppBroadcastReceiver);
            unRegisterObserver();
            mIsRegistered = false;
        }
    }

    private void initBgHandler() {
        // One serial thread: full rebuilds and incremental adds posted to it run one after another
        // in posting order.
        mHandlerThread = new HandlerThread("side_dock_model");
        mHandlerThread.start();
        mBgHandler = new Handler(mHandlerThread.getLooper());
    }

    private void registerObserver() {
        // Registered only when VersionUtils reports the ROM 13 upgrade; unRegisterObserver checks
        // the same condition so the two stay matched.
        if (VersionUtils.isUpgradeRom13Version()) {
            mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(
                            "upslide_start_app_with_small_window"),
                    true, mQuickAppWithSmallWindowObserver);
        }
    }

    private void unRegisterObserver() {
        if (VersionUtils.isUpgradeRom13Version()) {
            mContext.getContentResolver().unregisterContentObserver(mQuickAppWithSmallWindowObserver);
        }
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // RECEIVER_EXPORTED lets the system's package broadcasts reach this dynamically registered
        // receiver.
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);

    }


    public void registerDoubleAppReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        // The priority only affects ordered broadcasts; attaching the receiver to user 999 is what
        // makes it see installs and removals in the dual-app space.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        try {
            // The UserHandle for user 999 is built through reflection; any failure is logged, and
            // dual-space changes are then not observed until a full rebuild.
            Class<?> classUserHandle = Class.forName("android.os.UserHandle");
            Constructor<?> constructor = classUserHandle.getConstructor(int.class);
            Object object = constructor.newInstance(USER_ID_DOUBLE_APP);
            UserHandlerReflection.registerReceiverAsUser(mContext,
                    mDuplicateAppBroadcastReceiver, (UserHandle) object, filter, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "registerDoubleAppReceiver error, e = " + e);
        }
    }

    /**
     * Full rebuild: posts one job that clears and refills the list, map and package list, then
     * sends onLabelSoltChanged. It returns at once, so callers learn of completion only through
     * that callback.
     */
    private void initContentInfo() {
        if (mBgHandler != null) {
            mBgHandler.post(() -> {
                // Holding the monitor lock for the whole rebuild keeps incremental adds, removals
                // and sorts from seeing the cleared, half-filled collections.
                synchronized (AppChangeMonitor.this) {
                // Launcher query for the calling user with both direct-boot flags, so apps are
                // listed whether or not they are direct-boot aware.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 获取到的应用列表
                List<ResolveInfo> apps = mPackageManager.queryIntentActivities(
                        mainIntent, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);
                // All three collections are rebuilt from scratch, so entries added earlier by
                // broadcasts are replaced by this query's result.
                mContentInfos.clear();
                mContentInfoMap.clear();
                mContentPkgs.clear();
                LogUtils.i(TAG, "initContentInfo, apps = " + apps.size());
                // Hidden apps are collected first and excluded by package name in the loop; the
                // logging loop after this only records them.
                List<ApplicationInfo> hiddenApplications = SystemServiceUtils.getAllHiddenApplications(mPackageManager);
                for (ApplicationInfo applicationInfo : hiddenApplications) {
                    LogUtils.i(TAG, ">>>>>>> hidden pkgName = " + applicationInfo.packageName);
                }
                for (ResolveInfo info : apps) {
                    if (info.activityInfo == null) {
                        continue;
                    }
                    if (isShowPkgToList(info.activityInfo.applicationInfo)) {
                        ApplicationContentInfo contentInfo = new ApplicationContentInfo();
                        String appPkg = info.activityInfo.packageName;
                        if (appPkg == null) {
                            continue;
                        }
                        String appLabel = info.activityInfo.loadLabel(mPackageManager).toString();
                        int appUid = info.activityInfo.applicationInfo.uid;
                        contentInfo.setAppInfo(mContext, false, mPackageManager, mDualUserHandle, appPkg, appUid, appLabel);
                        // setAppInfo has already run for a filtered package, because this check
                        // comes after it; the built entry is simply not stored.
                        if (SHOULD_FILTER_PKG_LIST.contains(appPkg)) {
                            LogUtils.i(TAG, "initContentInfo-filter,focus info =  pad:"
                                    + DeviceStateUtils.isDevicePad() + ",pkg=" + appPkg);
                            continue;
                        }

                        // Three checks guard the add: an equal entry, a package already taken, and
                        // a hidden package. With two launcher activities in one package, the first
                        // is added and the second is stopped by mContentPkgs, so each package gets
                        // one entry.
                        if (!mContentInfos.contains(contentInfo) && !mContentPkgs.contains(appPkg) &&
                                !isContainInHiddenApps(hiddenApplications, appPkg)) {
                            mContentInfos.add(contentInfo);
                            mContentPkgs.add(appPkg);
                            mContentInfoMap.put(new SideDockAppBean.AppKey(appPkg, false), contentInfo);
                        }
                    } else {
                        String appPkg = info.activityInfo.packageName;
                        try {
                            PackageInfo packageInfo = mPackageManager.getPackageInfo(appPkg, 0);
                            int uid = packageInfo.applicationInfo.uid;
                        } catch (Exception e) {
                            LogUtils.e(TAG, "ApplicationListHelper.initContentInfo e = " + e);
                        }
                    }
                }
                // Runs after the main-user scan so the map already holds any entry the scan made;
                // the app is only added when its key is still missing.
                checkToReplenishLoseApp(WX_PACKAGE, false, WX_LABEL);
                // Dual apps load only while user 0 is current; in other users the list holds
                // main-user entries, the replenished app and the shortcuts.
                if (AppInfoUtils.getCurrentUser() == 0) {
                    LogUtils.d(TAG, "current user : " + AppInfoUtils.getCurrentUser() + " is admin user");
                    try {
                        // Any exception in the dual part is logged, and the rebuild still goes on
                        // to shortcuts and sorting with the main-user entries already in place.
                        List<ApplicationInfo> hiddenDualApplications = SystemServiceUtils.getAllHiddenDualApplications(mPackageManager);
                        for (ApplicationInfo pkg : hiddenDualApplications) {
                            LogUtils.i(TAG, ">>>>>> hidden dual pkgName = " + pkg.packageName);
                        }
                        List<ResolveInfo> dualApps = getDualApps();
                        for (ResolveInfo info : dualApps) {
                            // The abnormal-list test comes before the enabled check, and dual
                            // entries skip SHOULD_FILTER_PKG_LIST and mContentPkgs, so only
                            // mContentInfos.contains and the hidden-dual list stop them.
                            if (ABNORMAL_DOUBLE_APP_EX.contains(info.activityInfo.packageName)) {
                                LogUtils.i(TAG, String.format(
                                        "init dual apps filter %s for reason:IN ABNORMAL DOUBLE APPS",
                                        info.activityInfo.packageName));
                                continue;
                            }
                            if (isShowPkgToList(info.activityInfo.applicationInfo)) {
                                ApplicationContentInfo contentInfo = new ApplicationContentInfo();
                                String appPkg = info.activityInfo.packageName;
                                String appLabel = info.activityInfo.loadLabel(mPackageManager).toString();
                                int appUid = info.activityInfo.applicationInfo.uid;
                                contentInfo.setAppInfo(mContext, true, mPackageManager, mDualUserHandle,
                                        appPkg, appUid, appLabel);
                                if (!mContentInfos.contains(contentInfo) &&
                                        !isContainInHiddenApps(hiddenDualApplications, appPkg)) {
                                    mContentInfos.add(contentInfo);
                                    mContentInfoMap.put(new SideDockAppBean.AppKey(
                                            contentInfo.getAppPkg(), contentInfo.isDual()), contentInfo);
                                }
                            }
                        }
                        checkToReplenishLoseApp(WX_PACKAGE, true, WX_LABEL);
                    } catch (Exception e) {
                        LogUtils.i(TAG, " Exception: " + e);
                    }
                } else {
                    LogUtils.d(TAG, "current user is: " + AppInfoUtils.getCurrentUser() + " not in admin user");
                }
                for (ApplicationContentInfo applicationContentInfo : mContentInfos) {
                    LogUtils.i(TAG, ">>>>>>> pkg = " + applicationContentInfo.getAppPkg() + "  isDual = " + applicationContentInfo.isDual());
                }
                // Shortcuts are appended last and then sorted together with apps, so they land
                // among apps by label rather than at a fixed position.
                addShortcutsInfo();
                LogUtils.i(TAG, "initContentInfo finish, mContentInfos = " + mContentInfos.size());
                // Sorting inside the lock means the list is already ordered when the lock is
                // released and other threads read it.
                sortByLabel(mContentInfos);
                }
                // The notification is sent after the lock is released, still on the background
                // thread.
                onLabelSoltChanged();
            });
        }
    }

    /**
     * 查漏补缺：应用存在且未隐藏但不在列表中时补充进列表
     *
     * @param packageName
     * @param isDual
     * @param label
     */
    private void checkToReplenishLoseApp(String packageName, boolean isDual, String label) {
        // Looks for the key in mContentInfoMap, then asks AppInfoUtils whether the package exists
        // for that user and SystemServiceUtils whether it is hidden; e.g. a key missing from the
        // map for an installed, visible package yields a new entry with the given label. The uid
        // comes from getPackageInfo for the calling user whatever isDual is, and stays 0 if the
        // lookup fails; the entry goes into mContentInfos and mContentPkgs only.
        SideDockAppBean.AppKey appKey = new SideDockAppBean.AppKey(packageName, isDual);
        if (mContentInfoMap.containsKey(appKey)) {
            return;
        }
        boolean exist = false;
        if (isDual) {
            exist = AppInfoUtils.isDoubleAppExist(packageName);
        } else {
            exist = AppInfoUtils.isPackageExist(mContext, packageName);
        }
        if (!exist) {
            return;
        }
        if (!SystemServiceUtils.isAppHidden(mPackageManager, packageName, isDual)) {
            ApplicationContentInfo appContentInfo = new ApplicationContentInfo();
            int pkgUid = 0;
            try {
                pkgUid = mPackageManager.getPackageInfo(packageName, 0).applicationInfo.uid;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "replenishLosedApp,getPackageInfo occur error:" + e);
            }
            appContentInfo.setAppInfo(mContext, isDual, mPackageManager, mDualUserHandle, packageName, pkgUid, label);
            mContentInfos.add(appContentInfo);
            mContentPkgs.add(packageName);
            LogUtils.e(TAG, "occur lose important app:" + appKey);
        }
    }

    /**
     * Linear scan by package name, repeated for every launcher entry that passes the earlier
     * checks.
     */
    private boolean isContainInHiddenApps(List<ApplicationInfo> list, String pkgName) {
        for (ApplicationInfo info : list) {
            if (TextUtils.equals(info.packageName, pkgName)) {
                LogUtils.i(TAG, "isContainInHiddenApps,pkgName = " + pkgName);
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the dual user's launcher activities through reflective calls: the user id comes from
     * UserManager.getDoubleAppUserId, and mDualUserHandle is set as a side effect. On any failure
     * the exception is logged and whatever apps holds is returned, which is the empty list if the
     * query never ran.
     */
    private List<ResolveInfo> getDualApps() {
        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        try {
            Intent dualIntent = new Intent(Intent.ACTION_MAIN, null);
            dualIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            UserManager userManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
            int dualId = (Integer) UserManager.class.getMethod("getDoubleAppUserId").invoke(userManager);
            Constructor<?> classUserHandle = Class.forName("android.os.UserHandle").getConstructor(new Class[]{int.class});
            mDualUserHandle = (UserHandle) classUserHandle.newInstance(new Object[]{Integer.valueOf(dualId)});
            apps = (List<ResolveInfo>) CompatibleUtils.invokeMethodForResult(mPackageManager, "queryIntentActivitiesAsUser",
                    new Class[]{Intent.class, int.class, int.class},
                    new Object[]{dualIntent, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE,
                            dualId});
        } catch (Exception e) {
            LogUtils.i(TAG, " Exception: " + e);
        }
        return apps;
    }

    /**
     * 增加捷径数据到 mContentInfos
     */
    private void addShortcutsInfo() {
        // Same duplicate rules as main-user apps: each shortcut is added once, keyed by
        // AppKey(key, false).
        for (ShortcutInfo shortcutInfo : mShortcutList) {
            ApplicationContentInfo contentInfo = new ApplicationContentInfo();
            contentInfo.setShortcutInfo(mContext, shortcutInfo.key, shortcutInfo.nameId, shortcutInfo.iconId);
            if (!mContentInfos.contains(contentInfo) && !mContentPkgs.contains(shortcutInfo.key)) {
                mContentInfos.add(contentInfo);
                mContentPkgs.add(shortcutInfo.key);
                mContentInfoMap.put(new SideDockAppBean.AppKey(shortcutInfo.key, false), contentInfo);
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see later rebuilds and broadcast updates.
     */
    public HashMap<SideDockAppBean.AppKey, ApplicationContentInfo> getContentInfoMap() {
        return mContentInfoMap;
    }

    /**
     * Adds or overwrites the entries for one package after an install broadcast, on the background
     * thread. The launcher query runs outside the lock and only the list and map edits are
     * synchronized; mContentPkgs is not updated here.
     */
    private void addContentInfo(String packageName, boolean isDual) {
        // add single app's content info
        LogUtils.i(TAG, "addContentInfo, dual = " + isDual);
        if (SHOULD_FILTER_PKG_LIST.contains(packageName)) {
            LogUtils.e(TAG, "addContentInfo,the app should filter");
            return;
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = null;
        // Dual queries here use the fixed user 999 rather than the id that getDualApps reads from
        // UserManager.
        if (isDual) {
            apps = (List<ResolveInfo>) CompatibleUtils.invokeMethodForResult(mPackageManager, "queryIntentActivitiesAsUser",
                    new Class[]{Intent.class, int.class, int.class},
                    new Object[]{mainIntent, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE, USER_ID_DOUBLE_APP});
        } else {
            apps = mPackageManager.queryIntentActivities(mainIntent,
                    PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);
        }

        synchronized (this) {
            for (ResolveInfo info : apps) {
                // Every launcher activity of the package is visited, and each builds a fresh entry
                // that is either appended or, when an equal entry exists, written over it.
                if (isShowPkgToList(info.activityInfo.applicationInfo)) {
                    if (packageName.equals(info.activityInfo.packageName)) {
                        ApplicationContentInfo contentInfo = new ApplicationContentInfo();
                        String appLabel = info.activityInfo.loadLabel(mPackageManager).toString();
                        int appUid = info.activityInfo.applicationInfo.uid;
                        contentInfo.setAppInfo(mContext, isDual, mPackageManager, mDualUserHandle,
                                packageName, appUid, appLabel);

                        if (!mContentInfos.contains(contentInfo)) {
                            LogUtils.i(TAG, "contentInfos not contains current add app");
                            mContentInfos.add(contentInfo);
                            mContentInfoMap.put(new SideDockAppBean.AppKey(
                                    contentInfo.getAppPkg(), contentInfo.isDual()), contentInfo);
                            LogUtils.i(TAG, "add pkg name = " + contentInfo.getAppPkg());
                        } else {
                            // 覆盖
                            LogUtils.i(TAG, "contentinfos contains current add app ,app is :"
                                    + contentInfo.getAppLabel());
                            // Overwriting keeps the old entry's position until the next sort, and
                            // the side dock model, if one was set, is asked to clear its cache for
                            // that key.
                            int index = mContentInfos.indexOf(contentInfo);
                            mContentInfos.set(index, contentInfo);
                            SideDockAppBean.AppKey appKey = new SideDockAppBean.AppKey(
                                    contentInfo.getAppPkg(), contentInfo.isDual());
                            mContentInfoMap.put(appKey, contentInfo);
                            if (mISideDockModel != null) {
                                mISideDockModel.clearAppInfoCache(appKey);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both remove paths end in the same method, so the replacing flag from H does not change how
     * an entry is dropped.
     */
    private void removeContentInfo(String packageName, boolean isDual) {
        removeContentInfoReplacing(packageName, isDual);
    }

    /**
     * Removes the first entry matching both package and dual flag from the list and the map;
     * mContentPkgs keeps the name.
     */
    private void removeContentInfoReplacing(String packageName, boolean isDual) {
        synchronized (this) {
            for (ApplicationContentInfo appContentInfo : mContentInfos) {
                if (packageName.equals(appContentInfo.getAppPkg()) && isDual == appContentInfo.isDual()) {
                    // Breaking right after the remove stops the for-each iterator before it can
                    // detect the change and throw ConcurrentModificationException, so at most one
                    // entry is removed per call.
                    mContentInfos.remove(appContentInfo);
                    mContentInfoMap.remove(new SideDockAppBean.AppKey(appContentInfo.getAppPkg(), appContentInfo.isDual()));
                    LogUtils.i(TAG, "remove pkg name = " + appContentInfo.getAppPkg());
                    break;
                }
            }
        }
    }

    /**
     * Only the exact COMPONENT_ENABLED_STATE_DISABLED value hides an app; DEFAULT, ENABLED and
     * other disabled states such as DISABLED_USER all count as shown.
     */
    private boolean isShowPkgToList(ApplicationInfo info) {
        if (CompatibleUtils.getApplicationInfoFieldEnabledSetting(info) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return true;
        }
        return false;
    }

    /**
     * Runs synchronously on the caller's thread, package manager queries included, then re-sorts
     * and notifies.
     */
    public void refreshLabel() {
        refreshLabelSolt();
    }

    private void refreshLabelSolt() {
        LogUtils.i(TAG, "refreshLabelSolt");
        // Locks the synchronized list's own mutex, so its add and remove calls wait, and
        // sortByLabel then takes the monitor lock as well.
        synchronized (mContentInfos) {
            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent,
                        PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);
                List<ResolveInfo> dualApps = getDualApps();
                for (ApplicationContentInfo contentInfo : mContentInfos) {
                    String pkg = contentInfo.getAppPkg();
                    boolean isDual = contentInfo.isDual();
                    // If no activity of the package turns up in the fresh query, the label stays
                    // empty and that empty label is still passed to reloadLabel.
                    String label = "";
                    if (isDual) {
                        // Only the first activity of a package supplies the label, matching the
                        // one entry per package the rebuild keeps.
                        for (ResolveInfo info : dualApps) {
                            if (TextUtils.equals(pkg, info.activityInfo.packageName)) {
                                label = info.activityInfo.loadLabel(mPackageManager).toString();
                                break;
                            }
                        }
                    } else {
                        for (ResolveInfo info : apps) {
                            if (TextUtils.equals(pkg, info.activityInfo.packageName)) {
                                label = info.activityInfo.loadLabel(mPackageManager).toString();
                                break;
                            }
                        }
                    }
                    contentInfo.reloadLabel(label);
                }
                sortByLabel(mContentInfos);
                // Unlike the rebuild, this notification is sent while the list lock is still held.
                onLabelSoltChanged();
            } catch (Exception e) {
                LogUtils.d(TAG, "refreshLabelSolt,exception:" + e);
            }
        }
    }

    /**
     * Collator.getInstance uses the default locale. Example: A has pinyin "abc" and B has none but
     * label "Mail", so l1 is "abc", l2 is "Mail", and the Collator compares them.
     */
    private final Comparator<ApplicationContentInfo> mAlphaComparator =
            new Comparator<ApplicationContentInfo>() {
                @Override
                public int compare(ApplicationContentInfo b1, ApplicationContentInfo b2) {
                    final String al1 = b1.getPinYin();
                    final String al2 = b2.getPinYin();

                    // Each item is compared by its pinyin when it has one, and otherwise by its
                    // label.
                    if (!TextUtils.isEmpty(al1) && !TextUtils.isEmpty(al2)) {
                        return Collator.getInstance().compare(al1, al2);
                    }
                    final String l1 = !TextUtils.isEmpty(al1) ? al1 : b1.getAppLabel();
                    final String l2 = !TextUtils.isEmpty(al2) ? al2 : b2.getAppLabel();
                    if (!TextUtils.isEmpty(l1) && !TextUtils.isEmpty(l2)) {
                        return Collator.getInstance().compare(l1, l2);
                    }
                    // When only one side has text it comes first: l1 "Mail" against an empty l2
                    // gives -1, so entries with neither pinyin nor label sort last, and two such
                    // entries compare equal.
                    return !TextUtils.isEmpty(l1) ? -1 : !TextUtils.isEmpty(l2) ? 1 : 0;
                }
            };

    /**
     * Sorts in place under the monitor lock; Collections.sort is stable, so equal keys keep their
     * order, and any exception is logged without being rethrown.
     */
    private void sortByLabel(List<ApplicationContentInfo> infos) {
        synchronized (this) {
            try {
                Collections.sort(infos, mAlphaComparator);
            } catch (Exception e) {
                LogUtils.i(TAG, "ApplicationListHelper.sortByLabel, e = " + e);
            }
        }
    }

    /**
     * Exposes the serial background thread so other code can queue work behind pending rebuilds
     * and adds.
     */
    public Handler getBgHandler() {
        return mBgHandler;
    }

    /**
     * Tells AppInfoUtils about the install first, then each callback with the AppKey; H calls this
     * on the main thread.
     */
    private void onPkgAdded(String packageName, boolean isDual) {
        SideDockAppBean.AppKey appKey = new SideDockAppBean.AppKey(packageName, isDual);
        AppInfoUtils.getInstance(mContext).onInstalled(packageName);
        if (mCallbackList.size() != 0) {
            for (Callback callback : mCallbackList) {
                callback.onAppInstalled(appKey);
            }
        }
    }

    /**
     * Called on H's thread right after the entry is removed and the list re-sorted.
     */
    private void onPkgRemoved(String packageName, boolean isDual) {
        SideDockAppBean.AppKey appKey = new SideDockAppBean.AppKey(packageName, isDual);
        AppInfoUtils.getInstance(mContext).onUnInstalled(packageName);
        if (mCallbackList.size() != 0) {
            for (Callback callback : mCallbackList) {
                callback.onAppUninstalled(appKey);
            }
        }
    }

    private void onLabelSoltChanged() {
        if (mCallbackList.size() != 0) {
            for (Callback callback : mCallbackList) {
                callback.onLabelSoltChanged();
            }
        }
    }

    /**
     * Registering the same callback twice is ignored with a warning, so each callback is notified
     * once per event.
     */
    public void registerCallBack(Callback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            return;
        }
        mCallbackList.add(callback);
    }

    public void unRegisterCallBack(Callback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            mCallbackList.remove(callback);
        } else {
            LogUtils.w(TAG, "StateCallback has unRegister,maybe error occurs");
        }
    }

    /**
     * No method here is invoked while the monitor lock is held, but onLabelSoltChanged from
     * refreshLabelSolt does run while the list's own lock is held.
     */
    public interface Callback {
        /**
         * 安装应用回调
         *
         * @param appKey
         */
        void onAppInstalled(SideDockAppBean.AppKey appKey);

        /**
         * 卸载应用回调
         *
         * @param appKey
         */
        void onAppUninstalled(SideDockAppBean.AppKey appKey);

        /**
         * label变化的回调
         */
        void onLabelSoltChanged();

        /**
         * 修改快捷打开快应用以小窗口还是大窗口打开的功能回调
         *
         * @param appKeys
         */
        void onQuickAppWithSmallWindowChanged(List<SideDockAppBean.AppKey> appKeys);

        void onAppMovedToXSpace(SideDockAppBean.AppKey appKey);

        void onAppHidden(SideDockAppBean.AppKey appKey);
    }

    /**
     * Returns before the rebuild runs; the job is queued behind any work already on the background
     * thread.
     */
    public void reloadAllAppContentInfos() {
        LogUtils.i(TAG, "reloadAllAppContentInfos");
        initContentInfo();
    }

    /**
     * Message ids for H: both add ids carry the package name in obj, and the remove id carries a
     * Bundle.
     */
    private static final int MSG_REFRESH_WHEN_PKG_ADDED = 10002;
    private static final int MSG_REFRESH_WHEN_PKG_REMOVED = 10003;
    private static final int MSG_REFRESH_WHEN_DUAL_PKG_ADDED = 10004;

    /**
     * Runs on the looper of the thread that created the monitor. Removals and their sort run
     * directly here and wait for the monitor lock whenever a rebuild or add is holding it.
     */
    public class H extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_WHEN_PKG_ADDED:
                    final String pkgName = (String) msg.obj;
                    // If mBgHandler were null the message would be dropped with no change; init
                    // assigns it before the receivers are registered.
                    if (mBgHandler != null) {
                        mBgHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addContentInfo(pkgName, false);
                                // Sorting on the background thread before posting the main-thread
                                // callback means listeners see the new entry already in order.
                                sortByLabel(mContentInfos);
                                CardThreadUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPkgAdded(pkgName, false);
                                    }
                                });
                            }
                        });
                    }
                    break;
                case MSG_REFRESH_WHEN_PKG_REMOVED:
                    Bundle data = msg.getData();
                    boolean replacing = data.getBoolean("replacing");
                    String pkg = data.getString("pkg");
                    boolean isDual = data.getBoolean("dual");
                    if (replacing) {
                        removeContentInfoReplacing(pkg, isDual);
                    } else {
                        removeContentInfo(pkg, isDual);
                    }
                    sortByLabel(mContentInfos);
                    onPkgRemoved(pkg, isDual);
                    break;
                case MSG_REFRESH_WHEN_DUAL_PKG_ADDED:
                    final String dualPkgName = (String) msg.obj;
                    if (mBgHandler != null) {
                        mBgHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again here because broadcast installs never pass through
                                // the rebuild's abnormal-app filter.
                                if (ABNORMAL_DOUBLE_APP_EX.contains(dualPkgName)) {
                                    LogUtils.i(TAG, String.format(
                                            "when deal dual app installed,filter %s for reason:IN ABNORMAL DOUBLE APPS",
                                            dualPkgName));
                                    return;
                                }
                                addContentInfo(dualPkgName, true);
                                sortByLabel(mContentInfos);
                                CardThreadUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPkgAdded(dualPkgName, true);
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with a null Handler, so onChange runs directly on the thread that delivers the
     * change rather than being posted to a looper.
     */
    private class OpenQuickAppWithSmallWindowConfigurationObserver extends ContentObserver {

        public OpenQuickAppWithSmallWindowConfigurationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Only the two-argument onChange is overridden, and a change with no URI is ignored.
            if (uri == null) {
                LogUtils.i(TAG, "OpenQuickAppWithSmallWindowConfigurationObserver uri is null !!!");
                return;
            }
            LogUtils.d(TAG, "OpenQuickAppWithSmallWindowConfigurationObserver onChange");
            // With no SmallWindowMonitor set the change is dropped; if the monitor is not yet
            // initialized, the update waits for its init callback and is skipped when init fails.
            if (mMonitor != null) {
                if (mMonitor.isInitSuccess()) {
                    LogUtils.d(TAG, "monitor has already init");
                    launchAppStyleChanged();
                } else {
                    LogUtils.d(TAG, "monitor not init,start register");
                    mMonitor.registerInitCallback(new SmallWindowMonitor.InitCallBack() {
                        @Override
                        public void onSmallWindowMonitorInitSuccess(boolean isInitSuccess) {
                            LogUtils.d(TAG, "onSmallWindowMonitorInitSuccess, result is:" + isInitSuccess);
                            if (!isInitSuccess) {
                                return;
                            }
                            launchAppStyleChanged();
                        }
                    });
                }
            } else {
                LogUtils.d(TAG, "QuickAppWithSmallWindowChanged monitor is null");
            }
        }
    }

    private OpenQuickAppWithSmallWindowConfigurationObserver mQuickAppWithSmallWindowObserver;

    /**
     * Re-reads the setting, then sends onLabelSoltChanged so listeners refresh even when no
     * small-window list was delivered.
     */
    private void launchAppStyleChanged() {
        onQuickAppWithSmallWindowChanged();
        onLabelSoltChanged();
    }

    /**
     * An unset setting counts as "open", and any other value, e.g. "close", turns small-window
     * launching off. When it is on, HotseatAppList is asked again for each callback and a null or
     * empty list delivers nothing; when it is off no callback is made here.
     */
    private void onQuickAppWithSmallWindowChanged() {
        String openQuickAppWithSmallWindowStyle = Settings.System.getString(mContext.getContentResolver(),
                "upslide_start_app_with_small_window");
        if (openQuickAppWithSmallWindowStyle == null) {
            openQuickAppWithSmallWindowStyle = "open";
        }
        mIsLaunchWithSmallWindow = "open"
                .equals(openQuickAppWithSmallWindowStyle);
        for (Callback callback : mCallbackList) {
            if (mIsLaunchWithSmallWindow) {
                List<SideDockAppBean.AppKey> appKeys = HotseatAppList.getInstance().loadAllInstalledSmallWindowApps();
                if (appKeys != null) {
                    if (!appKeys.isEmpty()) {
                        callback.onQuickAppWithSmallWindowChanged(appKeys);
                    }
                } else {
                    LogUtils.d(TAG, "onQuickAppWithSmallWindowChanged,list is null");
                }
            }
        }
    }

    /**
     * Last value read from the setting; true until the setting says otherwise.
     */
    public boolean isLaunchWithSmallWindow() {
        return mIsLaunchWithSmallWindow;
    }


    /**
     * One built-in shortcut: the key doubles as the entry's package name, and nameId and iconId
     * are resource ids.
     */
    public class ShortcutInfo {
        public String key;
        public int nameId;
        public int iconId;

        public ShortcutInfo(String key, int nameId, int iconId) {
            this.key = key;
            this.nameId = nameId;
            this.iconId = iconId;
        }
    }

    /**
     * Returns the list itself; this class fills it in the constructor and never changes it
     * afterwards.
     */
    public List<ShortcutInfo> getShortcutList() {
        return mShortcutList;
    }

    /**
     * Returns the entry's shortcut icon if the key is in the map; otherwise decodes the drawable
     * of the shortcut whose key equals the AppKey's package name, and returns null for anything
     * else. Each decode produces a new Bitmap.
     */
    public android.graphics.Bitmap getShortcutIcon(SideDockAppBean.AppKey appKey) {
        ApplicationContentInfo contentInfo = mContentInfoMap.get(appKey);
        if (contentInfo != null) {
            return mContentInfoMap.get(appKey).getShortcutIcon();
        }
        for (int i = 0; i < mShortcutList.size(); i++) {
            if (TextUtils.equals(mShortcutList.get(i).key, appKey.getPackageName())) {
                return android.graphics.BitmapFactory.decodeResource(mContext.getResources(),
                        mShortcutList.get(i).iconId);
            }
        }
        return null;
    }

    /**
     * Optional; only used to clear its cache for a key when addContentInfo overwrites an existing
     * entry.
     */
    private ISideDockModel mISideDockModel;

    public void setSideDockModel(ISideDockModel sideDockModel) {
        mISideDockModel = sideDockModel;
    }

    /**
     * Set from outside; until it is set, the settings observer drops every change.
     */
    private SmallWindowMonitor mMonitor;

    public void setSmallWindowMonitor(SmallWindowMonitor monitor) {
        mMonitor = monitor;
    }

}
