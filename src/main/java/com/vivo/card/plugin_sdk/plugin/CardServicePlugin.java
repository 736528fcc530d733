package com.vivo.card.plugin_sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.vivo.card.plugin_sdk.Plugin;
import com.vivo.card.plugin_sdk.callback.CardServicePluginCallback;

/**
 * vivo plugin kit sdk
 * 卡包服务的插件接口
 */

public interface CardServicePlugin extends Plugin {


    /**
     * cardservice的回调通知
     *
     * @param cardServicePluginCallback
     */
    void setPluginCallback(CardServicePluginCallback cardServicePluginCallback);

    /**
     * 设置应用在前台状态
     *
     * @param packageName
     * @param activityName
     */
    void setTopActivity(String packageName, String activityName);

    /**
     * service onStartCommand
     */
    int onStartCommand(Intent intent, int flags, int startId);

    /**
     * service onUnbind
     */
    void onUnbind(Intent intent);

    /**
     * 返回远程的binder，供卡包service通讯使用
     * @return
     */
    IBinder getBinder();

    /**
     * 移除卡
     */
    void removeCard();

    /**
     * 全局状态变化，插件可以在此处设置状态
     */
    void onGlobalStateChange(boolean keyguardLocked, boolean screenOn,
                             boolean isInMultiWindowMode, boolean isInLandScape);

    /**
     * 返回数据到本地备份
     *
     */
    void getCardTransferData(Bundle bundle);

    /**
     * 从本地恢复备份
     *
     */
    void restoreCardBackupData(Bundle bundle);


    /**
     * 处理卡的数据上报
     */
    void handleForDataReport(Context context);
}
