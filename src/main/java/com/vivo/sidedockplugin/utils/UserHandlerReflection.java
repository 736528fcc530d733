/*
 * Reaches hidden platform user APIs through reflection: static fields and methods of UserHandle,
 * user-aware Context calls and user broadcast constants on Intent. It also reads the current user
 * from the activity manager service. The reflective helpers catch their own failures and fall back
 * to null, 0 or -10000, or simply do nothing, so callers see those values rather than an
 * exception. getCurrentUser builds on getCurrentUserInfo and maps a missing result to user 0.
 */
package com.vivo.sidedockplugin.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.UserInfo;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UserHandlerReflection {
    private static final String TAG = "UserHandlerReflection";
    /**
     * Literal user ids offered to callers; unlike USER_NULL they are not read through reflection.
     */
    public static final int USER_CURRENT = -2;
    public static final int USER_SYSTEM = 0;
    /**
     * Holds the last user info fetched by getCurrentUserInfo; it is overwritten on each call.
     */
    private static UserInfo mCurrentUserInfo;

    public static int getUserNull() {
        // Fallback when the field cannot be read; only Exception failures are logged, other
        // Throwables pass silently.
        int USER_NULL = -10000;
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Field field = clz.getDeclaredField("USER_NULL");
            field.setAccessible(true);
            // For a static field the argument to get is ignored, so passing the Class object
            // works.
            USER_NULL = (int) field.get(clz);
            return USER_NULL;
        } catch (Exception e) {
            LogUtils.e(TAG, "getUserNull fail", e);
        } catch (Throwable th) {
        }

        return USER_NULL;
    }

    public static UserHandle getUserCurrentUserHandle() {
        UserHandle USER_CURRENT = null;
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Field field = clz.getDeclaredField("CURRENT");
            field.setAccessible(true);
            USER_CURRENT = (UserHandle) field.get(clz);
        } catch (Throwable th) {
        }

        return USER_CURRENT;
    }

    public static int getIdentifier(UserHandle userHandle) {
        // On failure 0 comes back, the same value as USER_SYSTEM.
        int mUserId = 0;
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Method method = clz.getMethod("getIdentifier");
            // Instance call with the given handle as receiver; a null handle makes invoke throw,
            // which yields 0.
            mUserId = (int) method.invoke(userHandle);
            return mUserId;
        } catch (Throwable th) {
        }

        return mUserId;
    }

    public static int myUserId() {
        int mUserId = 0;
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Method method = clz.getMethod("myUserId");
            // myUserId is static, so the receiver passed to invoke is ignored.
            mUserId = (int) method.invoke(clz);
            return mUserId;
        } catch (Throwable th) {
        }

        return mUserId;
    }

    public static UserHandle of(int userId) {
        UserHandle of = null;
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Method method = clz.getMethod("of", int.class);
            // Static factory, so null is the receiver; for example of(10) gives the handle for
            // user 10, or null if the call fails.
            of = (UserHandle) method.invoke(null, userId);
            return of;
        } catch (Throwable th) {
        }

        return of;
    }

    /**
     * Returns the sticky intent matching the filter, if any, or null when registration fails; such
     * failures are logged at info level.
     */
    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver broadcastReceiver, UserHandle userHandle, IntentFilter intentFilter, String broadcastPermission, Handler handler) {
        Intent stickyIntent = null;
        try {
            Class<?> clz = Class.forName("android.content.Context");
            Method method = clz.getMethod("registerReceiverAsUser", BroadcastReceiver.class, UserHandle.class, IntentFilter.class, String.class, Handler.class);
            stickyIntent = (Intent) method.invoke(context, broadcastReceiver, userHandle, intentFilter, broadcastPermission, handler);
            return stickyIntent;
        } catch (Exception e) {
            LogUtils.i(TAG, "register receiver fail" + e);
        } catch (Throwable th) {
        }

        return stickyIntent;
    }

    /**
     * Failures are caught and dropped, so the caller gets no sign when the activity does not
     * start.
     */
    public static void startActivityAsUser(Context context, Intent intent, UserHandle userHandle) {
        try {
            Class<?> clz = Class.forName("android.content.Context");
            Method method = clz.getMethod("startActivityAsUser", Intent.class, UserHandle.class);
            method.invoke(context, intent, userHandle);
        } catch (Exception e) {
        }
    }

    public static String getActionUserAdded() {
        String ACTION_USER_ADDED = null;
        try {
            Class<?> clz = Class.forName("android.content.Intent");
            Field field = clz.getDeclaredField("ACTION_USER_ADDED");
            // No setAccessible here, so the read succeeds only if the field is accessible as
            // declared; any failure leaves null.
            ACTION_USER_ADDED = (String) field.get(clz);
        } catch (Throwable th) {
        }

        return ACTION_USER_ADDED;
    }

    public static String getExtraUserHandle() {
        String EXTRA_USER_HANDLE = null;
        try {
            Class<?> clz = Class.forName("android.content.Intent");
            Field field = clz.getDeclaredField("EXTRA_USER_HANDLE");
            EXTRA_USER_HANDLE = (String) field.get(clz);
        } catch (Throwable th) {
        }

        return EXTRA_USER_HANDLE;
    }

    public static int getCurrentUser() {
        UserInfo currentUser = null;
        try {
            currentUser = getCurrentUserInfo();
        } catch (RemoteException e) {
        }

        if (currentUser == null) {
            // Also reached when getCurrentUserInfo returns null.
            return 0;
        }
        return currentUser.id;
    }

    /**
     * Asks the activity manager service directly; a RemoteException is turned into the unchecked
     * exception built by rethrowFromSystemServer.
     */
    public static UserInfo getCurrentUserInfo() throws RemoteException {
        try {
            // Read on every call, so a user switch is seen at once.
            mCurrentUserInfo = ActivityManager.getService().getCurrentUser();
            return mCurrentUserInfo;
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
