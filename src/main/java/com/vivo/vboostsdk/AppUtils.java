/*
 * Lazily resolves the host app's package name and long version code and caches them in static
 * fields that ResultMessages also reads and fills, reaching PackageManager through the application
 * context held by VBoostSDKDelegate.
 */
package com.vivo.vboostsdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public abstract class AppUtils {
    /**
     * Filled from manifest meta-data by ResultMessages.fillBaseInfo; -1 means not read yet.
     */
    public static int sdkVersion = -1;
    public static long appVersionCode = -1;
    public static String packageName = null;

    public static long getAppVersionCode() {
        // -1 marks both unread and failed, so the lookup repeats on each call until a version code
        // is stored; while the application has no base context, -1 is returned.
        if (appVersionCode == -1) {
            if (TextUtils.isEmpty(packageName)) {
                VBoostSDKDelegate.getInstance();
                ContextWrapper application = VBoostSDKDelegate.application;
                Context context = application != null ? application.getBaseContext() : null;
                if (context != null) {
                    packageName = context.getApplicationContext().getPackageName();
                }
            }
            // The name is resolved first because getPackageInfo needs it; an empty name skips the
            // lookup.
            if (!TextUtils.isEmpty(packageName)) {
                VBoostSDKDelegate.getInstance();
                ContextWrapper application = VBoostSDKDelegate.application;
                Context context = application != null ? application.getBaseContext() : null;
                if (context != null) {
                    try {
                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            appVersionCode = packageInfo.getLongVersionCode();
                        }
                    } catch (Exception e) {
                        String message = "getVersionCode err!!!";
                        Log.e(LogUtils.logTag("AppUtils"), message);
                    }
                }
            }
        }
        return appVersionCode;
    }
}
