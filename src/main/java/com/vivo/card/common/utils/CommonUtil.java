/*
 * Reads device details and switches a hidden outline option through reflection, logging failures
 * rather than throwing where callers expect a plain answer.
 */
package com.vivo.card.common.utils;

import android.view.ViewOutlineProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    public static boolean isNexFoldDevice() {
        boolean isFold = false;

        // Any reflection failure is logged and leaves the result false; a null type also gives
        // false, because equalsIgnoreCase(null) returns false.
        try {
            String type = getStaticDeviceInfo("android.util.FtDeviceInfo", "getDeviceType");
            LogUtils.i(TAG, "deviceType:" + type);
            if ("foldable".equalsIgnoreCase(type)) {
                isFold = true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "error:" + e);
        }

        return isFold;
    }

    public static String getStaticDeviceInfo(String className, String methodName) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> cls = Class.forName(className);
        Method method = cls.getDeclaredMethod(methodName);
        // The class object is passed as the receiver, which invoke ignores for a static method; a
        // non-String result throws ClassCastException, which is not among the declared exceptions.
        return (String) method.invoke(cls);
    }

    /**
     * 设置ViewOutlineProvider是否启用G2算法。
     * */
    public static void setIsG2Style(ViewOutlineProvider provider, boolean isG2) {
        // If the method cannot be found or called, the error is logged and the provider is left
        // unchanged.
        try {
            Class clazz = Class.forName("android.view.ViewOutlineProvider");
            Method method = clazz.getDeclaredMethod("setG2AlgorithmEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(provider,isG2);
        } catch (Exception e) {
            LogUtils.e(TAG, "setIsG2Style error : " + e);
        }
    }
}
