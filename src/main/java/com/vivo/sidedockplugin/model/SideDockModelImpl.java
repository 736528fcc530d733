/*
 * Backs the side dock with app and tool data: it builds SideDockAppBean lists for the recent,
 * resident and all-apps box areas, loads icons and names, and keeps the recent and resident lists
 * consistent with each other. Most loading runs on the shared load thread pool, and results are
 * handed back on the main thread through Consumer arguments or the registered ModelCallback. The
 * constructor wires the app, window, recent, resident and tool helpers to this object as their
 * callback, so their change events come back here. Those events are turned into beans and
 * forwarded. registerCallback must be called before any change events reach the view, and
 * unregisterCallback tears the helpers and their shared instances down.
 */
package com.vivo.sidedockplugin.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.secnefunction.helper.ProvideCapabilityHelper;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.IProVideCapability;
import com.vivo.sidedockplugin.capability.beans.RecommendAppKeyWrapper;
import com.vivo.sidedockplugin.capability.beans.RecommendAppResult;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;
import com.vivo.sidedockplugin.convenient.ConvenientToolsHelper;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.model.applist.RecentAppHelper;
import com.vivo.sidedockplugin.model.applist.ResidentAppHelper;
import com.vivo.sidedockplugin.model.applist.SmallWindowMonitor;
import com.vivo.sidedockplugin.model.cache.AppIconCache;
import com.vivo.sidedockplugin.model.cache.AppNameCache;
import com.vivo.sidedockplugin.model.cache.helper.AppIconLruCache;
import com.vivo.sidedockplugin.model.cache.helper.AppInfoHelper;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Acts as the single callback target for the recent, resident, small-window, search-source and
 * convenient-tool helpers, so every change they report passes through this class before it reaches
 * the ModelCallback.
 */
