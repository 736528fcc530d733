/*
 * Keeps the ordered list of resident quick-launch entries for the up-slide dock, stored in the
 * system setting upslide_quick_launch_apps as specs of the form package,keyType[,detail] joined by
 * ';'. On construction it loads the install record of default apps from shared preferences, reads
 * the setting (or the default order), drops entries whose apps are gone, and writes the filtered
 * order back through saveDockAppOrder. Entry points for app changes and list edits change
 * mResidentAppList, save it the same way, and most then notify registered ResidentCallbacks. A
 * settings observer picks up later writes, and mIsBackUp lets it skip the writes this class flags
 * as its own.
 */
package com.vivo.sidedockplugin.model.applist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.secnefunction.helper.ProvideCapabilityHelper;
import com.vivo.sidedockplugin.SideDockAppBean.AppKey;
import com.vivo.sidedockplugin.model.SideDockDataSaveHelper;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * Implements AppChangeMonitor.Callback so that install, uninstall and launch-mode changes reach
 * the list; the constructor registers this instance.
 */
public class ResidentAppHelper implements AppChangeMonitor.Callback {
    private static final String TAG = "ResidentAppHelper";

    private Context mContext;

    /**
     * Filtered resident entries in display order. It is synchronized because the settings observer
     * rebuilds it on whatever thread delivers the change, and loops over it hold its lock.
     */
    private List<AppKey> mResidentAppList = Collections.synchronizedList(new ArrayList<AppKey>());
    /**
     * Plain list with no locking; registerCallBack ignores a callback that is already present.
     */
    private ArrayList<ResidentCallback> mCallbackList = new ArrayList<>();

	/**
	 * Last serialized order, read from the setting or the defaults; updateResidentList parses it,
	 * and saveDockAppOrder compares the newly serialized list against it to detect a change.
	 */
	private String mAppOrder;
    private AppChangeMonitor mAppChangeMonitor;

    private static final int USER_ID_DOUBLE_APP = 999;
    private PackageManager mPackageManager;

    public static final String NONE_APP = "none";
    private static List<String> sDefaultAppList;

    public static final String SPEC_SEPARATOR = ";";

    private SharedPreferences mInstallAppsSp;
    private Context mUpSlideContext;
    private static final int MSG_SET_APP_ORDER = 1000;
    private SideDockDataSaveHelper mSideDockDataSaveHelper;
    private static List<String> sDefaultToolsList;

    // 根据上滑默认应用安装记录的sp文件保存的信息
    private Map<String, Boolean> mDefaultAppData = new HashMap<String, Boolean>();

    // 上滑默认应用，是否有未安装的应用（即状态为不可用时）
    private boolean mHasUninstalledApp = true;

    // 是否发生过编辑；存在未安装的默认应用时为false
    private boolean mHasOccurEdit = true;

    // 为true时，快捷启动设置变化后需要备份到数据库
    private boolean mIsBackUp = true;

    /**
     * Order matters: the install record must load before initData, because initData reads the
     * mHasOccurEdit value set there; the observer is registered last, after the initial save has
     * written the setting.
     */
    public ResidentAppHelper(Context context,Context upSlideContext) {
        mContext = context;
        mUpSlideContext=upSlideContext;
        mAppChangeMonitor = AppChangeMonitor.getInstance(mContext);
        mAppChangeMonitor.registerCallBack(this);

        mSideDockDataSaveHelper = SideDockDataSaveHelper.getInstance(mContext);
        mPackageManager = mContext.getPackageManager();
        // These static lists are reassigned by every new instance.
        sDefaultAppList = ResidentAppDefaultList.getDefaultAppList();
        sDefaultToolsList = ResidentAppDefaultList.getDefaultToolsList();
        initResidentApp();
        // The initial save may have cleared the flag, so it is set back and the first observed
        // change takes the backup path.
        mIsBackUp = true;
        registerObserver();
    }

    private void initResidentApp() {
        initDefaultInstallApps();
        initData();
    }

    /**
     * Replaces the whole list with the user's edited order and saves it as a user edit, then marks
     * every default app installed so that later installs do not reset this order; callbacks are
     * not notified here.
     */
    public void saveOrder(List<AppKey> list) {
        mResidentAppList.clear();
        mResidentAppList.addAll(list);
        saveDockAppOrder("resident_useredit");
        onAppListAdjust();
    }

    /**
     * Returns the live synchronized list, not a copy; iterating it needs its lock.
     */
    public List<AppKey> getResidentApps() {
        return mResidentAppList;
    }

