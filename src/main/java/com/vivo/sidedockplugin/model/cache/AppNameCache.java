/*
 * Caches app display labels per AppKey in an in-memory map, loading a missing label through
 * AppInfoHelper and keeping it for later calls. Every access to the map holds this instance's
 * lock, because HashMap is not thread-safe.
 */
package com.vivo.sidedockplugin.model.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.SideDockAppBean.AppKey;
import com.vivo.sidedockplugin.model.cache.helper.AppInfoHelper;

import java.util.HashMap;
import java.util.Map;

public class AppNameCache implements ICacheable<String> {
    private static final String TAG = "AppNameCache";

    private Context mContext;
    private Context mSideDockContext;
    /**
     * Unbounded: entries stay until clear, clearAll or an overwrite, and nothing here ever
     * reassigns the map itself.
     */
    private Map<AppKey, String> mAppNameMap = new HashMap<>();

    public AppNameCache(Context context, Context sideDockContext) {
        this.mContext = context;
        this.mSideDockContext = sideDockContext;
    }

    @Override
    public String getAndCache(AppKey appkey) {
        synchronized (this) {
            if (mAppNameMap == null ||  appkey == null) {
                return null;
            }

            String appLabelName = mAppNameMap.get(appkey);
            boolean appNameCacheExists = true;
            // An empty label counts as a miss. If the helper returns "", that value is stored, yet
            // each later call reloads it because isEmpty is true again. A null result is not
            // stored.
            if (TextUtils.isEmpty(appLabelName)) {
                AppInfoHelper appInfoHelper = AppInfoHelper.getInstance(mContext, mSideDockContext);
                appNameCacheExists = false;
                appLabelName = appInfoHelper.getAppLabelName(appkey);
                if (appLabelName != null) {
                    mAppNameMap.put(appkey, appLabelName);
                }
            }

            LogUtils.d(TAG, String.format("getAppNameCache, isFromCache:[%s],pkgName:[%s], isDual:[%s], appLabelName:[%s]",
                    appNameCacheExists, appkey.getPackageName(), appkey.isCloneApp(), appLabelName));
            return appLabelName;
        }
    }

    @Override
    public void clear(AppKey appkey) {
        synchronized (this) {
            if (mAppNameMap != null && appkey != null) {
                mAppNameMap.remove(appkey);
            }
        }
    }

    @Override
    public void clearAll() {
        synchronized (this) {
            if (mAppNameMap == null) {
                return;
            }
            mAppNameMap.clear();
        }
    }

    @Override
    public void addToCache(AppKey appKey, String t) {
        synchronized (this) {
            if (mAppNameMap == null) {
                return;
            }
            mAppNameMap.put(appKey, t);
        }
    }
}
