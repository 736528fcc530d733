package com.vivo.card.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class JumpToDownloadUtil {
    public static final String TAG = "JumpToDownloadUtil";

    /**
     * Opens the store detail page for packageName, limited by setPackage to that store app.
     * Failures such as no matching activity are logged and swallowed.
     */
    public static void jumpToAppStoreDetail(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.bbk.appstore");
            HashMap hashMap = new HashMap();
            hashMap.put("is_auto_down", "false");
            hashMap.put("th_name", "com.vivo.upslide");
            hashMap.put("th_version", Long.toString(800160L));
            // The map travels as a Serializable extra under "param".
            intent.putExtra("param", hashMap);
            intent.addFlags(268468224);
            LogUtil.i(TAG, "start appStore   " + packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.w(TAG, "start appStore  error : " + e);
        }
    }
}
