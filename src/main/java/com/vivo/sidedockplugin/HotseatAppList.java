/*
 * Keeps the side dock's in-memory app state: the recent and resident app lists loaded from an
 * ISideDockModel, four foreground slots plus a free-form list describing what is on screen now,
 * and a package-to-page map. The model fills the lists through callbacks set up in setModel, and
 * view code edits the resident list directly. Both paths replace or change a list and then notify
 * the registered OnResidentAppChangeListener instances. Window state arrives through
 * replaceCurrectApp and updateFreeFormApps and is read back by the lookup and summary methods,
 * which expect setModel to have filled all four slots first. Slot and free-form access mostly runs
 * under the instance lock; the app lists, the page map and the listener list do not.
 */
package com.vivo.sidedockplugin;

import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.model.ISideDockModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

public class HotseatAppList {
    private static final String TAG = "HotseatAppList";
    /**
     * Keys of the four slots in mCurrectApps; getCurrectApps also reuses the numbers 0, 1 and 2 as
     * prefixes in its summary string.
     */
    public static final int TYPE_FORGROUND = 0;
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_PRIMARY = 2;
    public static final int TYPE_SECONDARY = 3;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HotseatAppList sInstance;

    private List<OnResidentAppChangeListener> mListeners = new ArrayList<>();

    private List<SideDockAppBean> mRecentApps = new ArrayList<>();
    private List<SideDockAppBean> mResidentApps = new ArrayList<>();

    private ISideDockModel mModel;

    public static HotseatAppList getInstance() {
        if (sInstance == null) {
            synchronized (HotseatAppList.class) {
                if (sInstance == null) {
                    sInstance = new HotseatAppList();
                }
            }
        }
        return sInstance;
    }

    /**
     * The next getInstance call then builds a fresh, empty instance, while references already
     * handed out keep the old state.
     */
    public static void dropInstance(){
        synchronized (HotseatAppList.class){
            sInstance = null;
        }
    }

    private HotseatAppList() {
    }

    private List<SideDockAppBean.AppKey> mSupportSmallwindowApps = new ArrayList<>();

    /**
     * Maps each slot type to the app in it, or to mDefaultAppKey when the slot is empty. While
     * exactly the keys 0 to 3 are present, SparseArray's sorted keys make index and key coincide,
     * and the valueAt and get calls below rely on that.
     */
    private SparseArray<SideDockAppBean.AppKey> mCurrectApps = new SparseArray<>();

    private List<SideDockAppBean.AppKey> mFreeformApps = new ArrayList<>();

    // 用于保存前台app的包名和页面名
    private LinkedHashMap<String,String> mForgroundPkgAndPage = new LinkedHashMap<>(9);

    /**
     * Shared empty-package key marking a vacant slot; the same instance is put into every cleared
     * slot.
     */
    private SideDockAppBean.AppKey mDefaultAppKey;

    private boolean mHasPinnedTask = false;

    /**
     * The slots are filled only here, after the reload, so the slot readers need this call first;
     * calling it again resets every slot to empty.
     */
    public void setModel(ISideDockModel model) {
        mModel = model;
        reloadFromModel();
        initCurrectApps();
    }

    public void reloadFromModel() {
        LogUtils.i(TAG, "reloadFromModel");
        if (mModel == null) return;
        mModel.loadRecentAppData(new Consumer<List<SideDockAppBean>>() {
            @Override
            public void accept(List<SideDockAppBean> beans) {
                // Replaces rather than merges, so apps missing from the model's list disappear;
                // recent listeners get the model's own list, not a copy.
                mRecentApps.clear();
                mRecentApps.addAll(beans);
                for (OnResidentAppChangeListener listener : mListeners) {
                    listener.onRecentAppsReloaded(beans);
                }
                LogUtils.i(TAG, "mRecentApps=" + mRecentApps);
            }
        });
        mModel.loadResidentAppData(new Consumer<List<SideDockAppBean>>() {
            @Override
            public void accept(List<SideDockAppBean> beans) {
                mResidentApps.clear();
                mResidentApps.addAll(beans);
                LogUtils.i(TAG, "mResidentApps=" + mResidentApps);
                for (OnResidentAppChangeListener listener : mListeners) {
                    // Each listener gets its own copy, so changing it cannot alter mResidentApps.
                    listener.onResidentAppsReloaded(getResidentApps());
                }
            }
        });
    }

