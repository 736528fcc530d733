package com.vivo.card.plugin_sdk.callback;

import android.graphics.Bitmap;

/**
 * vivo plugin kit sdk
 * CardService 注册CardService Plugin通知卡服务的回调
 */

public interface CardServicePluginCallback {
    /**
     * 供插件调用获取模糊的背景图
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    Bitmap doBlurWindow(int x, int y, float width, int height);
}
