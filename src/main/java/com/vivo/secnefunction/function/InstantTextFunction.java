/*
 * Launches an on-screen text feature in a separate package through a deep-link activity intent.
 * Support needs a VersionUtils platform flag plus a value of at least 1 in that package's cached
 * metadata. Starting builds the intent with fixed query parameters and checks that an activity
 * resolves it. Only then does it start the activity as the current user. Failures are printed, not
 * thrown.
 */
package com.vivo.secnefunction.function;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class InstantTextFunction implements IFunction {
    private static final String TAG = "InstantTextFunction";

    private static final String VTOUCH_PACKAGE_NAME = "com.vivo.vtouch";
    private static final String INSTANT_TEXT_ACTION = "vivo.intent.action.vtouch.launcher";
    private static final String INSTANT_TEXT_DEEPLINK_PATH = "vtouch://vivo.vtouch.com/launcher";
    private static final String INSTANT_TEXT_MEAT_DATA_KEY = "vivo.vtouch.launcher.support.vision.fullscreen";
    private static final String SOURCE_ID_KEY = "id";
    private static final String SOURCE_ID_VALUE = "sidebar";
    private static final String BUSINESS_KEY = "business";
    private static final String BUSINESS_VALUE = "in_screen";
    private static final String CLOSE_TIME_KEY = "close_time";
    private static final String CLOSE_TIME_VALUE = "350";
    private static final String DEFAULT_MODE_KEY = "default_mode";
    private static final String DEFAULT_MODE_VALUE = "livetext";

    private Context mContext;

    public InstantTextFunction(Context context) {
        this.mContext = context;
    }

    @Override
    public void startFunction() {
        LogUtils.i(TAG, "startToolsFunction");
        Intent intent = getVisionIntent(SOURCE_ID_VALUE, BUSINESS_VALUE);
        // When no activity matches, nothing is started and nothing is logged.
        if (checkActivityResolve(intent)) {
            try {
                mContext.startActivityAsUser(intent, AppInfoUtils.getInstance(mContext).newUserHandle(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSupport() {
        // The VersionUtils flag is checked first, so the metadata lookup is skipped when it is
        // false.
        return VersionUtils.isInstantTextSupport() && isVisionSupport();
    }


    private Intent getVisionIntent(String sourceId, String business) {
        // With the fixed arguments the link gains
        // id=sidebar&business=in_screen&close_time=350&default_mode=livetext, in that order. The
        // business parameter is left out when it is empty or null.
        Uri.Builder builder = Uri.parse(INSTANT_TEXT_DEEPLINK_PATH).buildUpon().appendQueryParameter(SOURCE_ID_KEY, sourceId);
        if (!TextUtils.isEmpty(business)) {
            builder.appendQueryParameter(BUSINESS_KEY, business);
        }
        builder.appendQueryParameter(CLOSE_TIME_KEY, CLOSE_TIME_VALUE);
        builder.appendQueryParameter(DEFAULT_MODE_KEY, DEFAULT_MODE_VALUE);
        Intent intent = new Intent();
        // Setting both action and package limits the launch to activities in that one package that
        // declare this action and accept the link.
        intent.setAction(INSTANT_TEXT_ACTION);
        intent.setData(builder.build());
        intent.setPackage(VTOUCH_PACKAGE_NAME);
        return intent;
    }

    private boolean checkActivityResolve(Intent intent) {
        boolean isResolve = false;
        try {
            // MATCH_ALL turns off default-only filtering. A null result or any exception means the
            // intent is treated as unresolvable.
            ResolveInfo info = mContext.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_ALL);
            isResolve = info != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isResolve;
    }

    private boolean isVisionSupport() {
        boolean result = false;
        int metaData;
        try {
            Bundle metaDataBundle = AppInfoUtils.getInstance(mContext).getMetaDataFromCache(mContext, VTOUCH_PACKAGE_NAME);
            if (metaDataBundle != null) {
                // getInt returns 0 for a missing key, so an absent entry reads as unsupported.
                metaData = metaDataBundle.getInt(INSTANT_TEXT_MEAT_DATA_KEY);
                result = metaData >= 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
