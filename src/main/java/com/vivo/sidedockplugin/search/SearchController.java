/*
 * Keeps an app list and a tools list and merges them into one search list, tools first. doSearch
 * runs DefaultAppSearchAlgorithm on a load-pool thread against a snapshot of that list, then hands
 * the result to registered callbacks on the main thread. A generation counter makes sure only the
 * latest request is delivered. The three source lists are synchronized, but mCallBacks is a plain
 * list that is iterated on the main thread.
 */
package com.vivo.sidedockplugin.search;

import android.content.Context;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.sidedockplugin.SideDockAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchController {
    private static final String TAG = "SearchController";
    private List<SideDockAppBean> mSourceAppList;
    private List<SideDockAppBean> mSourceToolsList;
    private List<SideDockAppBean> mSourceSearchList;
    private List<SearchStateChangedCallBack> mCallBacks;
    private Context mContext;
    /**
     * Each doSearch takes a new value. For example, doSearch("a") gets 1 and doSearch("ab") gets
     * 2; when "a" finishes, 1 != 2, so its result is dropped. cancelSearch also increments the
     * counter, so any pending result is discarded.
     */
    private final AtomicInteger mSearchGeneration = new AtomicInteger();

    public SearchController(Context context) {
        // Synchronized wrappers, because these lists are written by callers and read from the pool
        // thread.
        mSourceAppList = Collections.synchronizedList(new ArrayList<SideDockAppBean>());
        mSourceToolsList = Collections.synchronizedList(new ArrayList<SideDockAppBean>());
        mSourceSearchList = Collections.synchronizedList(new ArrayList<SideDockAppBean>());
        mCallBacks = new ArrayList<SearchStateChangedCallBack>();
        mContext = context;
    }

    public void registerCallBack(SearchStateChangedCallBack callBack) {
        // A duplicate registration is ignored, so each callback is notified only once per event.
        if (mCallBacks.contains(callBack)) {
            LogUtils.w(TAG, "SearchStateChangedCallBack has register,maybe error occurs");
        } else {
            mCallBacks.add(callBack);
        }
    }

    public void unRegisterCallBack(SearchStateChangedCallBack callBack) {
        if (mCallBacks.contains(callBack)) {
            LogUtils.w(TAG, "SearchStateChangedCallBack has register,maybe error occurs");
            mCallBacks.remove(callBack);
        } else {
            LogUtils.w(TAG, "SearchStateChangedCallBack has unRegister,maybe error occurs");
        }
    }

    public void doSearch(String query) {
        final int generation = mSearchGeneration.incrementAndGet();
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<SideDockAppBean> snapshot;
                // Iterating a synchronizedList requires holding its lock, so the list is copied
                // under the lock. Matching then runs on the copy without the lock, and list
                // updates during a search do not affect it.
                synchronized (mSourceSearchList) {
                    snapshot = new ArrayList<SideDockAppBean>(mSourceSearchList);
                }
                List<SideDockAppBean> result = DefaultAppSearchAlgorithm.getInstance()
                        .getLabelMatchResult(query, snapshot);
                LogUtils.d(TAG, "doSearch, search result size is: " + result.size());
                CardThreadUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked on the main thread at delivery time, so a newer doSearch
                        // or cancelSearch that ran in between suppresses this result.
                        if (generation != mSearchGeneration.get()) {
                            return;
                        }
                        for (SearchStateChangedCallBack callBack : mCallBacks) {
                            if (callBack != null) {
                                callBack.enterSearchState(result);
                            }
                        }
                    }
                });
            }
        });
    }

    private void onSearchListChanged() {
        // Tools are added before apps, and getLabelMatchResult keeps source order, so matching
        // tools are listed ahead of matching apps.
        synchronized (mSourceSearchList) {
            mSourceSearchList.clear();
            mSourceSearchList.addAll(mSourceToolsList);
            mSourceSearchList.addAll(mSourceAppList);
        }
        LogUtils.i(TAG,"onSearchListChanged,mSourceAppList = " + mSourceSearchList.size());
    }

    public void cancelSearch(String from) {
        LogUtils.d(TAG, "cancelSearch,from = " + from);
        // The increment comes before the notifications, so a search still running is dropped and
        // every callback leaves search state at once.
        mSearchGeneration.incrementAndGet();
        for (SearchStateChangedCallBack callBack : mCallBacks) {
            if (callBack != null) {
                callBack.exitSearchState();
            }
        }
    }

    public void onAllAppsChanged(List<SideDockAppBean> apps) {
        // An empty list is ignored and the previous apps are kept; a null list would throw.
        if (apps.isEmpty()) {
            LogUtils.d(TAG, "onAllAppsChanged,applist is null");
            return;
        }
        mSourceAppList.clear();
        mSourceAppList.addAll(apps);
        LogUtils.d(TAG, "onAllAppsChanged,mSourceAppList size is: " + mSourceAppList.size());
        onSearchListChanged();
    }

    public void onConvenientToolsChanged(List<SideDockAppBean> tools) {
        // Unlike onAllAppsChanged, an empty tools list is accepted and clears the previous tools.
        mSourceToolsList.clear();
        mSourceToolsList.addAll(tools);
        LogUtils.d(TAG, "onConvenientToolsChanged,mSourceAppList size is: " + mSourceAppList.size());
        onSearchListChanged();
    }

    public interface SearchStateChangedCallBack {
        void enterSearchState(List<SideDockAppBean> searchList);

        void exitSearchState();
    }
}
