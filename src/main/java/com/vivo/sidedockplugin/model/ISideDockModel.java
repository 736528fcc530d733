package com.vivo.sidedockplugin.model;

import android.graphics.Bitmap;

import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;

import java.util.List;
import java.util.function.Consumer;

/**
 * Contract for the sidedock data layer: icon and app-info caches, resident and recent app lists,
 * small-window support checks and event reporting. The load methods deliver their results through
 * the Consumer argument rather than a return value, so callers must do their UI work inside it.
 */
public interface ISideDockModel {
    /**
     * 增加图标的内存缓存.
     *
     * @param appKey
     * @param bitmap
     */
    void addIconToCache(SideDockAppBean.AppKey appKey, Bitmap bitmap);

    /**
     * 清除加载应用信息.
     *
     * @param appKey
     */
    void clearAppInfoCache(SideDockAppBean.AppKey appKey);

    /**
     * 清除应用图标的缓存.
     */
    void clearAppIconCache();

    /**
     * 清除app记录的缓存.
     *
     * @param runnable
     */
    void clearAppNameCache(Runnable runnable);

    /**
     * 清除所有记录的缓存.
     */
    void clearTaskRecord();

    /**
     * 注册回调.
     *
     * @param callback
     */
    void registerCallback(ModelCallback callback);

    /**
     * 解注册回调.
     */
    void unregisterCallback();

    /**
     * 获取常驻应用.
     *
     * @return
     */
    List<SideDockAppBean.AppKey> getResidentApps();

    /**
     * 保存常驻应用顺序.
     *
     * @param appKeyList
     */
    void saveResidentAppOrder(List<SideDockAppBean.AppKey> appKeyList);

    /**
     * 加载已停靠应用.
     *
     * @param updataUi the callback when complete loading
     * @param maxSize
     */
    void loadAllBoxAppData(Consumer<List<SideDockAppBean>> updataUi, int maxSize);

    /**
     * 加载常驻应用区应用.
     */
    void loadResidentAppData(Consumer<List<SideDockAppBean>> updataUi);

    /**
     * Counterpart of loadResidentAppData for the recent-app area. The list reaches the caller only
     * through updataUi.
     */
    void loadRecentAppData(Consumer<List<SideDockAppBean>> updataUi);

    /**
     * 记录最近应用.
     *
     * @param appKey
     */
    void recordRecentApp(SideDockAppBean.AppKey appKey);

    /**
     * 异步加载应用具体信息.
     *
     * @param item
     * @param updataUi 回调，按照需求是否需要刷新UI
     */
    void loadAppInfo(SideDockAppBean item, Consumer<Boolean> updataUi);

    /**
     * 如果还没加载好就被回收，则从异步请求任务队列中移除
     * @param sideDockAppBean
     */
    void removeLoadAppInfoTask(SideDockAppBean.AppKey sideDockAppBean);

    /**
     * V3异步加载应用具体信息.
     *
     * @param item
     */
    void loadAppInfoRecycled(SideDockAppBean item,Consumer<Boolean> updataUi);

    /**
     * 查询海豚分区支持的能力列表.
     *
     * @param updataUi the callback when load function complete
     */
    void queryFunctionBeans(Consumer<List<SceneFunctionBean.ParamsBean.ServicesBean>> updataUi);

    /**
     * 判断现在已安装的常驻应用是否都不支持分屏.
     */
    boolean isContainNotSupportSmallWindowApps();

    /**
     * 判断已安装的常驻应用是否支持分屏.
     */
    List<SideDockAppBean.AppKey> loadInstalledSupportSmallWindowApps();

    /**
     * 手动打开/关闭了分屏按钮，需要检查已安装且常驻的“可分区应用”是否都不支持分屏.
     */
    void setNeedCheckSupportSmallWindowApps(boolean isNeedCheck);

    /**
     * 用户首次启动的响应方法.
     */
    void onFirstLaunch();

    /**
     * 用户解锁的响应方法.
     */
    void onUserUnLocked();

    /**
     * 海豚栏前台应用变化.
     *
     * @param appKey
     */
    void onForgroundAppChanged(SideDockAppBean.AppKey appKey);

    /**
     * 打印保存磨盘和常驻的数据.
     */
    void printSideDockSaveData();

    /**
     * 海豚区超级分区功能数目变化上报.
     *
     * @param tempItems
     */
    void reportToAIEngineFixAreaExposure(List<SideDockAppBean> tempItems);

    /**
     * 海豚区超级分区磨盘按钮展示上报.
     *
     * @param allAppKeys
     */
    void reportToAIEngineFixAreaShow(List<SideDockAppBean.AppKey> allAppKeys);

    /**
     * 海豚区超级分区按钮点击上报.
     *
     * @param appBean
     */
    void reportToAIEngineFixAreaClick(SideDockAppBean appBean);

    /**
     * 存储部分埋点数据.
     *
     * @param mEventId
     * @param mParamValues
     */
    void saveEventInfo(String mEventId, Object... mParamValues);

    /**
     * Receives data changes once passed to registerCallback. unregisterCallback takes no argument,
     * so it is not tied to a particular callback instance. The last two methods have empty default
     * bodies, so implementers override them only when needed; all the others must be implemented.
     */
    interface ModelCallback {
        /**
         * 最近任务的监听.
         *
         * @param items
         */
        void onRecentAppsChanged(List<SideDockAppBean> items);

        /**
         * 应用打开监听.
         *
         * @param itemNum
         * @param appKey
         * @param isRequest
         */
        void onCurrectAppsChanged(int itemNum, SideDockAppBean.AppKey appKey, boolean isRequest);

        /**
         * 自由窗口应用监听.
         *
         * @param apps
         */
        void onVivoFreeFormAppsChanged(List<SideDockAppBean.AppKey> apps);

        /**
         * 常驻应用监听.
         *
         * @param apps
         */
        void onResidentAppsChanged(List<SideDockAppBean> apps);

        /**
         * app的监听回调.
         *
         * @param appKey
         */
        void onAppRemoved(SideDockAppBean.AppKey appKey);

        /**
         * 磨盘工具更新监听.
         */
        default void onConvenientToolsChanged(List<SideDockAppBean> items) {
        }

        /**
         * 磨盘 查看所有应用的应用更新监听.
         */
        default void onSearchAllAppsChanged(List<SideDockAppBean> items) {
        }
    }
}
