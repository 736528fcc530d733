/*
 * Contract for loading app info into a SideDockAppBean with a boolean callback, dropping pending
 * load tasks by app key, caching icon bitmaps by key and clearing task records.
 */
package com.vivo.sidedockplugin.view;

import android.graphics.Bitmap;

import com.vivo.sidedockplugin.SideDockAppBean;

import java.util.function.Consumer;

public interface IAppDataRequest {
    void loadAppInfo(SideDockAppBean sideDockAppBean, Consumer<Boolean> callBack);

    void loadAppInfoRecycled(SideDockAppBean sideDockAppBean, Consumer<Boolean> callBack);

    void removeLoadAppInfoTask(SideDockAppBean.AppKey key);

    void addIconToCache(SideDockAppBean.AppKey key, Bitmap iconBitmap);

    void clearTaskRecord();
}
