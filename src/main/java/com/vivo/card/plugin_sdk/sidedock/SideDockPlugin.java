/*
 * Defines the calls a side-dock plugin receives: onCreate with a host context, a bridge context
 * and a ViewGroup, a SideDockCallback to call back through, and forwarded back-key, configuration,
 * keyguard, system-bar and foreground-app events, ending with onDestroy.
 */
package com.vivo.card.plugin_sdk.sidedock;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

public interface SideDockPlugin {
    void onCreate(Context context, Context bridgeContext, ViewGroup viewGroup);

    void onDestroy();

    /**
     * 收起小屏
     */
    void collapse();

    /**
     * 全局状态变化，插件可以在此处设置状态
     */
    void onSystemBarStateChanged(int top, int bottom);

    /**
     * 是否包含不支持小屏的APP
     * @return
     */
    boolean isContainNotSupportSmallWindowApps();

    /**
     * cardservice的回调通知
     */
    void setSideDockCallback(SideDockCallback sideDockCallback);

    /**
     * 切换到后台调用insets set positio
     */
    void onRemoveByAdjustAppList(boolean isMinimize);

    void onBackKey();

    void launch(boolean supportFullscreen);

    void onForgroundAppChanged(String packageName, boolean captureBitmap);

    void onKeyguardStateChanged(boolean keyguardShowing, boolean screenOff);

    void onConfigurationChanged(Configuration newConfig);
}