    public List<SideDockAppBean.AppKey> loadAllInstalledSmallWindowApps(){
        // Relies on setModel having supplied mModel.
        return mModel.loadInstalledSupportSmallWindowApps();
    }

    /**
     * A non-null listener is sent the current resident list at once, so it needs no separate
     * initial load.
     */
    public void registerOnResidentAppChangeListener(OnResidentAppChangeListener listener) {
        mListeners.add(listener);
        if (listener != null) {
            listener.onResidentAppsReloaded(getResidentApps());
        }
    }

    public void unregisterOnResidentAppChangeListener(OnResidentAppChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns a snapshot; changes to it do not reach the stored list.
     */
    public List<SideDockAppBean> getRecentApps() {
        return new ArrayList<>(mRecentApps);
    }

    public List<SideDockAppBean> getResidentApps() {
        return new ArrayList<>(mResidentApps);
    }

    /**
     * Recent apps come first, then resident ones; an app in both lists appears twice.
     */
    public List<SideDockAppBean> getHotseatApps() {
        List<SideDockAppBean> result = new ArrayList<>();
        result.addAll(mRecentApps);
        result.addAll(mResidentApps);
        return result;
    }

    /**
     * Unlike the resident edits, this notifies no listener.
     */
    public void removeRecentAppFromView(SideDockAppBean app) {
        LogUtils.i(TAG, "removeRecentAppFromView: app=" + app);
        mRecentApps.remove(app);
    }

    public void addResidentAppFromView(SideDockAppBean app) {
        LogUtils.i(TAG, "addResidentAppFromView: app=" + app);
        mResidentApps.add(app);
        for (OnResidentAppChangeListener listener : mListeners) {
            listener.onResidentAppAddedFromView(app);
        }
    }

    public void removeResidentAppFromView(SideDockAppBean app) {
        LogUtils.i(TAG, "removeResidentAppFromView: app=" + app);
        mResidentApps.remove(app);
        for (OnResidentAppChangeListener listener : mListeners) {
            listener.onResidentAppRemovedFromView(app);
        }
    }

    /**
     * Replaces the whole resident list and passes the caller's list itself, not a copy, to
     * listeners.
     */
    public void updateResidentAppsFromView(List<SideDockAppBean> apps) {
        LogUtils.i(TAG, "updateResidentAppsFromView: beans=" + apps);
        mResidentApps.clear();
        mResidentApps.addAll(apps);
        for (OnResidentAppChangeListener listener : mListeners) {
            listener.onResidentAppsUpdatedFromView(apps);
        }
    }

    /**
     * Same replace-then-notify pattern as the callbacks in reloadFromModel, for changes the model
     * pushes later.
     */
    public void onRecentAppsChangedFromModel(List<SideDockAppBean> beans) {
        LogUtils.i(TAG, "onRecentAppsChangedFromModel: beans = " + beans);
        mRecentApps.clear();
        mRecentApps.addAll(beans);
        for (OnResidentAppChangeListener listener : mListeners) {
            listener.onRecentAppsReloaded(beans);
        }
    }

    public void onResidentAppsChangedFromModel(List<SideDockAppBean> beans) {
        LogUtils.i(TAG, "onResidentAppsChangedFromModel: beans = " + beans);
        mResidentApps.clear();
        mResidentApps.addAll(beans);
        for (OnResidentAppChangeListener listener : mListeners) {
            listener.onResidentAppsReloaded(beans);
        }
    }

    private void initCurrectApps() {
        mDefaultAppKey = new SideDockAppBean.AppKey("",false);
        mCurrectApps.put(TYPE_FORGROUND,mDefaultAppKey);
        mCurrectApps.put(TYPE_SMALL,mDefaultAppKey);
        mCurrectApps.put(TYPE_PRIMARY,mDefaultAppKey);
        mCurrectApps.put(TYPE_SECONDARY,mDefaultAppKey);
    }

    /**
     * Puts app into slot type, or the empty key when isClean is true. Filling or clearing a
     * split-screen slot also empties the FORGROUND slot, e.g. replaceCurrectApp(a, 2, false)
     * leaves slot 2 holding a and slot 0 empty.
     */
    public void replaceCurrectApp(SideDockAppBean.AppKey app, int type, boolean isClean) {
        LogUtils.i(TAG, "replaceCurrectApp,  app = " + app +" type = " + type + " isDefault = " +isClean);
        synchronized(this) {
            mCurrectApps.delete(type);
            if (isClean) {
                mCurrectApps.put(type, mDefaultAppKey);
            } else {
                mCurrectApps.put(type, app);
            }
            if (TYPE_PRIMARY == type || TYPE_SECONDARY == type) {
                mCurrectApps.put(TYPE_FORGROUND, mDefaultAppKey);
            }
        }
    }

    /**
     * Replaces the free-form list under the same lock that its readers take.
     */
    public void updateFreeFormApps(List<SideDockAppBean.AppKey> freeformApps) {
        LogUtils.i(TAG,"onVivoFreeFormAppsChanged, freeformApp = " + freeformApps);
        synchronized (this) {
            mFreeformApps.clear();
            mFreeformApps.addAll(freeformApps);
        }
    }

    /**
     * True if the key sits in any of the four slots or in the free-form list.
     */
    public boolean isInCurrectApps(SideDockAppBean.AppKey appKey){
        LogUtils.i(TAG, "isInCurrectApps,appKey = " +appKey);
        return isInCurrentForegroundApps(appKey) || isInFreeFormApps(appKey);
    }

    /**
     * Trace: with foreground empty, primary a, secondary b, small slot empty and free-form list
     * [c, d], the split part gives "1_a#b" and the free-form part ",2_c#d", so the result is
     * "1_a#b,2_c#d". A non-empty foreground package replaces the split part, giving "0_x,2_c#d".
     * Any exception is logged and the text built so far is returned.
     */
    public String getCurrectApps(){
        StringBuilder builder =new StringBuilder();
        try {
            // valueAt takes an index, which equals the slot key only while keys 0 to 3 are all
            // present.
            String forground = mCurrectApps.valueAt(TYPE_FORGROUND).getPackageName();
            String freeform =getFreeFormApps() ;
            String split = getSpiltScreenApps();
            if (!TextUtils.isEmpty(forground)) {
                builder.append(TYPE_FORGROUND + "_").append(forground);
            } else if (!TextUtils.isEmpty(split)){
                builder.append(TYPE_SMALL + "_").append(split);
            }
            if (!TextUtils.isEmpty(freeform) ){
                builder.append(",").append(TYPE_PRIMARY +"_").append(freeform);
            }
        } catch (Exception e) {
           LogUtils.d(TAG, "getCurrectApps,exception e = " + e);
        }
        return builder.toString();
    }

    /**
     * Free-form entries are checked before slots, so their task id wins; 0 means the key was found
     * in neither.
     */
    public synchronized int getTaskId(SideDockAppBean.AppKey appKey){
       for (SideDockAppBean.AppKey appKey1: mFreeformApps){
           if (appKey1.equals(appKey)) {
               return appKey1.getTaskId();
            }
       }
       // indexOfValueByValue compares by equals and returns an index, which get then uses as a
       // key; this works while index and key coincide.
       int value = mCurrectApps.indexOfValueByValue(appKey);
       if (value != -1) {
           return mCurrectApps.get(value).getTaskId();
       }else {
           return 0;
       }
    }
    /**
     * Joins the split-screen packages as "primary#secondary"; with only one present that one is
     * returned alone, and with neither the result is empty.
     */
    private String getSpiltScreenApps(){
        StringBuilder builder =new StringBuilder();
        String primary =mCurrectApps.valueAt(TYPE_PRIMARY).getPackageName();
        String secondary =mCurrectApps.valueAt(TYPE_SECONDARY).getPackageName();
        if (TextUtils.isEmpty(primary)){
            builder.append(secondary);
            return builder.toString();
        } else {
            builder.append(primary);
            if (!TextUtils.isEmpty(secondary)){
                builder.append("#").append(secondary);
            }
        }
        return builder.toString();
    }

    /**
     * A package in the SMALL slot takes precedence and is returned alone; otherwise the free-form
     * packages are joined with "#".
     */
    private synchronized String getFreeFormApps(){
        String freeFormApp = mCurrectApps.valueAt(TYPE_SMALL).getPackageName();
        if (!TextUtils.isEmpty(freeFormApp)) {
            return freeFormApp;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mFreeformApps.size(); i++){
            String freeform = mFreeformApps.get(i).getPackageName();
            if (!TextUtils.isEmpty(freeform)){
                builder.append(freeform);
            }
            // The separator follows every entry but the last, even an empty one, so [a, "", b]
            // yields "a##b".
            if (i + 1 < mFreeformApps.size()) {
                builder.append("#");
            }
        }
        return builder.toString();
    }

    /**
     * Scans all four slots, including vacant ones holding mDefaultAppKey, and runs outside the
     * instance lock.
     */
    public boolean isInCurrentForegroundApps(SideDockAppBean.AppKey appKey) {
        boolean result = (mCurrectApps.indexOfValueByValue(appKey) != -1);
        LogUtils.i(TAG, "isInCurrentForegroundApps,value = " +result);
        return result;
    }

    public synchronized boolean isInFreeFormApps(SideDockAppBean.AppKey appKey) {
        boolean result =mFreeformApps.contains(appKey);
        LogUtils.i(TAG, "isInFreeFormApps,value = " +result);
        return result;
    }

    /**
     * 用于保存所有可用前台应用的页面名
     * **/
    public void updateForgroundPage(String packagename, String pageName) {
        // A later call for the same package overwrites its page.
        LogUtils.i(TAG, "updateForgroundPage,pkg = " + packagename+ "page = " +pageName);
        mForgroundPkgAndPage.put(packagename,pageName);
    }

    /**
     * Collects pages of free-form apps first, then of slots in key order 0 to 3. Packages with no
     * recorded page are skipped, and a package found in several places adds its page once for each
     * place.
     */
    public synchronized List<String> getForgroundPages() {
        List<String> forgroundList = new ArrayList<>();
        if (!mFreeformApps.isEmpty()) {
            for (SideDockAppBean.AppKey appkey : mFreeformApps) {
                String pageName = mForgroundPkgAndPage.get(appkey.getPackageName());
                if (!TextUtils.isEmpty(pageName)) {
                    forgroundList.add(pageName);
                }
            }
        }
        for (int i = 0; i < mCurrectApps.size(); i++) {
            int key = mCurrectApps.keyAt(i);
            SideDockAppBean.AppKey appKey = mCurrectApps.get(key);
            String pageName = mForgroundPkgAndPage.get(appKey.getPackageName());
            if (!TextUtils.isEmpty(pageName)) {
                forgroundList.add(pageName);
            }
        }
        return forgroundList;
    }

    public boolean isHasPinnedTask() {
        return mHasPinnedTask;
    }

    public void setHasPinnedTask(boolean hasPinnedTask) {
        this.mHasPinnedTask = hasPinnedTask;
    }

    /**
     * Only onResidentAppsUpdatedFromView has a default empty body; implementers must handle the
     * other four callbacks.
     */
    public interface OnResidentAppChangeListener {
        void onResidentAppsReloaded(List<SideDockAppBean> beans);

        default void onResidentAppsUpdatedFromView(List<SideDockAppBean> beans) {
        }

        void onRecentAppsReloaded(List<SideDockAppBean> beans);

        void onResidentAppAddedFromView(SideDockAppBean bean);

        void onResidentAppRemovedFromView(SideDockAppBean bean);
    }
}