public class SideDockModelImpl
        implements ISideDockModel, RecentAppHelper.RecentCallback, ResidentAppHelper.ResidentCallback, SmallWindowMonitor.ModelCallback, SmallWindowMonitor.SearchSourceChangedCallback, ConvenientToolsHelper.Callback {
    private static final String TAG = "SideDockModelImpl";
    private AppChangeMonitor mAppChangeMonitor;
    private AppIconCache mAppIconCache;
    private AppNameCache mAppNameCache;
    /**
     * Null until registerCallback and again after unregisterCallback; every forwarding path reads
     * it first and skips delivery while it is null.
     */
    private ISideDockModel.ModelCallback mCallback;
    private Context mContext;
    private Context mUpSlideContext;
    /**
     * Written by checkAllShowedAppSupportSmallWindow on a load-pool thread and read through
     * isContainNotSupportSmallWindowApps; true once any resident app is missing from the supported
     * small-window list.
     */
    private boolean mIsContainNotSupportSmallWindowApps;
    /**
     * Starts true so the first saveResidentAppOrder always runs the small-window support check; it
     * is cleared after each check and can be set again through setNeedCheckSupportSmallWindowApps.
     */
    private boolean mNeedCheckSupportSmallWindowApps = true;
    private RecentAppHelper mRecentAppHelper;
    private ResidentAppHelper mResidentAppHelper;
    private ProvideCapabilityHelper mProvideCapabilityHelper;
    private SmallWindowMonitor mSmallWindowMonitor;
    /**
     * Maps a package name to its pending loadAppInfoRecycled task. It is a concurrent map because
     * tasks are added on the caller's thread and removed on the main thread or through
     * removeLoadAppInfoTask. A second request for the same package replaces the first entry.
     */
    private Map<String, Runnable> mTaskMap;
    private ConvenientToolsHelper mConvenientHelper;

    /**
     * Builds or fetches every helper and registers this object as their callback. The recent and
     * resident helpers and the small-window monitor are created per instance, while the app
     * monitor, tool helper, capability helper and navigation helper come from getInstance.
     */
    public SideDockModelImpl(Context context, Context upSlideContext) {
        this.mContext = context;
        this.mUpSlideContext = upSlideContext;
        this.mAppChangeMonitor = AppChangeMonitor.getInstance(this.mContext);
        // The shared app-change monitor is told about this model first; it is given the
        // small-window monitor further down, once that monitor exists.
        this.mAppChangeMonitor.setSideDockModel(this);
        this.mConvenientHelper = ConvenientToolsHelper.getInstance(this.mContext, this.mUpSlideContext);
        this.mConvenientHelper.registerCallback(this);
        this.mRecentAppHelper = new RecentAppHelper(this.mContext, this.mUpSlideContext);
        this.mResidentAppHelper = new ResidentAppHelper(this.mContext, this.mUpSlideContext);
        this.mSmallWindowMonitor = new SmallWindowMonitor(this.mContext);
        this.mProvideCapabilityHelper = ProvideCapabilityHelper.getInstance(this.mUpSlideContext);
        this.mAppChangeMonitor.setSmallWindowMonitor(this.mSmallWindowMonitor);
        this.mAppIconCache = new AppIconCache(this.mUpSlideContext, this.mContext);
        this.mAppNameCache = new AppNameCache(this.mUpSlideContext, this.mContext);
        // Concurrent map so task bookkeeping from different threads needs no extra locking.
        this.mTaskMap = new ConcurrentHashMap();
        NavigationHelper.getInstance(this.mUpSlideContext);
        this.mRecentAppHelper.registerCallBack(this);
        this.mResidentAppHelper.registerCallBack(this);
        // The capability helper pulls resident apps lazily through this callback when its init
        // succeeds. It returns null only if the resident helper field is null.
        this.mProvideCapabilityHelper.setInitSuccessCallback(new IProVideCapability.InitSuccessCallback() {
            @Override
            public List<SideDockAppBean.AppKey> getResidentApps() {
                if (SideDockModelImpl.this.mResidentAppHelper != null) {
                    return SideDockModelImpl.this.mResidentAppHelper.getResidentApps();
                }
                return null;
            }
        });
    }

    /**
     * Stores the view-side callback and only then subscribes to the small-window monitor and
     * navigation helper, so events they raise find mCallback already set. Calling it again
     * replaces the stored callback.
     */
    public void registerCallback(ISideDockModel.ModelCallback callback) {
        this.mCallback = callback;
        this.mSmallWindowMonitor.registerCallBack(this);
        NavigationHelper.getInstance(this.mUpSlideContext).register();
        this.mSmallWindowMonitor.registerSearchSourceChangeCallback(this);
    }

    /**
     * Clears the callback first, so work already queued on the pool delivers nothing. It then
     * detaches every observer and callback and drops the shared singleton instances that the
     * constructor and registerCallback obtained.
     */
    public void unregisterCallback() {
        this.mCallback = null;
        this.mAppChangeMonitor.unRegister();
        this.mSmallWindowMonitor.unRegisterObserver();
        this.mSmallWindowMonitor.unRegisterCallBack(this);
        this.mSmallWindowMonitor.unRegisterSearchSourceChangeCallback();
        this.mRecentAppHelper.unRegisterCallBack(this);
        this.mResidentAppHelper.unRegisterCallBack(this);
        this.mResidentAppHelper.unRegisterObserver();
        NavigationHelper.getInstance(this.mUpSlideContext).unRegister();
        NavigationHelper.dropInstance();
        AppChangeMonitor.dropInstance();
        AppIconLruCache.dropInstance();
        AppInfoUtils.dropInstance();
        AppInfoHelper.dropInstance();
        this.mProvideCapabilityHelper.dropInstance();
        // The tool helper gets onDestroy while this instance still references it, before its
        // shared instance is dropped below.
        if (this.mConvenientHelper != null) {
            this.mConvenientHelper.onDestroy();
        }

        ConvenientToolsHelper.dropInstance();
    }

    /**
     * Builds recent-app beans on the load pool and hands the list to result on the main thread.
     * When the show-recent switch is off, result still receives an empty list.
     */
    public void loadRecentAppData(Consumer<List<SideDockAppBean>> result) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                List<SideDockAppBean> resultList = new ArrayList();
                if (SideDockModelImpl.this.mRecentAppHelper.isShowRecentSwitchOpen()) {
                    List<SideDockAppBean.AppKey> recentApps = SideDockModelImpl.this.mRecentAppHelper.getRecentApps();
                    LogUtils.i("SideDockModelImpl", "loadRecentAppData: recentApps=" + recentApps);
                    // Iterates while holding the lock of the helper's own list object, so code
                    // that locks the same list cannot change it mid-loop.
                    synchronized (recentApps) {
                        for (SideDockAppBean.AppKey appKey : recentApps) {
                            SideDockAppBean appBean = new SideDockAppBean();
                            appBean.setType(SideDockAppBean.TYPE_RECENT);
                            appBean.setAppKey(appKey);
                            appBean.setIcon(SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey()));
                            appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                            resultList.add(appBean);
                        }
                    }
                }
                // Hops back to the main thread because resultList is filled on a pool thread and
                // consumers are expected to touch views.
                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        result.accept(resultList);
                    }
                });
            }
        });
    }

    /**
     * Same flow as loadRecentAppData but with no switch gate: every resident key gets a
     * TYPE_RESIDENT bean with cached icon and name. The result list is pre-sized to the resident
     * count.
     */
    public void loadResidentAppData(Consumer<List<SideDockAppBean>> result) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                List<SideDockAppBean.AppKey> residentApps = SideDockModelImpl.this.mResidentAppHelper.getResidentApps();
                List<SideDockAppBean> resultList = new ArrayList(residentApps.size());
                LogUtils.i("SideDockModelImpl", "loadResidentAppData: residentApps=" + residentApps);
                // Locks the same list instance the resident helper returned, as the recent loader
                // does.
                synchronized (residentApps) {
                    for (SideDockAppBean.AppKey appKey : residentApps) {
                        SideDockAppBean appBean = new SideDockAppBean();
                        appBean.setType(SideDockAppBean.TYPE_RESIDENT);
                        appBean.setAppKey(appKey);
                        appBean.setIcon(SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey()));
                        appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                        resultList.add(appBean);
                    }
                }
                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        result.accept(resultList);
                    }
                });
            }
        });
    }

    /**
     * Assembles the all-apps box in a fixed order: recommended apps first, then tools, then every
     * supported small-window app. Only the first part of the app section gets its icon and name
     * loaded; the rest carry only their key and type, and loadAppInfo or loadAppInfoRecycled can
     * fill them later.
     */
    public void loadAllBoxAppData(Consumer<List<SideDockAppBean>> result, int maxAppInfoLoadCount) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                List<SideDockAppBean> resultList = new ArrayList<>();
                // Both loaders append to resultList and return how many entries they added; those
                // counts are charged against maxAppInfoLoadCount below.
                int recommendCount = SideDockModelImpl.this.loadRecommendAppData(resultList);
                int toolCount = SideDockModelImpl.this.loadToolsData(resultList);
                List<SideDockAppBean.AppKey> allApps = SideDockModelImpl.this.mSmallWindowMonitor.getSupportedSmallWindowApps();
                // An empty supported-app list is reported but not treated as an error; the
                // recommend and tool entries are still delivered.
                if (allApps.isEmpty()) {
                    FfpmReportHelper.getInstance().reportAllBoxAeraEmpty();
                }

                synchronized (allApps) {
                    LogUtils.i(SideDockModelImpl.TAG, "loadAllBoxAppData: allApps=" + allApps + ", maxAppInfoLoadCount=" + maxAppInfoLoadCount);
                    // With maxAppInfoLoadCount 20, three recommended apps and five tools, indices
                    // 0 to 11 get icon and name and index 12 onward do not. If recommend plus
                    // tools reaches 20 or more, no app here gets them.
                    for (int i = 0; i < allApps.size(); i++) {
                        SideDockAppBean.AppKey appKey = allApps.get(i);
                        SideDockAppBean appBean = new SideDockAppBean();
                        appBean.setType(SideDockAppBean.TYPE_ALL_BOX);
                        appBean.setAllBoxAppType(SideDockAppBean.TYPE_ALL_BOX);
                        appBean.setAppKey(appKey);
                        // Icon and name are loaded only for apps within what is left of the load budget
                        if (i < maxAppInfoLoadCount - recommendCount - toolCount) {
                            // Shortcut entries take their icon from the app-change monitor's
                            // shortcut list instead of the icon cache; the name still comes from
                            // the name cache.
                            if (SideDockModelImpl.this.isShortcut(appKey.getPackageName())) {
                                appBean.setIcon(SideDockModelImpl.this.mAppChangeMonitor.getShortcutIcon(appKey));
                            } else {
                                appBean.setIcon(SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey()));
                            }
                            appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                        }
                        resultList.add(appBean);
                    }
                    LogUtils.i(SideDockModelImpl.TAG, "loadAllBoxAppData end");
                }
                // The whole combined list is delivered once, on the main thread, after all three
                // sections are built.
                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        result.accept(resultList);
                    }
                });
            }
        });
    }

    /**
     * Appends a TYPE_RECOMMEND bean for each recommended key whose icon can be loaded and returns
     * how many were appended. It returns 0 for a null list, a missing result or a result whose
     * show flag is off.
     */
    private int loadRecommendAppData(List<SideDockAppBean> resultList) {
        if (resultList == null) {
            LogUtils.i(TAG, "do loadRecommendAppData but params resultList is null");
            return 0;
        } else {
            int loadCount = 0;
            RecommendAppResult recommendAppResult = this.mProvideCapabilityHelper.getRecommendAppResult();
            // A null result and a result with showing turned off take the same branch and add
            // nothing.
            if (recommendAppResult != null && recommendAppResult.isShowRecommend()) {
                List<RecommendAppKeyWrapper> recommendList = recommendAppResult.getRecommendAppList();
                LogUtils.d(TAG, "loadRecommendAppData: " + recommendList);
                for (RecommendAppKeyWrapper recommendAppKeyWrapper : recommendList) {
                    // Keys whose icon cache lookup yields null are skipped entirely, so loadCount
                    // counts only entries that were actually added, not the size of the recommend
                    // list.
                    if (this.mAppIconCache.getAndCache(recommendAppKeyWrapper.getAppKey()) == null) {
                        LogUtils.i(TAG, "get recommend app icon is null to continue!!!");
                    } else {
                        SideDockAppBean data = new SideDockAppBean();
                        data.setType(SideDockAppBean.TYPE_RECOMMEND);
                        data.setAllBoxAppType(SideDockAppBean.TYPE_RECOMMEND);
                        data.setAppKey(recommendAppKeyWrapper.getAppKey());
                        data.setIcon(this.mAppIconCache.getAndCache(recommendAppKeyWrapper.getAppKey()));
                        data.setName(this.mAppNameCache.getAndCache(recommendAppKeyWrapper.getAppKey()));
                        data.setRecWays(recommendAppKeyWrapper.getRecWays());
                        resultList.add(data);
                        // Only added beans are counted, so the budget in loadAllBoxAppData is
                        // reduced by the visible recommend entries alone.
                        ++loadCount;
                    }
                }

                LogUtils.d(TAG, "loadRecommendAppData, end loadCount = " + loadCount);
            } else {
                LogUtils.i(TAG, "loadRecommendAppData, no fit data");
            }

            return loadCount;
        }
    }

    /**
     * Appends a TYPE_TOOL bean with the tool helper's icon and name for each tool it reports as
     * shown, and returns that count. It returns 0 when the list or the helper is null.
     */
    private int loadToolsData(List<SideDockAppBean> resultList) {
        if (resultList == null) {
            LogUtils.i(TAG, "do loadToolsData but params resultList is null");
            return 0;
        } else if (this.mConvenientHelper == null) {
            LogUtils.i(TAG, "loadToolsData,mConvenientHelper is null");
            return 0;
        } else {
            // Icon and name come from the tool helper, never from the app icon and name caches.
            List<SideDockAppBean.AppKey> toolsList = this.mConvenientHelper.getShowTools();
            Iterator<SideDockAppBean.AppKey> iterator = toolsList.iterator();

            while(iterator.hasNext()) {
                SideDockAppBean.AppKey appKey = iterator.next();
                SideDockAppBean data = new SideDockAppBean();
                data.setAppKey(appKey);
                data.setType(SideDockAppBean.TYPE_TOOL);
                data.setAllBoxAppType(SideDockAppBean.TYPE_TOOL);
                data.setIcon(this.mConvenientHelper.getToolIcon(appKey));
                data.setName(this.mConvenientHelper.getToolName(appKey));
                resultList.add(data);
            }

            LogUtils.i(TAG, "loadToolsData,end loadCount = " + toolsList.size());
            // The returned value is toolsList.size(), which equals the number of beans added
            // because every tool is appended without filtering.
            return toolsList.size();
        }
    }

    /**
     * Returns the monitor's list directly and synchronously; it is not wrapped in a pool task.
     */
    public List<SideDockAppBean.AppKey> loadInstalledSupportSmallWindowApps() {
        return this.mSmallWindowMonitor.getSupportSmallWindowAppList();
    }

    /**
     * Fills icon and name into an existing bean on the load pool and then reports true on the main
     * thread. The bean is mutated in place, so the caller should redraw from the same object after
     * the callback.
     */
    public void loadAppInfo(SideDockAppBean appBean, Consumer<Boolean> loadResult) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                LogUtils.i("SideDockModelImpl", "loadAppInfo: appBean=" + String.valueOf(appBean));
                String keyType = appBean.getAppKey().getKeyType();
                byte keyIndex = -1;
                // Maps the key type string to an index: "0" to "3" hash to 48 to 51, their
                // character codes, and the equals check confirms the match. Any other string,
                // including longer ones sharing a hash, leaves the index at -1.
                switch (keyType.hashCode()) {
                    case 48:
                        if (keyType.equals("0")) {
                            keyIndex = 0;
                        }
                        break;
                    case 49:
                        if (keyType.equals("1")) {
                            keyIndex = 1;
                        }
                        break;
                    case 50:
                        if (keyType.equals("2")) {
                            keyIndex = 2;
                        }
                        break;
                    case 51:
                        if (keyType.equals("3")) {
                            keyIndex = 3;
                        }
                }

                // Types "0" and "1" are loaded like apps, from the shortcut or icon cache plus the
                // name cache. Types "2" and "3" go through the tool helper. Any other type loads
                // nothing, yet loadResult still receives true.
                switch (keyIndex) {
                    case 0:
                    case 1:
                        if (SideDockModelImpl.this.isShortcut(appBean.getAppKey().getPackageName())) {
                            appBean.setIcon(SideDockModelImpl.this.mAppChangeMonitor.getShortcutIcon(appBean.getAppKey()));
                        } else {
                            appBean.setIcon(SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey()));
                        }

                        appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                        break;
                    // If the tool helper is null, tool beans keep whatever icon and name they
                    // already had.
                    case 2:
                    case 3:
                        if (SideDockModelImpl.this.mConvenientHelper != null) {
                            appBean.setIcon(SideDockModelImpl.this.mConvenientHelper.getToolIcon(appBean.getAppKey()));
                            appBean.setName(SideDockModelImpl.this.mConvenientHelper.getToolName(appBean.getAppKey()));
                        }
                        break;
                    default:
                        break;
                }

                // The callback is always true and only signals that the attempt ended; it does not
                // mean an icon was found.
                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        loadResult.accept(true);
                    }
                });
            }
        });
    }

    /**
     * Same loading as loadAppInfo, but the task is kept in mTaskMap under the package name so
     * removeLoadAppInfoTask can withdraw it. A null non-shortcut icon can also evict the app from
     * the supported list.
     */
    public void loadAppInfoRecycled(SideDockAppBean appBean, Consumer<Boolean> loadResult) {
        Runnable runnable = new Runnable() {
            public void run() {
                LogUtils.i("SideDockModelImpl", "loadAppInfo: appBean=" + String.valueOf(appBean));
                String keyType = appBean.getAppKey().getKeyType();
                byte keyIndex = -1;
                switch(keyType.hashCode()) {
                    case 48:
                        if (keyType.equals("0")) {
                            keyIndex = 0;
                        }
                        break;
                    case 49:
                        if (keyType.equals("1")) {
                            keyIndex = 1;
                        }
                        break;
                    case 50:
                        if (keyType.equals("2")) {
                            keyIndex = 2;
                        }
                        break;
                    case 51:
                        if (keyType.equals("3")) {
                            keyIndex = 3;
                        }
                }

                switch(keyIndex) {
                    case 0:
                    case 1:
                        if (SideDockModelImpl.this.isShortcut(appBean.getAppKey().getPackageName())) {
                            appBean.setIcon(SideDockModelImpl.this.mAppChangeMonitor.getShortcutIcon(appBean.getAppKey()));
                        } else {
                            Bitmap icon = SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey());
                            appBean.setIcon(icon);
                            // A null icon on a key whose legal flag is 1 removes the app from the
                            // small-window monitor's list and asks the app-change monitor to
                            // reload all app content, so the box can stop showing an app with no
                            // icon.
                            if (icon == null && appBean.getAppKey().getLegalFlag() == 1) {
                                LogUtils.i("SideDockModelImpl", "loadAppInfoRecycled,occur icon is null");
                                SideDockModelImpl.this.mSmallWindowMonitor.removeAppForIconNull(appBean);
                                SideDockModelImpl.this.mAppChangeMonitor.reloadAllAppContentInfos();
                            }
                        }

                        appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                        break;
                    case 2:
                    case 3:
                        if (SideDockModelImpl.this.mConvenientHelper != null) {
                            appBean.setIcon(SideDockModelImpl.this.mConvenientHelper.getToolIcon(appBean.getAppKey()));
                            appBean.setName(SideDockModelImpl.this.mConvenientHelper.getToolName(appBean.getAppKey()));
                        }
                        break;
                    default:
                        break;
                }

                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        loadResult.accept(Boolean.TRUE);
                        // The map entry is removed on the main thread only after loadResult ran,
                        // so a task that completed normally no longer appears cancellable.
                        SideDockModelImpl.this.mTaskMap.remove(appBean.getAppKey().getPackageName());
                    }
                });
            }
        };
        // The task is recorded before it is submitted, so a removeLoadAppInfoTask call that comes
        // straight after can find it.
        this.mTaskMap.put(appBean.getAppKey().getPackageName(), runnable);
        CardThreadUtils.getLoadThreadPool().execute(runnable);
    }

    /**
     * Looks up the pending task by the key's package name, forgets it and asks the load pool to
     * drop it. If nothing is recorded for that package, the call does nothing.
     */
    public void removeLoadAppInfoTask(SideDockAppBean.AppKey appKey) {
        Runnable runnable = this.mTaskMap.get(appKey.getPackageName());
        if (runnable != null) {
            LogUtils.i("SideDockModelImpl", "removeLoadAppInfoTask");
            this.mTaskMap.remove(appKey.getPackageName());
            CardThreadUtils.getLoadThreadPool().remove(runnable);
        }

    }

    /**
     * Forgets every recorded task without touching the pool, so tasks already queued still run and
     * still deliver their callbacks.
     */
    public void clearTaskRecord() {
        this.mTaskMap.clear();
    }

    /**
     * Clears both caches for one key synchronously on the calling thread, so the next getAndCache
     * for that key looks it up again.
     */
    public void clearAppInfoCache(SideDockAppBean.AppKey appKey) {
        LogUtils.i("SideDockModelImpl", "clearAppInfoCache");
        this.mAppNameCache.clear(appKey);
        this.mAppIconCache.clear(appKey);
    }

    /**
     * Clears every icon on the load pool; nothing signals when the clearing is done.
     */
    public void clearAppIconCache() {
        LogUtils.i("SideDockModelImpl", "clearAppIconCache");
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                SideDockModelImpl.this.mAppIconCache.clearAll();
            }
        });
    }

    /**
     * Clears all cached names, then has the app monitor refresh its labels and the tool helper
     * re-sort its tools, in that order. endTask runs on the main thread afterwards and may be
     * null.
     */
    public void clearAppNameCache(Runnable endTask) {
        LogUtils.i("SideDockModelImpl", "clearAppNameCache");
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                SideDockModelImpl.this.mAppNameCache.clearAll();
                if (SideDockModelImpl.this.mAppChangeMonitor != null) {
                    SideDockModelImpl.this.mAppChangeMonitor.refreshLabel();
                }

                if (SideDockModelImpl.this.mConvenientHelper != null) {
                    SideDockModelImpl.this.mConvenientHelper.refreshToolsSort();
                }

                // endTask runs only after both refreshes have finished, so it sees the refreshed
                // labels and tool order.
                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        if (endTask != null) {
                            endTask.run();
                        }

                    }
                });
            }
        });
    }

    /**
     * Saves the new resident order, optionally rechecks small-window support, and drops from the
     * recent list every app that is now resident. It then records how much the resident count
     * changed.
     */
    public void saveResidentAppOrder(List<SideDockAppBean.AppKey> residentAppList) {
        LogUtils.i("SideDockModelImpl", "saveResidentAppOrder: residentAppList=" + residentAppList);
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                // The sizes before and after saveOrder give the adjustment count: going from 4 to
                // 6 resident apps reports 2, and from 6 to 5 reports -1.
                int oldResidentSize = SideDockModelImpl.this.mResidentAppHelper.getResidentApps().size();
                SideDockModelImpl.this.mResidentAppHelper.saveOrder(residentAppList);
                int newResidentSize = SideDockModelImpl.this.mResidentAppHelper.getResidentApps().size();
                // The support check runs when the app was not launched with a small window, or
                // when the need-check flag is still set; after it runs the flag is cleared.
                if (!SideDockModelImpl.this.mAppChangeMonitor.isLaunchWithSmallWindow() || SideDockModelImpl.this.mNeedCheckSupportSmallWindowApps) {
                    SideDockModelImpl.this.checkAllShowedAppSupportSmallWindow();
                    SideDockModelImpl.this.mNeedCheckSupportSmallWindowApps = false;
                }

                // Works on a copy so keys can be removed while iterating the helper's list. With
                // recent [A, B, C] and residentAppList [B], the recent list becomes [A, C].
                List<SideDockAppBean.AppKey> newRecentApps = new ArrayList(SideDockModelImpl.this.mRecentAppHelper.getRecentApps());
                if (newRecentApps.size() != 0) {
                    Iterator<SideDockAppBean.AppKey> iterator = SideDockModelImpl.this.mRecentAppHelper.getRecentApps().iterator();

                    while(iterator.hasNext()) {
                        SideDockAppBean.AppKey recentAppKey = iterator.next();
                        if (residentAppList.contains(recentAppKey)) {
                            newRecentApps.remove(recentAppKey);
                        }
                    }
                }

                SideDockModelImpl.this.mRecentAppHelper.updateAllRecentApps(newRecentApps);
                // Reported on the pool thread after the recent list is updated; the value is the
                // signed change in resident count.
                SideDockModelImpl.this.saveQuickLaunchAppAdjustListAfter(newResidentSize - oldResidentSize);
            }
        });
    }

    /**
     * Adds an app to the recent list on the load pool unless it is already resident. Nothing is
     * recorded when the resident helper is null.
     */
    public void recordRecentApp(SideDockAppBean.AppKey recentApp) {
        LogUtils.i("SideDockModelImpl", "recordRecentApp: recentApp=" + recentApp);
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                if (SideDockModelImpl.this.mResidentAppHelper != null && !SideDockModelImpl.this.mResidentAppHelper.getResidentApps().contains(recentApp)) {
                    SideDockModelImpl.this.mRecentAppHelper.updateRecentApp(recentApp);
                }

            }
        });
    }

    /**
     * Records one of two statistics events; other event ids are ignored. The panel event expects
     * obj[0] as a String and obj[1] as a Boolean, and the more-click event expects obj[0] as a
     * String.
     */
    public void saveEventInfo(final String eventId, final Object... obj) {
        LogUtils.i("SideDockModelImpl", "saveEventInfo eventId = " + eventId);
        Runnable runnable = new Runnable() {
            public void run() {
                switch(eventId) {
                    // Only reported when at least one resident app exists; otherwise the helper is
                    // logged and nothing is saved.
                    case VCodeHelper.EVENT_ID_QUICK_LAUNCH_APP_PANEL:
                        if (SideDockModelImpl.this.mResidentAppHelper != null && SideDockModelImpl.this.mResidentAppHelper.getResidentApps().size() > 0) {
                            List<SideDockAppBean.AppKey> residentApps = SideDockModelImpl.this.mResidentAppHelper.getResidentApps();
                            List<SideDockAppBean.AppKey> recentApps = SideDockModelImpl.this.mRecentAppHelper.getRecentApps();
                            List<String> residentList;
                            // Package names are copied under the resident list's lock so the
                            // snapshot is consistent even if the list changes during reporting.
                            synchronized(residentApps) {
                                residentList = new ArrayList();
                                Iterator<SideDockAppBean.AppKey> iterator = residentApps.iterator();

                                while(iterator.hasNext()) {
                                    SideDockAppBean.AppKey appKey = iterator.next();
                                    residentList.add(appKey.getPackageName());
                                }
                            }

                            List<String> fullWinPkgs = HotseatAppList.getInstance().getForgroundPages();
                            VCodeHelper.get().setTargetPage(ListUtils.getSmallWindowPkgs(fullWinPkgs));
                            // The recent list is converted without that lock, and the resident
                            // count passed on is taken from the live list, not the snapshot.
                            VCodeHelper.get().saveQuickLaunchAppPanelInfo(ListUtils.getSmallWindowPkgs(residentList), ListUtils.parseAppKeyListToPkgStrings(recentApps), (String)obj[0], String.valueOf(NavigationHelper.getInstance(SideDockModelImpl.this.mUpSlideContext).getNavigationType()), HotseatAppList.getInstance().getCurrectApps(), String.valueOf(residentApps.size()), (Boolean)obj[1]);
                        } else {
                            LogUtils.i("SideDockModelImpl", " mResidentAppHelper = " + SideDockModelImpl.this.mResidentAppHelper);
                        }
                        break;
                    case VCodeHelper.EVENT_ID_SIDE_DOCK_MORE_CLICK:
                        // The reported value is the number of apps in the supported small-window
                        // list at the moment of the click.
                        int size = SideDockModelImpl.this.mSmallWindowMonitor.getSupportedSmallWindowApps().size();
                        VCodeHelper.get().saveSideDockMoreClickValue((String)obj[0], String.valueOf(size));
                        break;
                    default:
                        break;
                }

            }
        };
        // On the main thread the work is moved to the load pool. Called from any other thread, it
        // runs inline and blocks that caller until the event is saved.
        if (CardThreadUtils.isMainThread()) {
            CardThreadUtils.getLoadThreadPool().execute(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Puts an icon straight into the icon cache on the calling thread, so later getAndCache calls
     * for this key can find it.
     */
    public void addIconToCache(SideDockAppBean.AppKey key, Bitmap bitMap) {
        this.mAppIconCache.addToCache(key, bitMap);
    }

    /**
     * Turns the recent helper's new key list into TYPE_RECENT beans with icon and name on the load
     * pool, then forwards them to mCallback on the main thread.
     */
    public void onRecentAppsChanged(final List<SideDockAppBean.AppKey> appList) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                // Iterates a copy, so the helper may change its own list while this task runs.
                List<SideDockAppBean.AppKey> recentApps = new ArrayList(appList);
                List<SideDockAppBean> resultList = new ArrayList();
                Iterator<SideDockAppBean.AppKey> iterator = recentApps.iterator();

                while(iterator.hasNext()) {
                    SideDockAppBean.AppKey appKey = iterator.next();
                    SideDockAppBean appBean = new SideDockAppBean();
                    appBean.setType(SideDockAppBean.TYPE_RECENT);
                    appBean.setAppKey(appKey);
                    appBean.setIcon(SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey()));
                    appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                    resultList.add(appBean);
                }

                // mCallback is read on the main thread when delivering, so a callback removed in
                // the meantime receives nothing.
                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        if (SideDockModelImpl.this.mCallback != null) {
                            SideDockModelImpl.this.mCallback.onRecentAppsChanged(resultList);
                        }

                    }
                });
            }
        });
    }

    /**
     * Mirror of onRecentAppsChanged for resident keys, producing TYPE_RESIDENT beans and
     * forwarding them through onResidentAppsChanged.
     */
    public void onResidentAppsChanged(final List<SideDockAppBean.AppKey> appList) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                List<SideDockAppBean.AppKey> residentApps = new ArrayList(appList);
                List<SideDockAppBean> resultList = new ArrayList();
                Iterator<SideDockAppBean.AppKey> iterator = residentApps.iterator();

                while(iterator.hasNext()) {
                    SideDockAppBean.AppKey appKey = iterator.next();
                    SideDockAppBean appBean = new SideDockAppBean();
                    appBean.setType(SideDockAppBean.TYPE_RESIDENT);
                    appBean.setAppKey(appKey);
                    appBean.setIcon(SideDockModelImpl.this.mAppIconCache.getAndCache(appBean.getAppKey()));
                    appBean.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appBean.getAppKey()));
                    resultList.add(appBean);
                }

                CardThreadUtils.runInMainThread(new Runnable() {
                    public void run() {
                        if (SideDockModelImpl.this.mCallback != null) {
                            SideDockModelImpl.this.mCallback.onResidentAppsChanged(resultList);
                        }

                    }
                });
            }
        });
    }

    /**
     * Forwards synchronously on the monitor's thread with code 1 and false; onSmallWindowClose
     * sends the same code with true.
     */
    public void onSmallWindowOpen(SideDockAppBean.AppKey appKey) {
        ISideDockModel.ModelCallback callback = this.mCallback;
        if (callback != null) {
            callback.onCurrectAppsChanged(1, appKey, false);
        }

    }

    /**
     * Forwards code 1 with the boolean set to true; only that flag tells open and close apart.
     */
    public void onSmallWindowClose(SideDockAppBean.AppKey appKey) {
        ISideDockModel.ModelCallback callback = this.mCallback;
        if (callback != null) {
            callback.onCurrectAppsChanged(1, appKey, true);
        }

    }

    /**
     * Only makes the monitor refresh its full-window and multi-window apps; the monitor reports
     * the results through updateFullWindowApp and onMultiWindowAppsChanged.
     */
    public void onForgroundAppChanged(SideDockAppBean.AppKey appKey) {
        if (this.mSmallWindowMonitor != null) {
            this.mSmallWindowMonitor.updateCurrectFullWindowApp();
            this.mSmallWindowMonitor.updateCurrectMultiWindowApp();
        }

    }

    /**
     * Reports the two keys as separate events, key1 with code 2 and then key2 with code 3, always
     * with false.
     */
    public void onMultiWindowAppsChanged(SideDockAppBean.AppKey key1, SideDockAppBean.AppKey key2) {
        ISideDockModel.ModelCallback callback = this.mCallback;
        if (callback != null) {
            callback.onCurrectAppsChanged(2, key1, false);
            callback.onCurrectAppsChanged(3, key2, false);
        }

    }

    /**
     * Reports code 0 and passes the monitor's current multi-window state as the boolean.
     */
    public void updateFullWindowApp(SideDockAppBean.AppKey appKey) {
        ISideDockModel.ModelCallback callback = this.mCallback;
        if (callback != null) {
            callback.onCurrectAppsChanged(0, appKey, this.mSmallWindowMonitor.isMultiWindowOn());
        }

    }

    /**
     * Passes the list through unchanged to the callback on the caller's thread.
     */
    public void onVivoFreeFormAppsChanged(List<SideDockAppBean.AppKey> appList) {
        ISideDockModel.ModelCallback callback = this.mCallback;
        if (callback != null) {
            callback.onVivoFreeFormAppsChanged(appList);
        }

    }

    /**
     * Fans the new small-window list out to the resident helper first and then the recent helper,
     * each skipped if null.
     */
    public void onSmallWindowAppsChanged(List<SideDockAppBean.AppKey> appList) {
        if (this.mResidentAppHelper != null) {
            this.mResidentAppHelper.onSmallWindowAppsChanged(appList);
        }

        if (this.mRecentAppHelper != null) {
            this.mRecentAppHelper.onSmallWindowAppsChanged(appList);
        }

    }

    /**
     * Sets the not-supported flag to true as soon as one resident app is missing from the
     * supported small-window list, otherwise to false. Resident [A, B] with supported [A] gives
     * true at B; an empty resident list gives false.
     */
    private void checkAllShowedAppSupportSmallWindow() {
        if (this.mResidentAppHelper != null && this.mSmallWindowMonitor != null) {
            // Locks the resident helper object itself, so two checks never interleave their reads
            // and flag writes.
            synchronized(this.mResidentAppHelper) {
                List<SideDockAppBean.AppKey> residentList = new ArrayList(this.mResidentAppHelper.getResidentApps());
                List<SideDockAppBean.AppKey> supportList = this.mSmallWindowMonitor.getSupportSmallWindowAppList();
                int i;
                if (residentList.size() != 0) {
                    for(i = 0; i < residentList.size(); ++i) {
                        SideDockAppBean.AppKey appSpec = residentList.get(i);
                        // contains relies on AppKey equality; the first missing key ends the
                        // check, and later keys are not examined.
                        if (!supportList.contains(appSpec)) {
                            LogUtils.d("SideDockModelImpl", "checkAllShowedAppSupportSmallWindow appSpec = " + appSpec.getPackageName());
                            this.mIsContainNotSupportSmallWindowApps = true;
                            return;
                        }
                    }
                }

                // Empty data is only logged; the flag is still set to false below.
                if (residentList.isEmpty() || supportList.isEmpty()) {
                    LogUtils.e("SideDockModelImpl", ": data is isEmpty :" + residentList.isEmpty() + "," + supportList.isEmpty());
                }

                LogUtils.d("SideDockModelImpl", "checkAllShowedAppSupportSmallWindow mIsContainNotSupportSmallWindowApps = false");
                this.mIsContainNotSupportSmallWindowApps = false;
            }
        } else {
            LogUtils.i("SideDockModelImpl", "checkAllShowedAppSupportSmallWindow mResidentAppHelper = " + this.mResidentAppHelper);
        }

    }

    /**
     * Returns the result of the last check; it stays false until a check has run.
     */
    public boolean isContainNotSupportSmallWindowApps() {
        return this.mIsContainNotSupportSmallWindowApps;
    }

    /**
     * Setting true makes the next saveResidentAppOrder rerun the check even when the app was
     * launched with a small window.
     */
    public void setNeedCheckSupportSmallWindowApps(boolean isNeed) {
        this.mNeedCheckSupportSmallWindowApps = isNeed;
    }

    private void saveQuickLaunchAppAdjustListAfter(int adjustCount) {
        VCodeHelper.get().saveQuickLaunchAppAdjustListAfter(adjustCount);
    }

    /**
     * Scans the shortcut list in order and returns true on the first entry whose key equals pkg.
     * TextUtils.equals treats two nulls as equal, so a null pkg matches a shortcut with a null
     * key.
     */
    public boolean isShortcut(String pkg) {
        List<AppChangeMonitor.ShortcutInfo> shortcutInfos = this.mAppChangeMonitor.getShortcutList();
        Iterator<AppChangeMonitor.ShortcutInfo> iterator = shortcutInfos.iterator();

        AppChangeMonitor.ShortcutInfo info;
        // The loop returns false once the iterator is exhausted, and an empty shortcut list
        // returns false at once.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            info = iterator.next();
        } while(!TextUtils.equals(pkg, info.key));

        return true;
    }

    /**
     * Logs the stored side dock data through the save helper on the calling thread.
     */
    public void printSideDockSaveData() {
        LogUtils.i("SideDockModelImpl", "printSideDockSaveData");
        SideDockDataSaveHelper.getInstance(this.mContext).printSidedockData();
    }

    /**
     * Fetches scene service beans for the current free-form and multi-window state on the load
     * pool and passes them to consumer on the main thread.
     */
    public void queryFunctionBeans(Consumer<List<SceneFunctionBean.ParamsBean.ServicesBean>> consumer) {
        CardThreadUtils.getLoadThreadPool().execute(() -> {
            List<SceneFunctionBean.ParamsBean.ServicesBean> servicesBeans = this.mProvideCapabilityHelper.getSceneFunctionBeans(this.mSmallWindowMonitor.getFreeFormAndMultiWindowState());
            CardThreadUtils.runInMainThread(() -> consumer.accept(servicesBeans));
        });
    }

    /**
     * These three report methods pass their argument straight to the capability helper on the
     * caller's thread.
     */
    public void reportToAIEngineFixAreaShow(List<SideDockAppBean.AppKey> list) {
        this.mProvideCapabilityHelper.reportToAIEngineFixAreaShow(list);
    }

    public void reportToAIEngineFixAreaClick(SideDockAppBean data) {
        this.mProvideCapabilityHelper.reportToAIEngineFixAreaClick(data);
    }

    public void reportToAIEngineFixAreaExposure(List<SideDockAppBean> appList) {
        this.mProvideCapabilityHelper.reportToAIEngineFixAreaExposure(appList);
    }

    /**
     * Returns the helper's live list rather than a copy, so callers iterating it should lock it as
     * the loaders here do.
     */
    public List<SideDockAppBean.AppKey> getResidentApps() {
        return this.mResidentAppHelper.getResidentApps();
    }

    /**
     * Forwarded to the tool helper only; nothing else in the model reacts to unlock.
     */
    public void onUserUnLocked() {
        LogUtils.i("SideDockModelImpl", ">>>>>>>>>>>>>>onUserUnLocked");
        if (this.mConvenientHelper != null) {
            this.mConvenientHelper.onUserUnLocked();
        }

    }

    /**
     * Forwarded to the tool helper only, when it exists.
     */
    public void onFirstLaunch() {
        LogUtils.i("SideDockModelImpl", ">>>>>>>>>>>>>>onFirstLaunch");
        if (this.mConvenientHelper != null) {
            this.mConvenientHelper.onFirstLaunch();
        }

    }

    /**
     * Runs on the load pool: it first refreshes the small-window support flag, then builds
     * name-only beans for the search list and delivers them.
     */
    public void onAllAppsChanged(final List<SideDockAppBean.AppKey> applist) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            public void run() {
                // Runs before the beans are built, so callers reading
                // isContainNotSupportSmallWindowApps after the event see a value based on the
                // current lists.
                SideDockModelImpl.this.checkAllShowedAppSupportSmallWindow();

                List<SideDockAppBean> resultList = new ArrayList<>();
                synchronized (applist) {
                    LogUtils.d(SideDockModelImpl.TAG, "onAllAppsChanged,appList size is :" + applist.size());
                    for (SideDockAppBean.AppKey appKey : applist) {
                        SideDockAppBean item = new SideDockAppBean();
                        item.setAppKey(appKey);
                        // Only name and key are set; these beans carry no type and no icon.
                        item.setName(SideDockModelImpl.this.mAppNameCache.getAndCache(appKey));
                        resultList.add(item);
                    }

                    // Unlike the other change events, this callback runs on the pool thread while
                    // the lock on applist is still held.
                    ISideDockModel.ModelCallback callback = SideDockModelImpl.this.mCallback;
                    if (callback != null) {
                        callback.onSearchAllAppsChanged(resultList);
                    }

                }
            }
        });
    }

    /**
     * Lets the resident helper react to the new tool list first, then pushes tool beans to the
     * view.
     */
    public void onConvenientToolsChanged(List<SideDockAppBean.AppKey> toolsList) {
        LogUtils.d(TAG, "=======onConvenientToolsChanged=======" + toolsList.size());
        this.mResidentAppHelper.onConvenientToolsChanged(toolsList);
        this.dealConvenientToolsChanged(toolsList);
    }

    /**
     * Same two steps as onConvenientToolsChanged, but using the resident helper's JSON-sourced
     * handler.
     */
    public void onConvenientToolsFromJsonChanged(List<SideDockAppBean.AppKey> toolsList) {
        LogUtils.d(TAG, "=======onConvenientToolsFromJsonChanged=======" + toolsList.size());
        this.mResidentAppHelper.onConvenientToolsFromJsonChanged(toolsList);
        this.dealConvenientToolsChanged(toolsList);
    }

    /**
     * Builds TYPE_TOOL beans carrying only key and name from a copy of toolsList, then forwards
     * them synchronously on the caller's thread.
     */
    private void dealConvenientToolsChanged(List<SideDockAppBean.AppKey> toolsList) {
        List<SideDockAppBean> list = new ArrayList();
        List<SideDockAppBean.AppKey> tools = new ArrayList<>(toolsList);
        Iterator<SideDockAppBean.AppKey> iterator = tools.iterator();

        while(iterator.hasNext()) {
            SideDockAppBean.AppKey appKey = iterator.next();
            SideDockAppBean appBean = new SideDockAppBean();
            appBean.setAppKey(appKey);
            appBean.setType(SideDockAppBean.TYPE_TOOL);
            appBean.setName(this.mConvenientHelper.getToolName(appKey));
            list.add(appBean);
        }

        // With no registered callback the built list is discarded; nothing is queued for later.
        if (this.mCallback != null) {
            this.mCallback.onConvenientToolsChanged(list);
        }

    }
}
