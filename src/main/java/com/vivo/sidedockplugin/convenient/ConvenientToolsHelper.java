/*
 * Maintains the side dock's list of convenient tools by merging tools from a bundled JSON asset
 * with tools offered by services that answer CONVENIENT_ACTION and hold the required permission.
 * Loading runs on a background pool in a fixed order: JSON tools first, then service tools once
 * the user is unlocked. Each service manager checks support asynchronously and reports to
 * onCheckConvenientToolSupportFinished, and after the last pending check the list is sorted and
 * listeners are told. Install and uninstall callbacks, a secure-setting observer and EventBus
 * launch events also update or use mShowTools, with notifications sent to registered Callbacks
 * through mHandler.
 */
package com.vivo.sidedockplugin.convenient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.os.UserManagerCompat;

import com.vivo.card.common.utils.GsonUtil;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.secnefunction.function.FunctionFactory;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.SideDockAppBean.AppKey;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.event.LaunchToolEvent;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.model.cache.helper.AppIconLruCache;
import com.vivo.sidedockplugin.search.Unicode2Alpha;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.ImageUtilProxy;
import com.vivo.sidedockplugin.utils.ResourcesUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 便捷小工具管理类
 */
public class ConvenientToolsHelper implements AppChangeMonitor.Callback, ConvenientToolServiceManager.IServiceManagerCallBack {
    private static final String TAG = "ConvenientToolsHelper";

    /**
     * Intent action used to query services that provide tools; services are matched on it both at
     * startup and after a package is installed or uninstalled.
     */
    public static final String CONVENIENT_ACTION = "com.vivo.card.intent.action.CONVENIENT_TOOL";

    public static final String CONVENIENT_CLICK_ACTION = "com.vivo.card.intent.action.CONVENIENT_TOOL_CLICK";

    /**
     * Meta-data key holding a drawable resource name, read only for the translator package's icon
     * in resolveServiceInfos.
     */
    private static final String CONVENIENT_MEAT_DATA_ICON_KEY = "com.vivo.card.metadata.CONVENIENT_TOOL_ICON";

    /**
     * Meta-data key whose string value becomes a service tool's id, the detail part of its AppKey
     * and the key in mServices; services without it are skipped.
     */
    private static final String CONVENIENT_MEAT_DATA_KEY = "com.vivo.card.metadata.CONVENIENT_TOOL";

    /**无障碍总开关 */
    public static final String JOVI_UNINSTALL_SWITCH = "jovi_voice_uninstall_switch";

    /**展示的工具数据变化 */
    private static final int MSG_TOOLS_DATA_CHANGED = 0x07;

    /**从本地加载数据 */
    private static final int MSG_TOOLS_FROM_JSON_CHANGED = 0x08;

    private Context mContext;

    /**
     * Used only to ask whether the user is unlocked before loading service tools.
     */
    private Context mUpslideContext;

    /**
     * Ordered keys of the tools currently shown, wrapped as synchronized because the load pool,
     * the observer thread and the handler thread all touch it; onAppInstalled swaps in a new list,
     * so a reference taken earlier from getShowTools stops seeing later changes.
     */
    private List<AppKey> mShowTools = Collections.synchronizedList(new ArrayList<>());

    /**
     * Every JSON tool keyed by function title, including unsupported ones, so names, icons and
     * launch routing still work after a tool is re-added.
     */
    private HashMap<String, ConvenientToolsInfo> mOriginalTools = new HashMap<>();

    /**
     * Listener list; registerCallback refuses a callback already present, so each listener is
     * notified once per message.
     */
    private List<Callback> mCallbackList = new ArrayList<>();

    /**
     * 来自ServiceConfig的工具，key为服务meta-data中配置的工具id
     */
    private ConcurrentHashMap<String, ConvenientToolServiceManager> mServices = new ConcurrentHashMap<>();

    /**
     * Set in loadToolsFromServicesConfig and filled lazily by resolveServiceInfos and
     * reloadServicesLabel if still null.
     */
    PackageManager mPackageManager;

    /**
     * 尚未完成支持检测的任务，全部完成后刷新展示
     * */
    private Map<String, Runnable> mInitTaskMap = new HashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built helper to
     * another thread.
     */
    private static volatile ConvenientToolsHelper sInstance;

    /**
     * The Handler is built without an explicit Looper, so it runs on the looper of the thread that
     * first calls getInstance; both messages hand the live mShowTools list to each callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after any later change: switch toggles, install or uninstall, and the end
                // of service support checks.
                case MSG_TOOLS_DATA_CHANGED:
                    LogUtils.i(TAG, "MSG_TOOLS_DATA_CHANGED");
                    for (Callback callback : mCallbackList) {
                        if (callback != null) {
                            callback.onConvenientToolsChanged(mShowTools);
                        }
                    }
                    break;

                // Sent once JSON tools are loaded, before service tools are known, so listeners
                // can show a first list early.
                case MSG_TOOLS_FROM_JSON_CHANGED:
                    for (Callback callback : mCallbackList) {
                        if (callback != null) {
                            callback.onConvenientToolsFromJsonChanged(mShowTools);
                        }
                    }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * With a null Handler, onChange runs directly on the thread delivering the notification, not
     * on mHandler's looper.
     */
    ContentObserver mJoviBaseTotalSwitchChanged = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if(uri == null) {
                LogUtils.e(TAG, "JoviBaseTotalSwitchChanged,but uri is null");
                return;
            }