    // 初始化上滑默认应用安装更新记录的Sp配置文件信息。
    private void initDefaultInstallApps(){
        mInstallAppsSp=mUpSlideContext.getSharedPreferences("upslide_default_install", Context.MODE_PRIVATE);
        // The record is a string of package,installed pairs joined by ';'.
        StringBuilder spData = new StringBuilder(mInstallAppsSp.getString("upslide_default_install",""));

        //如果sp中没有数据，则需要初始化默认的sp数据。
        if(spData.length()==0){
            // First run: seeds the record from the default app list with each package's current
            // install state, for example pkgA,true;pkgB,false;
            for(String packageName:sDefaultAppList){
                boolean defaultInstalled=AppInfoUtils.isPackageExist(mContext,packageName);
                spData.append(packageName+","+defaultInstalled).append(";");
            }
        }

        mDefaultAppData.clear();
        List<String> specList = new ArrayList<>();
        specList.addAll(specStrToSpecList(spData.toString()));
        for (String spec : specList) {
            // Skips malformed specs that have no comma.
            if (spec.split(",").length <= 1) {
                continue;
            }
            String packageName = spec.split(",")[0];
            boolean isInstalled = Boolean.parseBoolean(spec.split(",")[1]);

            // Any default app still recorded as uninstalled marks the list as not yet edited,
            // which allows initData to prepend the default tools.
            if ( ! isInstalled) {
                mHasUninstalledApp = true;
                mHasOccurEdit = false;
            }
            mDefaultAppData.put(packageName,isInstalled);
        }
        // Writes the parsed map back so that a freshly seeded record persists; HashMap iteration
        // does not keep the original order.
        saveDefaultAppDataInfo();
        LogUtils.i(TAG, "initDefaultInstallApps, mDefaultAppData = " + mDefaultAppData);
    }

    // 更新上滑应用的默认应用的安装记录，并重新保存到sp文件中
     private void updateDefaultAppData(String pkgName, boolean isInstalled) {
        LogUtils.i(TAG,"updateDefaultAppData, pkg = " + pkgName);
        if (null != mDefaultAppData) {
            mDefaultAppData.put(pkgName, isInstalled);
            saveDefaultAppDataInfo();
        }
    }

