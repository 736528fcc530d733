/*
 * Contract for per-AppKey caches: getAndCache loads and stores on a miss, clear and clearAll
 * evict, and addToCache inserts directly.
 */
package com.vivo.sidedockplugin.model.cache;

import com.vivo.sidedockplugin.SideDockAppBean.AppKey;

public interface ICacheable<T> {
    /**
     * 获取并缓存数据
     */
    T getAndCache(AppKey appKey);

    /**
     * 清除缓存
     */
    void clear(AppKey appKey);

    /**
     * 清除全部缓存
     */
    void clearAll();

    /**
     * 增加到缓存
     */
    void addToCache(AppKey appKey, T t);
}
