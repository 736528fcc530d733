package com.vivo.card.plugin_sdk.sidedock;

/**
 * vivo plugin kit sdk
 */

public interface SideDockCallback {
    /**
     * 获得屏幕的宽
     *
     * @return 宽
     */
    int getScreenWidth();

    /**
     * 获得屏幕的高
     *
     * @return 高
     */
    int getScreenHeight();

    /**
     * 启动shortcutinfo标识的APP
     *
     * @param info shortcutinfo
     */
    void startShortCut(String info);

    /**
     * 小金刚的可见性回调
     */
    void onSideDockVisibilityChanged(int visibility);
}
