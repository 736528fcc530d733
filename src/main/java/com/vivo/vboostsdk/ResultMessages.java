/*
 * Maps the SDK's integer result codes to the messages used in logs and callbacks, and fills
 * request bundles with identifying data about the host app. fillBaseInfo shares the package name,
 * SDK version and version code through AppUtils's static fields, so each is looked up through
 * VBoostSDKDelegate's application context only until it succeeds.
 */
package com.vivo.vboostsdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public abstract class ResultMessages {
    /*---------------         全局结果码部分          ---------------*/
    static public String getMessage(int errCode) {
        // Codes without a case take the empty default and then ErrorMessage: 0 gives "Success."
        // and any other, such as 5, gives "Unknown reason!!!". Only index 0 and UNKNOWN_ENTRY are
        // ever used, so the array needs exactly these two entries.
        final String message;
        switch (errCode) {
            case 3001:
                message = "VBoost SDK are no init!!!";
                break;
            case 3002:
                message = "VBoost SDK was initialized.";
                break;
            case 3000:
                message = "VBoost SDK is initializing.";
                break;
            case 3003:
                message = "VBoost SDK init failed!!!";
                break;
            case 3004:
                message = "Application is null!!!";
                break;
            case 2:
                message = "Have all permission.";
                break;
            case 1:
                message = "No permission!!!";
                break;
            case -2:
                message = "Request failed!!!";
                break;
            case -1:
                message = "System unsupported!!!";
                break;
            case 3005:
                message = "Too fast to request!!!";
                break;
            default:
                message = "";
                break;
        }
        return TextUtils.isEmpty(message) ? ErrorMessage[errCode == 0 ? 0 : UNKNOWN_ENTRY] : message;
    }

    private static final String[] ErrorMessage = {
            "Success.",
            "Unknown reason!!!",
    };

    private static final int UNKNOWN_ENTRY = 1;

    /**
     * isWill true marks the nested "will" bundle of reportEvent, which gets no pkgName; false also
     * stores the package name.
     */
    static public void fillBaseInfo(Bundle bundle, boolean isWill) {
        bundle.putBoolean("isWill", isWill);
        // The meta-data read runs only while sdkVersion is -1; a manifest without the
        // vboost_sdk_version key keeps it at -1, so the lookup repeats on every call.
        if (AppUtils.sdkVersion == -1) {
            if (TextUtils.isEmpty(AppUtils.packageName)) {
                VBoostSDKDelegate.getInstance();
                ContextWrapper application = VBoostSDKDelegate.application;
                Context context = application != null ? application.getBaseContext() : null;
                if (context != null) {
                    AppUtils.packageName = context.getApplicationContext().getPackageName();
                }
            }
            Bundle metaData = null;
            if (!TextUtils.isEmpty(AppUtils.packageName)) {
                VBoostSDKDelegate.getInstance();
                ContextWrapper application = VBoostSDKDelegate.application;
                Context context = application != null ? application.getBaseContext() : null;
                if (context != null) {
                    try {
                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        // GET_META_DATA is needed for ApplicationInfo.metaData to be filled; a
                        // lookup error is logged and metaData stays null.
                        ApplicationInfo info = packageManager.getApplicationInfo(AppUtils.packageName, PackageManager.GET_META_DATA);
                        metaData = info.metaData;
                    } catch (Exception e) {
                        String message = "getMetaData err!!!";
                        Log.e(LogUtils.logTag("AppUtils"), message);
                    }
                }
            }
            if (metaData != null) {
                AppUtils.sdkVersion = metaData.getInt("vboost_sdk_version", -1);
            }
        }
        bundle.putInt("sdkVersion", AppUtils.sdkVersion);
        // getAppVersionCode resolves the package name itself if it is still empty.
        bundle.putLong("appVersion", AppUtils.getAppVersionCode());
        if (!isWill) {
            // The name may still be empty if no context was available above, so it is tried once
            // more and may be stored as null.
            if (TextUtils.isEmpty(AppUtils.packageName)) {
                VBoostSDKDelegate.getInstance();
                ContextWrapper application = VBoostSDKDelegate.application;
                Context context = application != null ? application.getBaseContext() : null;
                if (context != null) {
                    AppUtils.packageName = context.getApplicationContext().getPackageName();
                }
            }
            bundle.putString("pkgName", AppUtils.packageName);
        }
    }
}