            try {
                // getInt without a default throws when the setting does not exist; the catch below
                // then logs and leaves the shown list unchanged.
                int state = Settings.Secure.getInt(mContext.getContentResolver(), JOVI_UNINSTALL_SWITCH);
                LogUtils.i(TAG, "JoviBaseTotalSwitchChanged,state = " + state);
                //值为0时展示屏幕朗读，否则移除
                boolean isOpen = state == 0;
                dealJoviBaseTotalSwitchChanged(isOpen);

            } catch (Exception e) {
                LogUtils.e(TAG, "JoviBaseTotalSwitchChanged,getSettings occur error,e =" + e);
            }

        }
    };

    /**
     * The two contexts are used only by the call that creates the instance; later calls ignore
     * them and return the existing helper.
     */
    public static ConvenientToolsHelper getInstance(Context context, Context upslideContext) {
        if (null == sInstance) {
            synchronized (ConvenientToolsHelper.class) {
                if (null == sInstance) {
                    sInstance = new ConvenientToolsHelper(context, upslideContext);
                    return sInstance;
                }
            }
        }

        return sInstance;
    }

    /**
     * Observers are registered before loading starts, so a switch change or package event arriving
     * mid-load already acts on mOriginalTools and mShowTools.
     */
    private ConvenientToolsHelper(Context context, Context upslideContext) {
        mContext = context;
        mUpslideContext = upslideContext;
        initObserver();
        initData();
    }

    /**
     * Releases the content observer, the EventBus subscription and every service manager;
     * sInstance is cleared separately through dropInstance.
     */
    public void onDestroy() {
        //注销无障碍总开关监听
        mContext.getContentResolver().unregisterContentObserver(mJoviBaseTotalSwitchChanged);
        //反注册EventBus接收者
        EventBus.getDefault().unregister(this);
        for (ConvenientToolServiceManager manager : mServices.values()) {
            manager.onDestroy();
        }
    }

    /**
     * After this, the next getInstance builds a fresh helper that registers its own observers and
     * reloads everything.
     */
    public static void dropInstance() {
        synchronized (ConvenientToolsHelper.class) {
            sInstance = null;
        }
    }

    /**
     * The second argument of registerContentObserver is true, so changes to descendant URIs of the
     * setting also trigger the observer.
     */
    private void initObserver() {
        //监听应用安装
        AppChangeMonitor.getInstance(mContext).registerCallBack(this);
        //监听无障碍总开关
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(JOVI_UNINSTALL_SWITCH), true,
                mJoviBaseTotalSwitchChanged);
        EventBus.getDefault().register(this);
    }

    /**
     * Loads JSON tools first, then service tools only if the user is unlocked; otherwise
     * onUserUnLocked or onFirstLaunch loads them later.
     */
    private void initData() {
        //在后台线程中加载，其中含有bindService等操作
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                loadToolsFromJson();
                if(UserManagerCompat.isUserUnlocked(mUpslideContext)) {
                    loadToolsFromServicesConfig();
                    bindAllToolServiceToCheckSupport();
                } else {
                    LogUtils.i(TAG, "current not userUnLocked");
                }
            }
        });
    }

    /**
     * mOriginalTools is rebuilt from scratch, while enabled keys are appended to whatever
     * mShowTools already holds; no sort happens here.
     */
    private void loadToolsFromJson() {
        if(!mOriginalTools.isEmpty()) {
            mOriginalTools.clear();
        }

        // The asset file is chosen by VersionUtils.isRom14Dot1AndHigher(), so the two ROM ranges
        // can ship different tool sets.
        String jsonName = VersionUtils.isRom14Dot1AndHigher() ? "shortcutlist_os4_1.json" : "shortcutlist.json";
        String dataJson = ResourcesUtils.getAssetsJson(mContext, jsonName);
        LogUtils.i(TAG, "initData,dataJson = " + dataJson);

        List<ConvenientToolsInfo> toolsFromJson = GsonUtil.json2List(dataJson, ConvenientToolsInfo.class);

        List<AppKey> showToolsTemp = new ArrayList<>();

        // Null entries are skipped; for a non-null tool the name-id fix-ups run whether or not the
        // tool is enabled, since mOriginalTools keeps every tool.
        for (ConvenientToolsInfo tool : toolsFromJson) {
            if(tool != null) {
                //只展示可用的工具
                if(isEnable(tool.getFunctionTitle())) {
                    // JSON tools use type "2" with the function title as detail;
                    // dealJoviBaseTotalSwitchChanged and onAppInstalled rebuild keys in the same
                    // shape so that contains and remove can match these entries.
                    showToolsTemp.add(new AppKey(tool.getPackageName(), "2", tool.getFunctionTitle()));
                }

                if(TextUtils.equals(tool.getFunctionTitle(), "sound_convert_record")) {
                    checkToUpdateNameForAiCaption(tool);
                }

                if(TextUtils.equals(tool.getFunctionTitle(), "screen_reader")) {
                    checkToUpdateNameForScreenReader(tool);
                }

                // A duplicate function title overwrites the earlier entry, and the later tool's
                // name and icon win.
                mOriginalTools.put(tool.getFunctionTitle(), tool);

            } else {
                LogUtils.i(TAG, "occurs null,when create mOriginalTools");
            }
        }
        // One addAll call on the synchronized list adds the whole batch under a single lock.
        mShowTools.addAll(showToolsTemp);
        LogUtils.i(TAG, "initDate end");
        mHandler.sendEmptyMessage(MSG_TOOLS_FROM_JSON_CHANGED);
    }

    private void loadToolsFromServicesConfig() {

        LogUtils.i(TAG, "loadToolsFromServicesConfig start");
        // Set before resolving, so a concurrent onFirstLaunch sees that loading has begun and does
        // not start a second load.
        mHasOccurLoadToolsFromServiceConfig = true;
        mPackageManager = mContext.getPackageManager();
        Intent intent = new Intent(CONVENIENT_ACTION);
        // The returned id list is ignored here; the call matters for filling mServices with one
        // manager per tool id.
        resolveServiceInfos(intent);
    }

    /**
     * Chooses the name resource from a cached capability check; getToolName reads nameId, so this
     * changes both the displayed name and the sort position.
     */
    private void checkToUpdateNameForAiCaption(ConvenientToolsInfo tool) {
        if(tool == null || !TextUtils.equals(tool.getFunctionTitle(), "sound_convert_record")) {
            LogUtils.i(TAG, "checkToUpdateNameForAiCaption tool is null or not ai caption");
            return;
        }
        if(AppInfoUtils.getInstance(mContext).isSupportSmallVFromCache(mContext)) {
            tool.setNameId("vivo_ai_captions_new");
        } else {
            tool.setNameId("vivo_smart_side_dock_ai_subtitles_transcription");
        }
    }


    //屏幕朗读：支持ai reader时使用AI屏幕朗读的名称
    private void checkToUpdateNameForScreenReader(ConvenientToolsInfo tool) {
        // Same pattern as the AI caption case: nameId is switched between two resource names
        // according to a cached capability flag.
        if (tool == null || !TextUtils.equals(tool.getFunctionTitle(), "screen_reader")) {
            LogUtils.i(TAG, "checkToUpdateNameForScreenReader tool is null or not ai caption");
            return;
        }

        if (AppInfoUtils.getInstance(mContext).isSupportAiReaderFromCache(mContext)) {
            tool.setNameId("vivo_ai_reader");
        } else {
            tool.setNameId("vivo_side_dock_screen_read_ability_label");
        }
    }

    /**
     * A title the factory does not recognise yields null and counts as not enabled, so such tools
     * stay in mOriginalTools but are never shown.
     */
    private boolean isEnable(String functionTitle) {
        IFunction functionIml = null;
        functionIml = FunctionFactory.getFunctionType(mContext, functionTitle);
        if(functionIml != null) {
            //判断其能力是否可用
            return functionIml.isSupport();
        }
        return false;
    }

    /**
     * 无障碍总开关变化的处理逻辑
     * @param isOpen
     */
    private void dealJoviBaseTotalSwitchChanged(boolean isOpen) {
        // Switch changes that arrive before the JSON load finishes are ignored because the screen
        // reader entry is not known yet.
        if(!mOriginalTools.containsKey("screen_reader")) {
            LogUtils.i(TAG, "origainTools not contain screen reader");
            return;
        }
        ConvenientToolsInfo screenReaderInfo = mOriginalTools.get("screen_reader");
        AppKey screenReaderApp = new AppKey(screenReaderInfo.getPackageName(), "2", screenReaderInfo.getFunctionTitle());
        if(isOpen) {
            if(isInShowTools(screenReaderApp)) {
                LogUtils.i(TAG, "dealJoviBaseTotalSwitchChanged,screenReader is already in showList");
                return;
            }
            // Adding is followed by a sort so the new entry lands in alphabetical order; removing
            // keeps the remaining order, so no sort is needed.
            mShowTools.add(screenReaderApp);
            refreshToolsSort();
        } else {
            mShowTools.remove(screenReaderApp);
        }
        // A notification is sent for both add and remove; only the already-shown case returns
        // early without one.
        mHandler.sendEmptyMessage(MSG_TOOLS_DATA_CHANGED);
        LogUtils.i(TAG, "dealJoviBaseTotalSwitchChanged,mShowTools = " + mShowTools);
    }

    private boolean isInShowTools(AppKey app) {
        return mShowTools.contains(app);
    }

    /**
     * Returns true when listeners should refresh. Besides real removals, this includes the name-id
     * updates for the two special tools, because their displayed names may have changed.
     */
    private boolean removeToolsByPkg(String pkgName) {
        boolean isRemoved = false;
        Iterator<AppKey> ite = mShowTools.iterator();
        while(ite.hasNext()) {
            AppKey shownApp = ite.next();
            if(!TextUtils.equals(shownApp.getPackageName(), pkgName)) {
                continue;
            }

            // A JSON tool is removed only if its function now reports unsupported; a tool that is
            // still supported stays even though its package event fired.
            if(mOriginalTools.containsKey(shownApp.getDetail()) && !isEnable(shownApp.getDetail())) {
                ite.remove();
                isRemoved = true;
            }

            if (TextUtils.equals(shownApp.getDetail(), "sound_convert_record")) {
                checkToUpdateNameForAiCaption(mOriginalTools.get("sound_convert_record"));
                isRemoved = true;
            }

            if(TextUtils.equals(shownApp.getDetail(), "screen_reader")) {
                checkToUpdateNameForScreenReader(mOriginalTools.get("screen_reader"));
                isRemoved = true;
            }

            if(mServices.containsKey(shownApp.getDetail())) {
                Intent intent = new Intent(CONVENIENT_ACTION);
                // Re-queries all CONVENIENT_ACTION services with no package filter, which also
                // replaces every stored manager for a found id with a new one. A null result on
                // older ROMs counts as the tool being gone.
                List<String> serviceIds = resolveServiceInfos(intent);
                if(serviceIds == null || serviceIds.isEmpty() || !serviceIds.contains(shownApp.getDetail())) {
                    ite.remove();
                    mServices.remove(shownApp.getDetail());
                    isRemoved = true;
                } else {
                    // When the service still exists, all managers re-check support, and the result
                    // arrives later through onCheckConvenientToolSupportFinished.
                    bindAllToolServiceToCheckSupport();
                }
            }
        }
        return isRemoved;
    }

    /**
     * Removes at most one entry, the first key whose detail matches, then stops.
     */
    private boolean removeToolsByDetail(String detailId) {
        boolean isRemoved = false;
        Iterator<AppKey> ite = mShowTools.iterator();
        while(ite.hasNext()) {
            AppKey shownApp = ite.next();
            if(TextUtils.equals(shownApp.getDetail(), detailId)) {
                ite.remove();
                isRemoved = true;
                break;
            }
        }
        return isRemoved;
    }

    /**是否已从ServiceConfig加载过工具 */
    private boolean mHasOccurLoadToolsFromServiceConfig = false;
    /**
     * Set by bindAllToolServiceToCheckSupport; onFirstLaunch reads it to bind services that were
     * loaded but never checked.
     */
    private boolean mHasOccurBindToolsService = false;

    /**
     * 查询声明了便捷工具action的服务，为其创建ConvenientToolServiceManager，返回工具id列表
     */
    private List<String> resolveServiceInfos(Intent intent){
        // Returns null rather than an empty list on older ROMs, and both callers check for null
        // before using the result.
        if(!VersionUtils.isRom14Dot1AndHigher()) {
            LogUtils.e(TAG, "resolveServiceInfos,current rom version isn't os4.1" + "  no need to load tools from serviceConfig!!!");
            return null;
        }

        List<String> idList = new ArrayList<>();

        if(mPackageManager == null) {
            LogUtils.e(TAG, "resolveServiceInfos occurs mPackageManager null");
            mPackageManager = mContext.getPackageManager();
        }

        // The query runs for the user handle from AppInfoUtils, and GET_META_DATA is needed so
        // serviceInfo.metaData is filled for the id lookup below.
        List<ResolveInfo> services = mPackageManager.queryIntentServicesAsUser(intent, PackageManager.GET_META_DATA,
                AppInfoUtils.getInstance(mContext).newUserHandle(false));

        if(services == null || services.isEmpty()) {
            LogUtils.i(TAG, "resolveServiceInfos,services is null or is Empty");
            return idList;
        }

        LogUtils.i(TAG, "resolveServiceInfos,services.size = " + services.size());
        String serviceName, pkgName, label;
        String metaDataValue = null;
        String iconName = null;
        Drawable icon;
        // A service is skipped when it lacks meta-data, has an empty id or lacks the
        // convenient-tool permission; only the rest get an id and a manager.
        for(ResolveInfo info: services) {
            if((info.serviceInfo != null) && (info.serviceInfo.metaData != null)) {
                metaDataValue = info.serviceInfo.metaData.getString(CONVENIENT_MEAT_DATA_KEY);
                if (TextUtils.isEmpty(metaDataValue)) continue;

                pkgName = info.serviceInfo.packageName;
                if (mPackageManager.checkPermission("com.vivo.sidedockplugin.permission.CONVENIENT_TOOL", pkgName) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.i(TAG, "pkg:" + pkgName + " don't have PERMISSION_CONVENIENT_TOOL");
                    continue;
                }
                // The id is recorded before the manager is built, so it appears in the result even
                // though the icon and label loading that follows could still fail.
                idList.add(metaDataValue);
                serviceName = info.serviceInfo.name;
                icon = info.serviceInfo.loadIcon(mPackageManager);
                label = (String) info.serviceInfo.loadLabel(mPackageManager);

                LogUtils.i(TAG, "initData,"
                        + "serviceName = " + serviceName + ",pkgName = " + pkgName + ",label = " + label + "metaDataValue =" + metaDataValue +"icon = " + icon);

                ConvenientToolServiceInfo serviceInfo = new ConvenientToolServiceInfo();
                serviceInfo.setId(metaDataValue);
                serviceInfo.setPackageName(pkgName);
                serviceInfo.setClassName(serviceName);
                serviceInfo.setLabel(label);
                serviceInfo.setServiceInfo(info.serviceInfo);

                //翻译工具的图标从其包内的drawable资源中加载
                if ("com.vivo.translator".equals(pkgName)) {
                    iconName = info.serviceInfo.metaData.getString(CONVENIENT_MEAT_DATA_ICON_KEY);
                    LogUtils.i(TAG, "iconResourceName = " + iconName);
                    if (TextUtils.isEmpty(iconName)) {
                        iconName = "ic_realtime_slide";
                    }
                    // Any failure here (package context, resource lookup or drawable load) falls
                    // back to the service's own icon, which is already in icon.
                    try {
                        Context destContext = mContext.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
                        int resId = destContext.getResources().getIdentifier(iconName, "drawable", pkgName);
                        icon = destContext.getDrawable(resId);
                        LogUtils.i(TAG, ">>>>reflect resources,id =" + resId + ",icon" + icon);
                        serviceInfo.setIcon(icon);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "load translator occur error,e" + e);
                        serviceInfo.setIcon(icon);
                    }
                } else {
                    serviceInfo.setIcon(icon);
                }

                // put replaces any manager already stored under the same id, so when two services
                // declare one id, the later one in the query order wins.
                ConvenientToolServiceManager manager = new ConvenientToolServiceManager(mContext, serviceInfo);
                manager.registerServiceManagerCallback(this);
                mServices.put(metaDataValue, manager);
            }
        }
        return idList;
    }

    /**
     * Records the manager's init task as pending under the tool id;
     * onCheckConvenientToolSupportFinished removes it, and an id with no manager adds nothing
     * pending.
     */
    private void checkConvenientToolSupport(String metaDataValue) {
        ConvenientToolServiceManager manager = mServices.get(metaDataValue);
        if(manager != null) {
            Runnable initTask = manager.checkConvenientToolSupport();
            mInitTaskMap.put(metaDataValue, initTask);
        }
    }

    /**
     * Checks support for every known manager; if mServices is empty, nothing becomes pending and
     * no final refresh message is sent from here.
     */
    private void bindAllToolServiceToCheckSupport() {
        LogUtils.i(TAG, "bindAllToolServiceToCheckSupport");
        mHasOccurBindToolsService =true;
        for (String metaDataValue : mServices.keySet()) {
            checkConvenientToolSupport(metaDataValue);
        }
    }

    /**
     * Holds this helper's monitor for the sort. The comparator calls getToolName for each
     * comparison, so sorting reads string resources repeatedly; a failure is only logged.
     */
    public void refreshToolsSort() {
        synchronized (this) {
            try {
                Collections.sort(mShowTools, mAlphaComparator);
            } catch (Exception e) {
                LogUtils.i(TAG, "ApplicationListHelper.sortByLabel, e = " + e);
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, ConvenientToolsInfo> getOriginalTools() {
        return mOriginalTools;
    }

    /**
     * Returns the live list; it stays current only until onAppInstalled swaps in a new one.
     */
    public List<AppKey> getShowTools() {
        return mShowTools;
    }

    /**
     * JSON tools take priority: for a detail present in both maps, the resource name from nameId
     * is returned and the service label is never consulted. An unknown detail yields "".
     */
    public String getToolName(AppKey key) {
        if(mOriginalTools.containsKey(key.getDetail())) {
            ConvenientToolsInfo tool = mOriginalTools.get(key.getDetail());
            if(tool != null) {
                String name = ResourcesUtils.getStringByResName(mContext, tool.getNameId());
                LogUtils.i(TAG, "getToolName,from resourceId name = " + name);
                return name;
            }
        }

        if(mServices.containsKey(key.getDetail())) {
            ConvenientToolServiceInfo toolInfo = mServices.get(key.getDetail()).getAttachServiceInfo();
            if(toolInfo != null) {
                String label = toolInfo.getLabel();
                LogUtils.i(TAG, "getToolName,from serviceInfo name = " + label);
                return label;
            }
        }
        LogUtils.e(TAG, "getToolName, neither originalTools nor services is include");
        return "";
    }

    /**
     * 对外提供获取 对应图标bitmap对象
     * @param key 要获取对应的小工具
     * @return bitmap
     */
    public Bitmap getToolIcon(AppKey key) {
        if(key == null) {
            return null;
        }
        // The bitmap cache is keyed by the whole AppKey, so a JSON tool and a service tool with
        // the same detail but different type are cached separately.
        final Bitmap bitmapInCache = AppIconLruCache.getInstance(mContext).getBitmapFromMemCache(key);
        if(bitmapInCache != null) {
            LogUtils.i(TAG, "getToolIcon from AppIconLruCache,toolKey = " + key);
            return bitmapInCache;
        }
        if(mOriginalTools.containsKey(key.getDetail())) {
            // The icon is found by resource name in this helper's own package, and the redrawn
            // bitmap is cached so later calls skip the drawing.
            int iconId = ResourcesUtils.getResIdByName(mContext, mOriginalTools.get(key.getDetail()).getIconId());

            Drawable iconDrawable = mContext.getDrawable(iconId);
            if(iconDrawable != null) {
                Bitmap iconBitmap = ImageUtilProxy.createRedrawIconBitmap(mContext, iconDrawable, true, mContext.getPackageName(),null);
                AppIconLruCache.getInstance(mContext).addBitmapToCache(key, iconBitmap);
                return iconBitmap;
            } else {
                LogUtils.i(TAG, "iconId is zero,occur error");
            }
        }

        // A service tool's icon is the drawable stored in resolveServiceInfos, either the service
        // icon or the translator resource.
        if(mServices.containsKey(key.getDetail())) {
            ConvenientToolServiceInfo toolInfo = mServices.get(key.getDetail()).getAttachServiceInfo();
            if(toolInfo != null) {
                Drawable icon = toolInfo.getIcon();
                if(icon != null) {
                    Bitmap iconBitmap = ImageUtilProxy.createRedrawIconBitmap(mContext, icon, true, mContext.getPackageName(),null);
                    AppIconLruCache.getInstance(mContext).addBitmapToCache(key, iconBitmap);
                    return iconBitmap;
                }
                LogUtils.i(TAG, "get icon from serviceInfo failed");
            }
        }

        // bitmapInCache is null at this point, so a key with no cached bitmap and no resolvable
        // icon yields null.
        return bitmapInCache;
    }


    public interface Callback {
        void onConvenientToolsChanged(List<AppKey> tools);

        void onConvenientToolsFromJsonChanged(List<AppKey> tools);
    }

    public void registerCallback(Callback callback) {
        LogUtils.i(TAG, "registerCallback");
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "Callback has register,maybe error occurs");
            return;
        }
        mCallbackList.add(callback);
    }

    /**
     * Removes the callback only if it is registered; otherwise only a warning is logged.
     */
    public void unRegisterCallback(Callback callback) {
        if (mCallbackList.contains(callback)) {
            LogUtils.w(TAG, "Callback has register,maybe error occurs");
            mCallbackList.remove(callback);
        } else {
            LogUtils.w(TAG, "Callback has unRegister,maybe error occurs");
        }
    }

    /**
     * Compares transliterated names first, falls back to raw names when either transliteration is
     * empty, and sorts named tools before unnamed ones. Example: names "" and "Clock" give 1, so
     * the unnamed tool moves after "Clock".
     */
    private final Comparator<AppKey> mAlphaComparator = new Comparator<AppKey>() {
        @Override
        public int compare(AppKey firstApp, AppKey secondApp) {
            final String firstCaption = getToolName(firstApp);
            final String secondCaption = getToolName(secondApp);

            final String firstAlpha = Unicode2Alpha.toAlpha(firstCaption);
            final String secondAlpha = Unicode2Alpha.toAlpha(secondCaption);

            if((!TextUtils.isEmpty(firstAlpha)) && (!TextUtils.isEmpty(secondAlpha))) {
                return Collator.getInstance().compare(firstAlpha, secondAlpha);
            }

            if((!TextUtils.isEmpty(firstCaption)) && (!TextUtils.isEmpty(secondCaption))) {
                return Collator.getInstance().compare(firstCaption, secondCaption);
            }

            if(!TextUtils.isEmpty(firstCaption)) {
                return -1;
            }

            if(!TextUtils.isEmpty(secondCaption)) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * EventBus 事件的处理者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaunchToolEvent(LaunchToolEvent event) {
        // Delivered on the main thread. JSON tools are launched through their function with source
        // "normal"; only ids missing from mOriginalTools reach a service manager, and unknown ids
        // do nothing.
        SideDockAppBean toolApp = event.tool;
        LogUtils.i(TAG, "onLaunchToolEvent");
        if(toolApp == null || toolApp.getAppKey() == null) {
            LogUtils.i(TAG, "onLaunchToolEvent,params SideDockAppBean is null");
            return;
        }

        String detailKey = toolApp.getAppKey().getDetail();
        if(mOriginalTools.containsKey(detailKey)) {
            IFunction currentIml = FunctionFactory.getFunctionType(mContext, detailKey);
            if(currentIml != null) {
                currentIml.setFrom("normal");
                currentIml.startFunction();
            }
            return;
        }

        if(mServices.containsKey(detailKey)) {
            ConvenientToolServiceManager currentManager = mServices.get(detailKey);
            currentManager.launchConvenientTool();
        }

    }

    /**
     * 通过attachInfo的serviceInfo重新加载Label
     */
    private void reloadServicesLabel() {
        // Refreshes each stored label from its ServiceInfo; the sort that follows in
        // onLabelSoltChanged depends on these labels.
        LogUtils.i(TAG, "reloadServicesLabel");
        if(mPackageManager == null) {
            LogUtils.e(TAG, "reloadServicesLabel occurs mPackageManager null");
            mPackageManager = mContext.getPackageManager();
        }

        for(String entry : mServices.keySet()) {
            ConvenientToolServiceInfo serviceInfo = mServices.get(entry).getAttachServiceInfo();
            String label = (String) serviceInfo.getServiceInfo().loadLabel(mPackageManager);
            LogUtils.i(TAG, "reloadServicesLabel,>>>>> label=" + label);
            serviceInfo.setLabel(label);
        }
    }

    /**
     * When isDelayLoadTool is true, services are loaded but not bound; mHasOccurBindToolsService
     * stays false, so onFirstLaunch binds them later.
     */
    public void onUserUnLocked() {
        LogUtils.i(TAG, "onUserUnLocked");
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                loadToolsFromServicesConfig();
                //未开启延时加载时直接绑定服务检测支持情况
                if (!VersionUtils.isDelayLoadTool()) {
                    bindAllToolServiceToCheckSupport();
                }
            }
        });
    }

    /**
     * Covers a missed unlock callback by loading and binding here; otherwise it only binds if
     * loading happened without binding.
     */
    public void onFirstLaunch() {
        if(!mHasOccurLoadToolsFromServiceConfig) {
            //未收到过解锁通知，需要在这里加载一次
            LogUtils.i(TAG, "occur don't received broadcast:UserUnLocked,ready to loadToolsFromServicesConfig");
            CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    loadToolsFromServicesConfig();
                    bindAllToolServiceToCheckSupport();
                }
            });
        } else {
            LogUtils.i(TAG, "has already loadToolsFromServicesConfig,mHasOccurBindToolsService = " + mHasOccurBindToolsService);
            if(!mHasOccurBindToolsService) {
                bindAllToolServiceToCheckSupport();
            }
        }
    }

    /**
     * Removes or refreshes the tools whose package was uninstalled and sends a notification only
     * when removeToolsByPkg reports a change.
     */
    @Override
    public void onAppUninstalled(AppKey appKey) {
        LogUtils.i(TAG, "onAppUninstalled,appKey = " + appKey);
        if(appKey == null) {
            LogUtils.i(TAG, "onAppUninstalled,appKey is null");
            return;
        }

        boolean isRemoved = removeToolsByPkg(appKey.getPackageName());
        if(isRemoved) {
            mHandler.sendEmptyMessage(MSG_TOOLS_DATA_CHANGED);
            LogUtils.i(TAG, "onAppUninstalled,mShowTools = " + mShowTools);
        }
    }

    /**
     * Re-evaluates every tool of the installed package: its shown keys are dropped first, JSON
     * tools are re-added if enabled, and its service tools are re-resolved and re-checked.
     */
    @Override
    public void onAppInstalled(AppKey appKey) {
        if(appKey == null) {
            LogUtils.e(TAG, "onAppInstalled,appKey is null");
            return;
        }
        String pkgName = appKey.getPackageName();
        LogUtils.i(TAG, "onAppInstalled,appKey = " + appKey);
        boolean hasSendEmptyMessage = false;
        //先移除该包名下所有已展示的工具，再重新添加
        int beforeSize = mShowTools.size();
        // Filters into a new list rather than removing in place, so the package's old keys
        // disappear at once; mShowTools then refers to a new object.
        mShowTools = Collections.synchronizedList(new ArrayList<>(mShowTools).stream().filter(item -> !TextUtils.equals(pkgName, item.getPackageName())).collect(Collectors.toList()));
        int afterSize = mShowTools.size();
        boolean needRefresh = (afterSize != beforeSize);

        for(HashMap.Entry<String, ConvenientToolsInfo> item : mOriginalTools.entrySet()) {
            ConvenientToolsInfo toolInfo = item.getValue();
            if (!TextUtils.equals(toolInfo.getPackageName(), pkgName)) {
                continue;
            }

            if (isEnable(toolInfo.getFunctionTitle())) {
                AppKey toolKey = new AppKey(toolInfo.getPackageName(), "2",
                        toolInfo.getFunctionTitle());
                if (isInShowTools(toolKey)) {
                    LogUtils.i(TAG, "host application of the tool has already exist");
                } else {
                    if (TextUtils.equals(toolInfo.getFunctionTitle(), "sound_convert_record")) {
                        checkToUpdateNameForAiCaption(toolInfo);
                    }

                    if (TextUtils.equals(toolInfo.getFunctionTitle(), "screen_reader")) {
                        checkToUpdateNameForScreenReader(toolInfo);
                    }

                    mShowTools.add(toolKey);
                }
            } else {
                // The package's keys were already filtered out above, so this call finds nothing
                // to remove from mShowTools.
                removeToolsByPkg(pkgName);
            }
            needRefresh = true;
        }

        for (Map.Entry<String, ConvenientToolServiceManager> entry : mServices.entrySet()) {
            ConvenientToolServiceInfo serviceInfo = entry.getValue().getAttachServiceInfo();
            if (serviceInfo == null){
                LogUtils.e(TAG, "onAppInstalled,serviceInfo is null");
                continue;
            }
            if(!TextUtils.equals(pkgName, serviceInfo.getPackageName())) continue;
            // Removing while iterating is allowed on a ConcurrentHashMap, whose iterators are
            // weakly consistent and do not throw.
            mServices.remove(entry.getKey());
            needRefresh = true;
        }

        Intent intent = new Intent(CONVENIENT_ACTION);
        intent.setPackage(pkgName);
        // Filtering by package limits the query to the new package's services, so only its
        // managers are recreated and checked.
        List<String> serviceIds = resolveServiceInfos(intent);
        if (serviceIds != null && !serviceIds.isEmpty()) {
            for(String metaDataValue : serviceIds) {
                checkConvenientToolSupport(metaDataValue);
            }
            //检测完成后在onCheckConvenientToolSupportFinished中刷新
            hasSendEmptyMessage = true;
        }

        LogUtils.i(TAG, "onAppInstalled = " + (needRefresh || hasSendEmptyMessage));
        if (needRefresh && !hasSendEmptyMessage) {
            refreshToolsSort();
            mHandler.sendEmptyMessage(MSG_TOOLS_DATA_CHANGED);
        }
    }

    /**
     * Hidden apps do not change the tool list.
     */
    @Override
    public void onAppHidden(AppKey appKey) {
    }

    @Override
    public void onAppMovedToXSpace(AppKey appKey) {
    }

    @Override
    public void onQuickAppWithSmallWindowChanged(List<AppKey> appKeyIterator) {

    }

    /**
     * Re-reads service labels and re-sorts, but sends no message; listeners holding the live list
     * see the new order the next time they read it.
     */
    @Override
    public void onLabelSoltChanged() {
        LogUtils.i(TAG, "onLabelSoltChanged");
        reloadServicesLabel();
        refreshToolsSort();
    }

    /**
     * 服务支持检测结束后的回调，根据结果更新展示列表，全部检测结束后刷新
     */
    @Override
    public void onCheckConvenientToolSupportFinished(ConvenientToolServiceInfo serviceInfo) {
        // Service tools use type "3". A supported tool is added or its equal key replaced in
        // place, and an unsupported one is removed. Example: with three pending ids, only the
        // third callback empties mInitTaskMap and triggers one sort and one notification.
        LogUtils.i(TAG, "onCheckConvenientToolSupportFinished,serviceInfo = " + serviceInfo);
        String id = serviceInfo.getId();
        AppKey appKey = new AppKey(serviceInfo.getPackageName(), "3", id);
        if(serviceInfo.isSupport()) {
            if(!isInShowTools(appKey)) {
                mShowTools.add(appKey);
            } else {
                // set keeps the position while storing the new key object in place of the equal
                // one.
                int pos = mShowTools.indexOf(appKey);
                mShowTools.set(pos,appKey);
            }
        } else {
            if(isInShowTools(appKey)) {
                mShowTools.remove(appKey);
            }
        }

        mInitTaskMap.remove(id);
        if(mInitTaskMap.isEmpty()) {
            LogUtils.i(TAG, "init end");
            refreshToolsSort();
            mHandler.sendEmptyMessage(MSG_TOOLS_DATA_CHANGED);
        }
    }
}
