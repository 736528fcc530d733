/*
 * Offers global translation when any of three translator packages indicates support, and starts it
 * by opening a deep link as the current user. The two older packages signal support through a
 * boolean in their cached metadata. The newest base package counts as soon as it is installed.
 * Startup sends only the link and a source extra, and a launch failure is logged rather than
 * thrown.
 */
package com.vivo.secnefunction.function;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class GlobalTranslationFunction implements IFunction {
    private static final String TAG = "GlobalTranslationFunction";

    private Context mContext;

    private static final String ACTION_GLOBAL_TRANSLATION = "com.vivo.translator.globaltranslate";
    private static final String GLOBAL_TRANSLATION_DEEP_LINK = "vivotranslator://com.vivo.translator/global_translate?source=sidebar";
    private static final String MEAT_DATA_KEY = "GlobalTranslateSupport";
    private static final String PKG_GLOBAL_TRANSLATION = "com.vivo.translator";
    private static final String PKG_GLOBAL_TRANSLATION_BASE = "com.vivo.aitranslate";
    private static final String PKG_GLOBAL_TRANSLATION_BASE_NEW = "com.vivo.translator.base";

    private static final String EXTRAS_FROM_KEY = "from";
    private static final int EXTRAS_FROM_VALUE = 1008;

    public GlobalTranslationFunction(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isSupport() {
        // Checks short-circuit left to right, so the install check on the new base package runs
        // only when neither metadata flag is true.
        return isSupportGlobalTranslation(mContext) || isSupportGlobalTranslationBaseApk(mContext) ||
                (AppInfoUtils.isAppInstalled(mContext, PKG_GLOBAL_TRANSLATION_BASE_NEW));
    }

    /**
     * Returns false when the metadata is null, lacks the key, or reading it throws; the
     * base-package variant below follows the same rules.
     */
    private boolean isSupportGlobalTranslation(Context context) {
        boolean result = false;
        try {
            Bundle metaDataBundle = AppInfoUtils.getInstance(context)
                    .getMetaDataFromCache(context, PKG_GLOBAL_TRANSLATION);
            if (metaDataBundle != null) {
                result = metaDataBundle.getBoolean(MEAT_DATA_KEY, false);
                LogUtils.d(TAG, "isSupportGlobalTranslation:" + result);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "isSupportGlobalTranslation:" + e);
        }
        return result;
    }

    private boolean isSupportGlobalTranslationBaseApk(Context context) {
        boolean result = false;
        try {
            Bundle metaDataBundle = AppInfoUtils.getInstance(context)
                    .getMetaDataFromCache(context, PKG_GLOBAL_TRANSLATION_BASE);
            if (metaDataBundle != null) {
                result = metaDataBundle.getBoolean(MEAT_DATA_KEY, false);
                LogUtils.d(TAG, "isSupportGlobalTranslationBaseApk:" + result);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "isSupportGlobalTranslationBaseApk:" + e);
        }
        return result;
    }

    @Override
    public void startFunction() {
        LogUtils.i(TAG,"startToolsFunction");
        Intent intent = new Intent();
        // The intent has no action or package, so it is resolved by its data URI alone. The from
        // extra is set to 1008.
        intent.setData(Uri.parse(GLOBAL_TRANSLATION_DEEP_LINK));
        intent.putExtra(EXTRAS_FROM_KEY, EXTRAS_FROM_VALUE);
        try {
            // If no activity handles the link, the exception is caught and logged.
            mContext.startActivityAsUser(intent, AppInfoUtils.getInstance(mContext).newUserHandle(false));
        } catch (Exception e) {
            LogUtils.i(TAG,"startToolsFunction occur error = " + e);
        }
    }
}
