/*
 * Serves app icon bitmaps by AppKey from a process-wide LRU memory cache, falling back to
 * AppInfoHelper to load and scale an icon on a miss and then storing it. Both the LRU cache and
 * the helper are singletons built with the first contexts handed to them, so the contexts held
 * here only matter if those singletons do not exist yet. getAndCache, clear and clearAll lock on
 * this instance, which orders them against each other but not against other users of the shared
 * LRU cache.
 */
package com.vivo.sidedockplugin.model.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.SideDockAppBean.AppKey;
import com.vivo.sidedockplugin.model.cache.helper.AppIconLruCache;
import com.vivo.sidedockplugin.model.cache.helper.AppInfoHelper;

public class AppIconCache implements ICacheable<Bitmap> {
    private static final String TAG = "AppIconCache";

    private Context mContext;
    private Context mSideDockContext;

    public AppIconCache(Context context, Context sideDockContext) {
        this.mContext = context;
        this.mSideDockContext = sideDockContext;
    }

    @Override
    public Bitmap getAndCache(AppKey appKey) {
        synchronized (this) {
            if (appKey == null) {
                return null;
            }
            Bitmap appIcon = AppIconLruCache.getInstance(mContext).getBitmapFromMemCache(appKey);
            boolean appIconCacheExists = true;
            // On a miss, a null icon is not cached, so the next call retries the load. The legal
            // flag logged below is set by the helper when no launcher activity resolved for the
            // key.
            if (appIcon == null) {
                AppInfoHelper appInfoHelper = AppInfoHelper.getInstance(mContext, mSideDockContext);
                appIconCacheExists = false;
                appIcon = appInfoHelper.getAppIcon(appKey);
                if (appIcon != null) {
                    AppIconLruCache.getInstance(mContext).addBitmapToCache(appKey, appIcon);
                } else {
                    LogUtils.i(TAG, "getAndCache,flag = " + appKey.getLegalFlag());
                }
            }

            LogUtils.d(TAG, String.format("getAppIconCache, isFromCache:[%s],pkgName:[%s], isDual:[%s], appIconBitmap:[%s]",
                    appIconCacheExists, appKey.getPackageName(), appKey.isCloneApp(), appIcon));
            return appIcon;
        }

    }

    @Override
    public void clear(AppKey appKey) {
        synchronized (this) {
            AppIconLruCache.getInstance(mContext).removeBitmapFromCache(appKey);
        }
    }

    @Override
    public void clearAll() {
        synchronized (this) {
            AppIconLruCache.getInstance(mContext).clearCache();
        }
    }

    @Override
    public void addToCache(AppKey appKey, Bitmap t) {
        AppIconLruCache.getInstance(mContext).addBitmapToCache(appKey, t);
    }
}
