/*
 * Opens the screen-share privacy page of SAFE_CENTER_PKG as an activity for a user handle obtained
 * from AppInfoUtils, passing along the foreground app's package name. setExtras must run before
 * startFunction for that name to be sent; otherwise the pkg extra is null. Support is decided by
 * VersionUtils.isMeetingCastSupport.
 */
package com.vivo.secnefunction.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class SharedPrivacyProtection implements IFunction {
    public static final String TAG = "SharedPrivacyProtection";
    private Context mContext;
    private Bundle mExtras;
    private static final String SAFE_CENTER_PKG = "com.vivo.safecenter";
    private static final String SAFE_CENTER_ACTION = "com.vivo.safecenter.screen_share_privacy_swith";
    private static final String EXTRAS_KEY_FOREGROUND_PKG = "pkg";

    public SharedPrivacyProtection(Context context) {
        mContext = context;
    }

    @Override
    public void startFunction() {
        LogUtils.i(TAG, "startFunction");
        Intent screenPrivateProtectIntent = new Intent(SAFE_CENTER_ACTION);
        screenPrivateProtectIntent.setPackage(SAFE_CENTER_PKG);
        // Reads the key forground_app_pkg from the saved extras and forwards it under pkg. With no
        // extras, a null value is put.
        screenPrivateProtectIntent.putExtra(EXTRAS_KEY_FOREGROUND_PKG, mExtras != null ? mExtras.getString(
                "forground_app_pkg") : null);
        try {
            // Launch errors are caught and logged at info level, so a missing target activity does
            // not reach the caller.
            mContext.startActivityAsUser(screenPrivateProtectIntent,
                    AppInfoUtils.getInstance(mContext).newUserHandle(false));
        } catch (Exception e) {
            LogUtils.i(TAG, "startFunction,occur error = " + e);
        }
    }

    @Override
    public boolean isSupport() {
        return VersionUtils.isMeetingCastSupport(mContext);
    }

    @Override
    public void setExtras(Bundle extras) {
        // A null bundle is only logged; it still replaces any earlier extras.
        if (extras == null) {
            LogUtils.i(TAG, "setExtras,extras is null");
        }
        mExtras = extras;
    }
}
