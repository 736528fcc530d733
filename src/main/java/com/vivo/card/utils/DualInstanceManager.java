/*
 * Keeps one receiver for package add, change and remove broadcasts delivered for the dual-app
 * user. It resets card setting data when the package named in WECHAT_PACKAGE_NAME gains or loses
 * its second instance. The singleton is created lazily, and its constructor registers the receiver
 * as that user through reflection, using the context from CardSlideHelper.getContext. If no
 * dual-app user id is found, nothing is registered. onDestroy unregisters but keeps the singleton,
 * so later calls get the same instance with no receiver until registerReceiver is called again.
 */
package com.vivo.card.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.UserHandle;

import com.vivo.card.CardSlideHelper;

import java.lang.reflect.Constructor;

public class DualInstanceManager {
    private static final String TAG = "CardDualInstanceManager";

    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    public static DualInstanceManager sDualInstanceManager;

    /**
     * Guards against registering twice, since registerReceiver is public and can be called after
     * construction.
     */
    private boolean mIsRegisterReceiver = false;

    private DualInstanceManager() {
        registerReceiver();
    }

    /**
     * 获取单例
     */
    public static DualInstanceManager getDualInstanceManager() {
        // Double-checked locking: the lock is taken only while the instance is still null.
        if (null == sDualInstanceManager) {
            synchronized (DualInstanceManager.class) {
                if (null == sDualInstanceManager) {
                    sDualInstanceManager = new DualInstanceManager();
                }
            }
        }
        return sDualInstanceManager;
    }

    /**
     * register apk install/uninstall/update receiver
     */
    public void registerReceiver() {
        Context context = CardSlideHelper.getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // This call also overwrites the user id cached in DualInstanceUtils.
        int userID = DualInstanceUtils.getDoubleAppUserId(context);
        LogUtil.i(TAG, "registerReceiver, got user id: " + userID + "");
        if (userID != UserHandlerReflection.getUserNull()) {
            if (mIsRegisterReceiver) {
                LogUtil.i(TAG, "registerReceiverAsUser success before. Don't do it again.");
                return;
            }
            try {
                Class userHandleClass = Class.forName("android.os.UserHandle");
                // UserHandle is built through its int constructor by reflection.
                Constructor constructorUserHandle = userHandleClass.getConstructor(int.class);
                Object userHandle = constructorUserHandle.newInstance(Integer.valueOf(userID));
                UserHandlerReflection.registerReceiverAsUser(context, mReceiver, (UserHandle) userHandle,
                        intentFilter, null, null);
                mIsRegisterReceiver = true;
                LogUtil.i(TAG, "registerReceiverAsUser successed.");
            } catch (Exception e) {
                // Any reflection or registration failure leaves the flag false, so a later call
                // tries again.
                mIsRegisterReceiver = false;
                LogUtil.e(TAG, "registReceiver IllegalArgumentException ", e);
            }
        } else {
            mIsRegisterReceiver = false;
            LogUtil.e(TAG, "registerReceiverAsUser failed!");
        }
    }

    private void unRegisterReceiver() {
        Context context = CardSlideHelper.getContext();
        try {
            if (null != sDualInstanceManager) {
                // Unregisters the same mReceiver instance that was registered; exceptions, such as
                // for a receiver that was never registered, are caught and logged.
                context.unregisterReceiver(mReceiver);
                mIsRegisterReceiver = false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "unRegisterReceiver failed!" + e);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            String packageName = uri.getSchemeSpecificPart();
            LogUtil.i(TAG, "receive app change broadcast, action: " + action + ", packageName: "
                    + packageName);

            if (!WECHAT_PACKAGE_NAME.equals(packageName)) {
                LogUtil.d(TAG, "not dualinstance package change, return");
                return;
            }

            // EXTRA_REPLACING marks the remove and add pair that an update sends, and both halves
            // are skipped.
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (isUpdate) {
                LogUtil.d(TAG, "app update , return");
                return;
            }
            // Checked after the change, so the reset runs only when the current state agrees with
            // the action; ACTION_PACKAGE_CHANGED reaches neither branch.
            boolean isExist = DualInstanceUtils.isDualInstanceExist(context, WECHAT_PACKAGE_NAME);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (isExist) {
                    CardUtil.formatCardSettingData(context);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!isExist) {
                    CardUtil.formatCardSettingData(context);
                }
            }
        }

    };

    public void onDestroy() {
        unRegisterReceiver();
    }
}
