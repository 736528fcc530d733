/*
 * Holds one process-wide LruCache of icon bitmaps keyed by AppKey, with its budget sized from the
 * heap limit and counted in kilobytes. getInstance builds it lazily with double-checked locking on
 * the volatile field and uses only the first context passed. dropInstance empties the cache and
 * discards it, so the next getInstance builds a fresh one.
 */
package com.vivo.sidedockplugin.model.cache.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.sidedockplugin.SideDockAppBean.AppKey;

public class AppIconLruCache {

    private static final String TAG = "AppIconLruCache";
    private static volatile AppIconLruCache sInstance = null;

    private LruCache<AppKey, Bitmap> mThumbCache = null;

    public static AppIconLruCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppIconLruCache.class) {
                if (sInstance == null) sInstance = new AppIconLruCache(context);
            }
        }
        return sInstance;
    }

    public static void dropInstance() {
        synchronized (AppIconLruCache.class) {
            sInstance.clearCache();
            sInstance = null;
        }
    }

    public AppIconLruCache(Context context) {
        // Use 1/24th of the available memory for memory cache.
        long maxMemoryKb = Runtime.getRuntime().maxMemory() / 1024;
        // Budget in KB: with a 256 MB heap limit, 262144 KB / 24 gives 10922 KB, or 21845 KB on a
        // 2K screen, where the divisor is 12.
        int thumbCacheSize = (int) (maxMemoryKb / 24);
        if (DisplayUtils.is2KScreen(context)) {
            LogUtils.d(TAG, ">>>> init for 2K Screen");
            thumbCacheSize = (int) (maxMemoryKb / 12);
        }

        mThumbCache = new LruCache<AppKey, Bitmap>(thumbCacheSize) {
            @Override
            protected int sizeOf(AppKey key, Bitmap bitmap) {
                // Rounding up to at least 1 keeps every entry counted, so bitmaps under 1 KB still
                // take up budget and can trigger eviction.
                int kbyte = bitmap.getByteCount() / 1024;
                if (kbyte == 0) {
                    kbyte = 1;
                }
                return  kbyte;
            }
        };
    }

    public void removeBitmapFromCache(AppKey appKey) {
        if (appKey == null || mThumbCache == null) {
            return;
        }

        mThumbCache.remove(appKey);
    }

    public void clearCache() {
        if (mThumbCache != null) {
            mThumbCache.evictAll();
        }
    }

    public int cacheSize() {
        if (mThumbCache != null) {
            return mThumbCache.size();
        }
        return 0;
    }

    public void addBitmapToCache(AppKey key, Bitmap bitmap) {
        if (key == null || bitmap == null || mThumbCache == null)
            return;
        mThumbCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(AppKey key) {
        if (mThumbCache != null)
            return mThumbCache.get(key);

        return null;
    }

    public void removeCalender() {
        // Evicts the entry for the calendar key built here. LruCache matches keys by AppKey
        // equality, so only an equal cached key is dropped.
        AppKey appKey = new AppKey("com.bbk.calendar", false);
        mThumbCache.remove(appKey);
    }
}
