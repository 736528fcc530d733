/*
 * Caches the dual-app user id, read by init through a reflective call to
 * UserManager.getDoubleAppUserId. getDualUserId returns -10000 until init succeeds, and keeps
 * returning it if the call fails.
 */
package com.vivo.sidedockplugin.utils;

import android.content.Context;
import android.os.UserManager;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;

public class CloneAppUtils {
    private static final String TAG = "CloneAppUtils";
    private static int mDualUserId = -10000;

    public static void init(Context context) {
        initDualUserId(context);
    }

    private static void initDualUserId(Context context) {
        try {
            UserManager mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            Method getDoubleAppUserId = UserManager.class.getMethod("getDoubleAppUserId");
            mDualUserId = (int) getDoubleAppUserId.invoke(mUserManager);
        } catch (Exception e) {
            LogUtils.e(TAG, "initDualUserId Exception " + e);
        }
    }

    public static int getDualUserId() {
        return mDualUserId;
    }
}
