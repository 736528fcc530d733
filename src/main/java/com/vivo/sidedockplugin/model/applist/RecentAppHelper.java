/*
 * Keeps a short list of recently used apps, removes entries that are uninstalled or no longer
 * allowed in a small window, and pushes the list to registered RecentCallback listeners. A system
 * settings switch gates delivery: when it is off, listeners receive an empty list. The constructor
 * subscribes to AppChangeMonitor and to the switch before reading it. Each change to the list or
 * the switch ends in onRecentAppsChanged. unRegisterCallBack stops watching the switch once no
 * listener is left.
 */
package com.vivo.sidedockplugin.model.applist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.SideDockAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class RecentAppHelper implements AppChangeMonitor.Callback {
    private static final String TAG = "RecentAppHelper";

    public static final String SPEC_PKG_AND_CLONEAPP_SEPARATOR = ",";
    public static final String SPEC_SEPARATOR = ";";

    public static final String DATA_SIDE_DOCK_RECENT_APPS = "data_side_dock_recent_apps";
    public static final String KEY_SIDE_DOCK_RECENT_APPS = "side_dock_recent_apps";

    private ContentResolver mContentResolver;
    private Context mContext;
    private Context mUpSlideContext;
    private List<SideDockAppBean.AppKey> mRecentAppList = new ArrayList<>();
    private ArrayList<RecentCallback> mCallbackList = new ArrayList<>();

    private boolean mIsShowRecentApp = false;

    private AppChangeMonitor mAppChangeMonitor;
    /**
     * Re-reads the switch before notifying, so listeners receive either the list or an empty list,
     * according to the new value.
     */
    private ContentObserver mShowRecentAppObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mIsShowRecentApp = getShowRecentAppValue();
            onRecentAppsChanged();
        }
    };

    public RecentAppHelper(Context context,Context upSlideContext){
        mContext = context;
        mUpSlideContext = upSlideContext;
        mAppChangeMonitor = AppChangeMonitor.getInstance(context);
        mAppChangeMonitor.registerCallBack(this);
        // The resolver must be set before getShowRecentAppValue, which writes the default through
        // mContentResolver. The observer is registered before the first read, so writing that
        // default may trigger onChange.
        mContentResolver = mContext.getContentResolver();
        registerContentObservers();
        mIsShowRecentApp = getShowRecentAppValue();
    }

    /**
     * A missing or empty value is replaced by a default and written back, so later reads find it.
     * The default is "open" only on a non-Vos ROM whose first OS version is below 13.5; for
     * example 13.0 gives "open" and true. Any stored value other than "open" reads as false.
     */
    private boolean getShowRecentAppValue() {
        String recentAppSwitch = Settings.System.getString(mContext.getContentResolver(), "settings_side_dock_show_recent_app");
        LogUtils.d(TAG, "getShowRecentAppValue," + "recentAppSwitch = " + recentAppSwitch);

        if (TextUtils.isEmpty(recentAppSwitch)) {
            LogUtils.d(TAG, "ShowRecentAppValue is null,base on ROM version");
            if (!VersionUtils.isVosVersion() && VersionUtils.getFirstOsVersion() < 13.5f) {
                recentAppSwitch = "open";
            } else {
                recentAppSwitch = "close";
            }
            LogUtils.i(TAG, ">>>>> default recentAppSwitch = " + recentAppSwitch);
            Settings.System.putString(mContentResolver, "settings_side_dock_show_recent_app", recentAppSwitch);
        }
        return TextUtils.equals("open", recentAppSwitch);
    }

    private void registerContentObservers() {
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("settings_side_dock_show_recent_app"), true,
                mShowRecentAppObserver);
    }

    public void unRegisterContentObservers() {
        mContext.getContentResolver().unregisterContentObserver(mShowRecentAppObserver);
    }
    public interface RecentCallback {
        void onRecentAppsChanged(List<SideDockAppBean.AppKey> recentList);
    }

    /**
     * Keeps at most two entries, newest first. Adding C to [A, B] drops B, then inserts C, giving
     * [C, A]. An app already listed changes neither the order nor the listeners.
     */
    public void updateRecentApp(SideDockAppBean.AppKey needUpdateApp) {
        if(mRecentAppList == null){
            mRecentAppList = new ArrayList<>();
        }
        if (mRecentAppList.contains(needUpdateApp)) {
            return;
        }
        if (mRecentAppList.size() >= 2) {
            mRecentAppList.remove(1);
        }
        mRecentAppList.add(0,needUpdateApp);

        onRecentAppsChanged();
    }

    /**
     * Returns the live internal list, unfiltered by the switch, so callers' edits change this
     * helper's state.
     */
    public List<SideDockAppBean.AppKey> getRecentApps() {
        return mRecentAppList;
    }

    /**
     * Unlike updateRecentApp, applies no two-entry cap and no duplicate check.
     */
    public void updateAllRecentApps(List<SideDockAppBean.AppKey> recentApps) {
        mRecentAppList.clear();
        mRecentAppList.addAll(recentApps);

        onRecentAppsChanged();
    }

    /**
     * Filters a copy because removing from mRecentAppList while iterating it would throw
     * ConcurrentModificationException. Surviving entries keep their order, and listeners are
     * notified even when nothing was removed.
     */
    public void onSmallWindowAppsChanged(List<SideDockAppBean.AppKey> allCanStartSmallWindowApp) {
        List<SideDockAppBean.AppKey> newRecentAppList = new ArrayList<>();
        newRecentAppList.addAll(mRecentAppList);
        for (SideDockAppBean.AppKey recentApp : mRecentAppList) {
            if (!allCanStartSmallWindowApp.contains(recentApp)) {
                newRecentAppList.remove(recentApp);
            }
        }
        mRecentAppList.clear();
        mRecentAppList.addAll(newRecentAppList);

        onRecentAppsChanged();
    }

    /**
     * Splits on ";" only, so each element keeps its ","-separated fields. For example "a,0;b,2,x"
     * gives ["a,0", "b,2,x"]. Null or empty input gives an empty list, and String.split drops
     * trailing empty strings, so "a;b;" gives ["a", "b"].
     */
    public static List<String> specStrToSpecList(String pkgAndCloneAppStr) {
        if (TextUtils.isEmpty(pkgAndCloneAppStr)) {
            return new ArrayList<String>();
        }
        ArrayList<String> pkgAndCloneAppList = new ArrayList<String>();
        try {
            Collections.addAll(pkgAndCloneAppList, pkgAndCloneAppStr.split(SPEC_SEPARATOR));
        } catch (PatternSyntaxException e) {
            return new ArrayList<String>();
        }
        return pkgAndCloneAppList;
    }

    /**
     * A listener already present is ignored, so each listener is notified once per change.
     */
    public void registerCallBack(RecentCallback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            return;
        }

        mCallbackList.add(callback);
    }

    /**
     * The settings observer is unregistered once no callback is left, so callbacks still
     * registered keep seeing switch changes.
     */
    public void unRegisterCallBack(RecentCallback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            mCallbackList.remove(callback);
        } else {
            LogUtils.w(TAG, "StateCallback has unRegister,maybe error occurs");
        }
        if (mCallbackList.isEmpty()) {
            unRegisterContentObservers();
        }
    }

    /**
     * Builds a fresh list on each call, so listeners cannot change mRecentAppList through what
     * they receive.
     */
    private void onRecentAppsChanged() {
        LogUtils.i(TAG,"onRecentAppsChanged");
        List<SideDockAppBean.AppKey> recentList = new ArrayList<>();
        if (mIsShowRecentApp){
            LogUtils.d(TAG, "onRecentAppsChanged,showRecentAppSwitch is open");
            recentList.addAll(mRecentAppList);
        }
        if (mCallbackList.size() == 0) {
            return;
        }
        for (RecentCallback callback : mCallbackList) {
            callback.onRecentAppsChanged(recentList);
        }
    }


    public boolean isShowRecentSwitchOpen() {
        return mIsShowRecentApp;
    }


    @Override
    public void onAppUninstalled(SideDockAppBean.AppKey appKey) {
        if(mRecentAppList.contains(appKey)){
            LogUtils.i(TAG,"onAppUninstalled, pkg = " + appKey.getPackageName());
            mRecentAppList.remove(appKey);
            onRecentAppsChanged();
        }
    }

    @Override
    public void onAppInstalled(SideDockAppBean.AppKey appKey) {
        // Leaves the list unchanged and notifies only when the installed app is already listed, so
        // listeners can refresh that entry.
        if(mRecentAppList.contains(appKey)){
            LogUtils.i(TAG,"onAppInstalled, pkg = " + appKey.getPackageName());
            onRecentAppsChanged();
        }
    }

    @Override
    public void onLabelSoltChanged() {
        // nothing to do
    }

    @Override
    public void onQuickAppWithSmallWindowChanged(List<SideDockAppBean.AppKey> allCanStartSmallWindowApp) {
        List<SideDockAppBean.AppKey> newRecentAppList = new ArrayList<>();
        newRecentAppList.addAll(mRecentAppList);
        for (SideDockAppBean.AppKey app : mRecentAppList) {
            if (!allCanStartSmallWindowApp.contains(app)) {
                newRecentAppList.remove(app);
            }
        }
        mRecentAppList.clear();
        mRecentAppList.addAll(newRecentAppList);

        onRecentAppsChanged();
    }

    @Override
    public void onAppHidden(SideDockAppBean.AppKey appKey) {
        // nothing to do
    }

    @Override
    public void onAppMovedToXSpace(SideDockAppBean.AppKey appKey) {
        // nothing to do
    }
}
