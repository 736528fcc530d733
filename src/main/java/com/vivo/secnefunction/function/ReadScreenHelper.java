/*
 * Decides whether a read-screen action can run and launches it, choosing among three candidate
 * packages in a fixed priority: the standalone reader package, then the standard agent package,
 * then the base agent package. The support check and the launch test the packages in the same
 * order, so the package that passed the check is normally the one launched. For an agent package,
 * support comes from an integer meta-data flag, and the base package must also pass a secure
 * setting. The standalone package needs neither.
 */
package com.vivo.secnefunction.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class ReadScreenHelper implements IFunction {
    private static final String TAG = "ReadScreenHelper";
    private static final String META_DATA_KEY = "screen_read_on_exist";
    private static final String PKG_NAME = "com.vivo.agent";
    private static final String BASE_PKG_NAME = "com.vivo.base.agent";
    private static final String INDEPENDENT_APK_PKG_NAME = "com.vivo.screenreader";
    private final Context mContext;


    public ReadScreenHelper(Context context) {
        mContext = context;
    }

    @Override
    public void startFunction() {
        readScreenFunction(mContext);
    }

    @Override
    public boolean isSupport() {
        return isSupportReadScreen(mContext);
    }

    // agent读屏功能开关
    public static boolean isSupportReadScreen(Context context) {
        boolean isSupport = false;
        if (AppInfoUtils.isAppInstalled(context, INDEPENDENT_APK_PKG_NAME)) {
            LogUtils.i(TAG, "isSupportReadScreen,independent apk exited,no need get meta-data");
            return true;
        }
        // type stays 0 when neither agent package is installed; bundle then stays null and the
        // method returns false.
        int type = 0; //0：标准包;1:base包
        Bundle bundle = null;
        if (AppInfoUtils.isAppInstalled(context, PKG_NAME)) {
            type = 0;
            bundle = AppInfoUtils.getInstance(context).getMetaDataFromCache(context, PKG_NAME);
        } else if (AppInfoUtils.isAppInstalled(context, BASE_PKG_NAME)) {
            type = 1;
            bundle = AppInfoUtils.getInstance(context).getMetaDataFromCache(context, BASE_PKG_NAME);
        }
        if (null != bundle) {
            // Any positive value enables support, and a missing key counts as 0. For example, 1
            // gives true, while 0 or an absent key gives false.
            isSupport = bundle.getInt(META_DATA_KEY, 0) > 0;
        }
        // Only the base package is gated by the secure setting, which must read exactly 0 for
        // support to stay true. If the setting is absent, getInt throws before the AND runs, so
        // isSupport keeps the meta-data result.
        if (0 != type) {
            boolean mIsJoviUninstallSwitch = true;
            try {
                mIsJoviUninstallSwitch =
                        Settings.Secure.getInt(context.getContentResolver(), "jovi_voice_uninstall_switch") == 0;
                LogUtils.d(TAG, "isJoviUninstallSwitch mJoviUninstallSwitch:" + mIsJoviUninstallSwitch);
                isSupport = isSupport && mIsJoviUninstallSwitch;
            } catch (Settings.SettingNotFoundException e) {
                LogUtils.d(TAG, "isJoviUninstallSwitch error:" + e);
            }
        }
        return isSupport;
    }

    /**
     * Picks the target in the same priority as isSupportReadScreen. The last branch targets the
     * base package without checking that it is installed; a failed launch is then caught and
     * logged in readScreenFunctionByPackage.
     */
    public static void readScreenFunction(Context context) {
        LogUtils.d(TAG, "readScreenFunction start");
        if (AppInfoUtils.isAppInstalled(context, INDEPENDENT_APK_PKG_NAME)) {
            readScreenFunctionByPackage(context, INDEPENDENT_APK_PKG_NAME, true);
        } else if (AppInfoUtils.isAppInstalled(context, PKG_NAME)) {
            readScreenFunctionByPackage(context, PKG_NAME, false);
        } else {
            readScreenFunctionByPackage(context, BASE_PKG_NAME, false);
        }
    }

    /**
     * Only the standalone reader receives the SCREEN_READER action; both agent packages get the
     * wake-by-TTS action. The intent is tied to one package, carries needDirectCatch=true and a
     * fixed from value, and starts as an activity. FLAG_ACTIVITY_NEW_TASK allows a non-activity
     * context to start it. Any exception, such as no matching activity in the package, is logged
     * at warn level and swallowed.
     */
    public static void readScreenFunctionByPackage(Context context, String packageName, boolean isScreenReader) {
        try {
            String action = isScreenReader ? "vivo.intent.action.SCREEN_READER" : "com.vivo.intent.action.WAKEUP_AGENT_BY_SCREEN_TTS";
            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putBoolean("needDirectCatch", true);
            bundle.putString("from", "0b55f56b13a9d50a65f4b2bf010adef5");
            intent.putExtras(bundle);
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.w(TAG, "readScreenFunctionByPackage err"
                    + e + ",packageName:" + packageName);
        }
    }

}