    private void saveDefaultAppDataInfo() {
        StringBuilder specSb = new StringBuilder();
        // Serializes each entry as package,installed followed by ';', so {pkgA=true} gives
        // pkgA,true;
        for (String key : mDefaultAppData.keySet()) {
            Boolean isInstalled = mDefaultAppData.get(key);
            specSb.append(key + "," + String.valueOf(isInstalled)).append(SPEC_SEPARATOR);
        }
        if ( null == mInstallAppsSp) {
            mInstallAppsSp = mUpSlideContext.getSharedPreferences("upslide_default_install", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor spEdit = mInstallAppsSp.edit();
        // Clears the file first so that only this single key remains; apply writes asynchronously.
        spEdit.clear();
        spEdit.putString("upslide_default_install", specSb.toString());
        spEdit.apply();
    }

    // 编辑应用列表后调用
    public void onAppListAdjust() {
        // After any user edit the record counts as fully installed, so onAppInstalled no longer
        // replaces the order with the defaults.
        mHasUninstalledApp = false;
        mHasOccurEdit = true;
        for (String key : mDefaultAppData.keySet()) {
            mDefaultAppData.put(key, true);
        }
        saveDefaultAppDataInfo();
    }

    // 使用默认应用顺序重新生成常驻应用列表
    private void insertAppData(){
        // Discards the current order and rebuilds from the default order. The source tag
        // resident_defaultinstall makes saveDockAppOrder clear mIsBackUp even when the string is
        // unchanged.
        mAppOrder = ResidentAppDefaultList.getAppOrderStr();
        checkAppData("resident_defaultinstall");
        LogUtils.i(TAG, "insertAppData, mResidentAppList = " + mResidentAppList);
    }

    private void initData(){
        String result = Settings.System.getString(mContext.getContentResolver(), "upslide_quick_launch_apps");
        LogUtils.i(TAG, "onAppSpecsChanged >> appSpecs = " + result);
        // An empty or missing setting falls back to the default order.
        if (TextUtils.isEmpty(result)) {
            result = ResidentAppDefaultList.getAppOrderStr();
        } else {
            LogUtils.i(TAG, "initData,mHasOccurEdit = "+mHasOccurEdit);
            // On ROM 14 and higher, while a default app is still recorded as uninstalled, this
            // prepends each default tool entry plus ';' unless the stored order already mentions
            // one of them.
            if (VersionUtils.isRom14AndHigher() && ( ! mHasOccurEdit)){
                if ( ! isContainToolInAppSpces(result)) {
                    StringBuilder toolsSpecs = new StringBuilder();
                    for (String pkgName : sDefaultToolsList) {
                        toolsSpecs.append(pkgName).append(";");
                    }
                    LogUtils.i(TAG, "toolsSpecs = "+toolsSpecs.toString());
                    toolsSpecs.append(result);
                    result =  toolsSpecs.toString();
                    LogUtils.i(TAG, "appSpecs = "+ result);
                }
            }
        }
        mAppOrder = result;
        checkAppData("resident_init");
    }

    private boolean isContainToolInAppSpces(String appSpces) {
        for (String pkgName : sDefaultToolsList) {
            // This is a plain substring match, so a tool name inside a longer package name also
            // counts.
            if (appSpces.contains(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds mResidentAppList from mAppOrder. It drops none placeholders, specs without a type,
     * unknown types, missing or hidden apps, and type 2 or 3 specs without a detail.
     */
    private void updateResidentList(String fromWhere) {
        LogUtils.i(TAG, "updateResidentList mAppOrder = "+mAppOrder);
        LogUtils.i(TAG, "updateResidentList mResidentAppList = "+mResidentAppList);

        LogUtils.i(TAG, "updateResidentList fromWhere = "+fromWhere);
        mResidentAppList.clear();
        List<String> specList = new ArrayList<>();
        specList.addAll(specStrToSpecList(mAppOrder));

        synchronized (mResidentAppList) {
            for (String spec : specList) {
                if (spec.equals(NONE_APP)) {    //none
                    continue;
                }
                int type;
                String[] strs = spec.split(",");
                if (strs.length <= 1) {
                    continue;
                }
                String pkgName = strs[0];
                String keyType = strs[1];
                // 类型0、1为应用，类型2、3额外带有detail字段
                switch (keyType) {
                    case "0":
                        type = 1;
                        break;
                    case "1":
                        type = 0;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    default:
                        type = -1;
                }
                switch (type) {
                    case 0:
                    case 1:
                        if (isAppExist(pkgName, keyType)) {
                            // On a pad, com.android.mms is dropped even when it is installed.
                            if(DeviceStateUtils.isDevicePad() && TextUtils.equals("com.android.mms",pkgName)){
                                LogUtils.i(TAG,"occur mms in list,but mms not support,do remove");
                                // remove
                            }else {
                                mResidentAppList.add(new AppKey(pkgName, keyType));
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // A type 2 or 3 spec with no detail field is skipped.
                        if (strs.length < 3)
                            break;
                        String key = strs[2];
                        mResidentAppList.add(new AppKey(pkgName, keyType, key));
                        break;
                }
            }
        }

    }

    /**
     * Key type 1 needs the app in the XSpace double-app user and not hidden there. Type 0 needs
     * the package present and not hidden, or else it still counts when it is a shortcut. Any other
     * type gives false.
     */
    private boolean isAppExist(String packageName, String keyType) {
        boolean result = true;
        if (TextUtils.equals("1", keyType)) {
            boolean hasXSpace = AppInfoUtils.isDoubleAppExist(packageName);
            boolean isActivated = hasXSpace
                    && (! SystemServiceUtils.isAppHidden(mPackageManager, packageName, true));// XSpace用户
            result = isActivated;
        } else if (TextUtils.equals("0", keyType)) {
            boolean isPkgExist = AppInfoUtils.isPackageExist(mContext, packageName);
            if ((isPkgExist && (! SystemServiceUtils.isAppHidden(mPackageManager, packageName, false)) )) {
                result = true;
            }else {
                result = AppInfoUtils.getInstance(mContext).isShortCut(packageName);
            }
        } else {
            result = false;
            LogUtils.i(TAG, "isAppExist,packageName="+packageName + ",type=" + keyType + " not exist");
        }
        return result;
    }

    /**
     * Filters the list from mAppOrder, then writes the result back, so the stored setting does not
     * keep entries that were filtered out.
     */
    public void checkAppData(String fromWhere) {
        updateResidentList(fromWhere);
        //如果从residentapplist过滤完成，则把数据写入数据库
        saveDockAppOrder(fromWhere);
    }

    /**
     * Reverses the parsing in updateResidentList, joining entries with ';' and no trailing
     * separator; [pkgA type 0, pkgB type 2 detail x] gives pkgA,0;pkgB,2,x.
     */
    private String convertDockAppOrder() {
        StringBuilder dockSpecs = new StringBuilder();
        synchronized (mResidentAppList) {
            for (int i = 0; i < mResidentAppList.size(); i++) {
                AppKey item = mResidentAppList.get(i);
                String keyType = item.getKeyType();
                int type;
                switch (keyType) {
                    case "0":
                        type = 1;
                        break;
                    case "1":
                        type = 0;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    default:
                        type = -1;
                }
                switch (type) {
                    case 0:
                    case 1:
                        dockSpecs.append(item.getPackageName()).append(",").append(item.getKeyType());
                        break;
                    case 2:
                    case 3:
                        dockSpecs.append(item.getPackageName()).append(",").append(item.getKeyType()).append(",").append(item.getDetail());
                        break;
                }
                if (i != mResidentAppList.size() - 1) {
                    dockSpecs.append(";");
                }
            }
        }
        return dockSpecs.toString();
    }

    /**
     * Writes the current list to the setting, passes it to the dock data store and reports it to
     * the AI engine.
     */
    public void saveDockAppOrder(String fromWhere) {
        String newAppOrder = convertDockAppOrder();

        // When the serialized string differs from mAppOrder, or the save comes from the default
        // rebuild, this clears mIsBackUp so that the next onChange skips the backup rebuild.
        if ( ! TextUtils.equals(newAppOrder,mAppOrder)
                || TextUtils.equals("resident_defaultinstall",fromWhere)) {
            mIsBackUp = false;
            LogUtils.d(TAG, "saveDockAppOrder, mIsBackUp:"+mIsBackUp);
        }
        // The setting is written even when the string is unchanged.
        Settings.System.putString(mContext.getContentResolver(), "upslide_quick_launch_apps", newAppOrder);
        if (null != mSideDockDataSaveHelper) {
            mSideDockDataSaveHelper.saveSidedockResidentAppData(fromWhere,newAppOrder);
        }

        ProvideCapabilityHelper.getInstance(mUpSlideContext).reportToAIEngineFixAreaShow(mResidentAppList);
        LogUtils.i(TAG, "saveDockAppOrder >> mResidentAppList = " + newAppOrder);
    }

    // 移除不在小窗应用列表中的应用类型项
    public void onSmallWindowAppsChanged(List<AppKey> appList) {
        // Removes items from a copy while iterating the original, so the loop does not throw
        // ConcurrentModificationException.
        List<AppKey> list = new ArrayList<>();
        list.addAll(mResidentAppList);
        synchronized (mResidentAppList) {
            for (AppKey item : mResidentAppList) {
                // Only app-type entries are removed; tool entries stay even when they are absent
                // from appList.
                if (!appList.contains(item) && item.isAppType()) {
                    list.remove(item);
                }
            }
        }
        mResidentAppList.clear();
        mResidentAppList.addAll(list);
        saveDockAppOrder("resident_smallwindowapp");
        //这里修改通知到上滑界面，不用考虑上滑是否在显示。
        onResidentAppsChanged();
    }

    /**
     * Splits on ';', which is a literal in regex, and split drops trailing empty pieces, so
     * pkgA,0;pkgB,1; gives two specs. Null or empty input gives an empty list.
     */
    public static List<String> specStrToSpecList(String specStr) {
        if (TextUtils.isEmpty(specStr)) {
            return new ArrayList<>();
        }
        List<String> specList = new ArrayList<>();
        try {
            Collections.addAll(specList, specStr.split(SPEC_SEPARATOR));
        } catch (PatternSyntaxException e) {
            return new ArrayList<>();
        }
        return specList;
    }

    /**
     * Each callback gets the live list, not a copy.
     */
    private void onResidentAppsChanged() {
        LogUtils.i(TAG,"onResidentAppsChanged");
        if ( mCallbackList.size() == 0) {
            return;
        }
        for (ResidentCallback callback : mCallbackList) {
            callback.onResidentAppsChanged(mResidentAppList);
        }
    }

    public void onConvenientToolsFromJsonChanged(List<AppKey> appList) {
        List<AppKey> list = new ArrayList<>();
        list.addAll(mResidentAppList);
        synchronized (mResidentAppList) {
            for (AppKey item : mResidentAppList) {
                // Removes only JSON-sourced tool entries that the new list lacks; every other
                // entry stays.
                if (item.isToolTypeFromJson() && (! appList.contains(item))) {
                    list.remove(item);
                }
            }
        }
        mResidentAppList.clear();
        mResidentAppList.addAll(list);
        saveDockAppOrder("resident_convenient_tools_changed");
        //这里修改通知到上滑界面，不用考虑上滑是否在显示。
        onResidentAppsChanged();
    }

    public void onConvenientToolsChanged(List<AppKey> appList) {

        List<AppKey> list = new ArrayList<>();
        list.addAll(mResidentAppList);
        synchronized (mResidentAppList) {
            for (AppKey item : mResidentAppList) {
                // Same as the JSON variant, but applies to entries for which isToolType is true.
                if (item.isToolType() && (! appList.contains(item))) {
                    list.remove(item);
                }
            }
        }
        mResidentAppList.clear();
        mResidentAppList.addAll(list);
        saveDockAppOrder("resident_convenient_tools_changed");
        //这里修改通知到上滑界面，不用考虑上滑是否在显示。
        onResidentAppsChanged();
    }

    /**
     * Watches the setting's URI and its descendants, since notifyForDescendants is true.
     */
    public void registerObserver() {
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("upslide_quick_launch_apps"),
                true,
                mQuickLaunchAppsObserver);
    }

    public void registerCallBack(ResidentCallback callback) {
        // A duplicate registration is logged and ignored.
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            return;
        }
        mCallbackList.add(callback);
    }

    public void unRegisterCallBack(ResidentCallback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "StateCallback has register,maybe error occurs");
            mCallbackList.remove(callback);
        }else {
            LogUtils.w(TAG, "StateCallback has unRegister,maybe error occurs");
        }
    }

    public void unRegisterObserver() {
        mContext.getContentResolver().unregisterContentObserver(mQuickLaunchAppsObserver);
    }

    /**
     * With no Handler, onChange runs on the thread that delivers the notification.
     */
    private ContentObserver mQuickLaunchAppsObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String result = Settings.System.getString(mContext.getContentResolver(), "upslide_quick_launch_apps");
            LogUtils.i(TAG, " QuickLaunchAppObserver onChange, appSpecs = " + result);
            // mAppOrder is updated on every change, so later saves compare against the stored
            // value.
            mAppOrder = result;

            // When the flag is set, this rebuilds the list from the new value, backs up the
            // serialized order and notifies callbacks, without writing the setting again.
            if (mIsBackUp) {
                LogUtils.d(TAG,"QuickLaunchAppObserver onChange resource is backup");
                updateResidentList("resident_backup");

                String dockOrder = convertDockAppOrder();
                //备份上滑数据库。
                if ( null != mSideDockDataSaveHelper) {
                    mSideDockDataSaveHelper.saveSidedockResidentAppData("resident_backup",dockOrder);
                }

                onResidentAppsChanged();
            }
            LogUtils.d(TAG,"QuickLaunchAppObserver onChange,mIsBackUp="+mIsBackUp);
            // Resets the flag so that each flagged self-write skips at most one onChange.
            mIsBackUp = true;
        }
    };

    @Override
    public void onAppUninstalled(AppKey appKey) {
        LogUtils.i(TAG,"onAppUninstalled,appKey = "+appKey);
        // Saves and notifies even when the key was not in the list.
        if (mResidentAppList.contains(appKey)) {
            LogUtils.i(TAG,"onAppUninstalled, remove normal app, appKey = "+appKey);
            mResidentAppList.remove(appKey);
        }
        saveDockAppOrder("resident_uninstalled");
        onResidentAppsChanged();
    }

    @Override
    public void onAppInstalled(AppKey appKey) {
        String pkgName = appKey.getPackageName();
        // Installing a default app that is recorded as uninstalled resets the list to the default
        // order. Any other installed app that is already in the list only triggers a notification.
        if (null != pkgName &&  mHasUninstalledApp
            && mDefaultAppData.containsKey(pkgName) && ! mDefaultAppData.get(pkgName)) {
            updateDefaultAppData(pkgName,true);
            insertAppData();
            onResidentAppsChanged();
        } else if (mResidentAppList.contains(appKey)) {
            onResidentAppsChanged();
        }
    }

    @Override
    public void onAppHidden(AppKey appKey) {

    }

    @Override
    public void onQuickAppWithSmallWindowChanged(List<AppKey> appList) {
        // 移除不在列表中的常驻项
        List<AppKey> list = new ArrayList<>();
        list.addAll(mResidentAppList);
        synchronized (mResidentAppList) {
            for (AppKey item : mResidentAppList) {
                // Removes every entry missing from the new list, whatever its type.
                if (!appList.contains(item)) {
                    list.remove(item);
                }
            }
        }
        mResidentAppList.clear();
        mResidentAppList.addAll(list);
        saveDockAppOrder("resident_launchmode");
        onResidentAppsChanged();
    }

    @Override
    public void onLabelSoltChanged() {

    }

    @Override
    public void onAppMovedToXSpace(AppKey appKey) {

    }

    /**
     * Receives the live resident list after each change this class reports.
     */
    public interface ResidentCallback {
        public void onResidentAppsChanged(List<AppKey> residentAppList);
    }

}
