/*
 * Wraps hidden UserHandle, Context and Intent members behind reflection, so multi-user calls
 * compile against the public SDK and fall back instead of throwing. Each getter looks up its
 * class, field or method on every call and returns a fixed default on failure: -10000, 0 or null.
 * Callers must check these results before using them. The two Context wrappers instead log the
 * failure or drop it silently.
 */
package com.vivo.card.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UserHandlerReflection {
    private static final String TAG = "UserHandlerReflection";
    public static final int USER_CURRENT = -2;
    public static final int USER_SYSTEM = 0;

    /**
     * On any failure, including Errors caught by the second clause, the sentinel -10000 is
     * returned instead of the real constant. Only Exceptions are logged.
     */
    public static int getUserNull() {
        int userNum = -10000;
        try {
            Class<?> userHandler = Class.forName("android.os.UserHandle");
            Field userNullField = userHandler.getDeclaredField("USER_NULL");
            userNullField.setAccessible(true);
            // Field.get ignores its object argument for a static field. The cast unboxes the
            // Integer read from it.
            userNum = (int) userNullField.get(userHandler);
            return userNum;
        } catch (Exception e) {
            LogUtil.e(TAG, "getUserNull fail", e);
        } catch (Throwable e) {
        }
        return userNum;
    }

    public static UserHandle getUserCurrentUserHandle() {
        UserHandle uh = null;
        try {
            Class<?> userHandler = Class.forName("android.os.UserHandle");
            Field userCurrentField = userHandler.getDeclaredField("CURRENT");
            userCurrentField.setAccessible(true);
            uh = (UserHandle) userCurrentField.get(userHandler); // static
        } catch (Throwable e) {
        }
        return uh;
    }

    /**
     * Returns 0 when the call fails, including when uh is null, so a failure looks the same as
     * user 0.
     */
    public static int getIdentifier(UserHandle uh) {
        int id = 0;
        try {
            Class<?> userHandler = Class.forName("android.os.UserHandle");
            Method userIdentifierMethod = userHandler.getMethod("getIdentifier");
            id = (int) userIdentifierMethod.invoke(uh);
        } catch (Throwable e) {
        }
        return id;
    }

    public static int myUserId() {
        int id = 0;
        try {
            Class<?> userHandler = Class.forName("android.os.UserHandle");
            Method myUserIdMethod = userHandler.getMethod("myUserId");
            // The fallback of 0 equals USER_SYSTEM, so a failed lookup reads as the system user.
            id = (int)myUserIdMethod.invoke(userHandler); //static
        } catch (Throwable e) {
        }
        return id;
    }

    /**
     * Returns null when the static factory cannot be reached or fails.
     */
    public static UserHandle of(int id) {
        UserHandle uh = null;
        try {
            Class<?> userHandler = Class.forName("android.os.UserHandle");
            Method methodOf = userHandler.getMethod("of", int.class);
            uh = (UserHandle) methodOf.invoke(null,id); //static
        } catch (Throwable e) {
        }
        return uh;
    }

    /**
     * Returns the sticky intent matching filter if the platform reports one, otherwise null.
     * Exceptions, including an InvocationTargetException thrown by the call itself, are logged;
     * Errors are dropped silently.
     */
    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
            IntentFilter filter, String broadcastPermission, Handler scheduler) {
        Intent stickyIntent = null;
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            Method registerReceiverAsUserMethod = contextClass.getMethod("registerReceiverAsUser",BroadcastReceiver.class,UserHandle.class,IntentFilter.class,String.class,Handler.class);
            stickyIntent= (Intent) registerReceiverAsUserMethod.invoke(context,receiver,user,filter,broadcastPermission,scheduler);
        } catch (Exception e) {
            LogUtil.i(TAG, "register receiver fail" + e);
        } catch (Throwable e) {
        }
        return stickyIntent;
    }

    /**
     * Only Exceptions are caught, so an Error from the lookup or the call still reaches the
     * caller.
     */
    public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            Method startActivityAsUserMethod = contextClass.getMethod("startActivityAsUser",Intent.class,UserHandle.class);
            startActivityAsUserMethod.invoke(context,intent,user);
        } catch (Exception e) {
        }
    }

    public static String getActionUserAdded() {
        String result = null;
        try {
            Class<?> classIntent = Class.forName("android.content.Intent");
            // There is no setAccessible call here, so the field must be public. If it is not, the
            // exception is swallowed and null is returned.
            Field field_userAdded = classIntent.getDeclaredField("ACTION_USER_ADDED");
            result = (String) field_userAdded.get(classIntent);
        } catch (Throwable e) {
        }
        return result;
    }

    public static String getExtraUserHandle() {
        String result = null;
        try {
            Class<?> classIntent = Class.forName("android.content.Intent");
            Field field_userHandle = classIntent.getDeclaredField("EXTRA_USER_HANDLE");
            result = (String) field_userHandle.get(classIntent);
        } catch (Throwable e) {
        }
        return result;
    }
}
