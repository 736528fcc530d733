/*
 * Detects whether a package has a second copy for the dual-app user, using hidden platform APIs
 * reached by reflection. getDoubleAppUserId looks up that user's id and stores it in mUserId.
 * isDualInstanceExist fills that value lazily, then asks the package manager binder whether the
 * package is available for that user. Any reflection failure yields false or the getUserNull
 * sentinel.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.os.IBinder;
import android.os.UserManager;

import java.lang.reflect.Method;

public class DualInstanceUtils {
    private static final String TAG = "HiBoard.DualInstanceUtils";

    /**
     * Holds the getUserNull sentinel until an id is found.
     */
    private static int mUserId = UserHandlerReflection.getUserNull();

    public static boolean isDualInstanceExist(Context context, String pkgName) {
        try {
            if (mUserId == UserHandlerReflection.getUserNull()) {
                mUserId = getDoubleAppUserId(context);
            }

            // Still no user after the lookup, so false is returned without touching the package
            // manager.
            if (mUserId == UserHandlerReflection.getUserNull()) {
                return false;
            }

            //通过反射调用双开检测
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            // The raw binder registered as "package" is wrapped through
            // IPackageManager.Stub.asInterface so it can be called like a local interface.
            Object rawBinderObj = getServiceMethod.invoke(serviceManagerClass, "package");
            Class stubClass = Class.forName("android.content.pm.IPackageManager$Stub");
            Method asInterfaceMethod = stubClass.getDeclaredMethod("asInterface", IBinder.class);
            Object object = asInterfaceMethod.invoke(null, rawBinderObj);

            Class iPackageManagerClass = Class.forName("android.content.pm.IPackageManager");
            Method isPackageInstalledAsUserMethod = iPackageManagerClass.getMethod("isPackageAvailable", String.class,
                    int.class);

            boolean isPackageExist = (boolean) isPackageInstalledAsUserMethod.invoke(object,
                    pkgName, mUserId);
            LogUtil.d(TAG, "wechat isPackageCloned flag is " + isPackageExist);
            return isPackageExist;
        } catch (Exception e) {
            LogUtil.d(TAG, "isDualInstanceEnabled" + e);
            return false;
        }
    }

    public static int getDoubleAppUserId(Context context) {
        // Reset first so a failed lookup leaves the sentinel; each call overwrites the value that
        // isDualInstanceExist relies on.
        mUserId = UserHandlerReflection.getUserNull();
        try {
            String methodName = "getDoubleAppUserId";
            Class mUserManagerClass = Class.forName("android.os.UserManager");
            Method mMethod = null;
            if (mUserManagerClass != null) {
                Method[] methods = mUserManagerClass.getDeclaredMethods();
                mMethod = null;
                for (Method method : methods) {
                    // Matches by name only and keeps the last match if several exist.
                    if (methodName.equals(method.getName())) {
                        mMethod = method;
                    }
                }
            }
            if (mMethod != null) {
                UserManager um = ((UserManager) context.getSystemService(
                        Context.USER_SERVICE));
                if (um == null) {
                    LogUtil.d(TAG, "can't get UserManager instance , return FALSE.");
                }
                // The result is turned into a string and parsed, so a non-numeric result throws
                // and is caught, leaving the sentinel.
                mUserId = Integer.valueOf(String.valueOf(mMethod.invoke(um)));
            }

        } catch (Exception e) {
            LogUtil.d(TAG, "-getDoubleAppUserIdRef-e = " + e);
        }
        LogUtil.d(TAG, "getDoubleAppUserIdRef-doubleAppUserId = " + mUserId);
        return mUserId;
    }

}
