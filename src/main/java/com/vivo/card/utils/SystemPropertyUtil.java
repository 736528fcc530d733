/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties, so
 * each accessor falls back to its default, to null, or to doing nothing when the class or method
 * cannot be reached. A static block reads four device flags once at class load. isAndroidOTP then
 * lazily derives a model-prefix check from the stored model name and caches it.
 */
package com.vivo.card.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyUtil {
    /**
     * Resolved before the static block runs because static initializers execute in textual order.
     * If this line were moved below the block, the block's get calls would hit a null class, throw
     * inside their try and return their defaults.
     */
    private static final Class<?> SP = getSystemPropertiesClass();

    /**
     * Model-name prefixes that isAndroidOTP matches with startsWith, so a model such as PD1805A
     * also matches PD1805.
     */
    private static final String[] PRODUCT_O_TO_P = {
            "PD1805",
            "PD1806",
            "PD1801",
            "PD1809",
            "PD1728",
            "PD1814",
            "PD1813",
            "PD1730",
            "PD1816",
    };
    public static final boolean inFactoryMode;
    public static final boolean isCMDA;

    /**
     *  ro.vivo.product.overseas yes 海外
     *
     */
    private static boolean isOverSea = false;

    private static String sModelName;

    private static String sIsSystemUpdateFromOToP;

    static {
        // This is a substring match, so any value containing yes counts. inFactoryMode needs an
        // exact yes, and its empty default keeps it false when the property is unset.
        isOverSea = get("ro.vivo.product.overseas", "no").contains("yes");
        sModelName = get("ro.product.model.bbk", "unknown");

        // Three-state cache for isAndroidOTP: unknown until first computed, then yes or no for the
        // rest of the process.
        sIsSystemUpdateFromOToP = "unknown";
        inFactoryMode = "yes".equals(get("persist.sys.factory.mode", ""));
        isCMDA = get("ro.vivo.op.entry", "no").contains("CTCC");
    }

    public static boolean isOverSeaModel() {
        return isOverSea;
    }

    public static String getModelName() {
        return sModelName;
    }

    public static boolean isAndroidOTP() {
        // A cached answer is returned first. An empty model name returns false without caching, so
        // the check runs again on the next call.
        if (!"unknown".equals(sIsSystemUpdateFromOToP)) {
            return sIsSystemUpdateFromOToP.equals("yes");
        } else if (TextUtils.isEmpty(sModelName)) {
            return false;
        }

        for (int i = 0; i < PRODUCT_O_TO_P.length; i++) {
            if (sModelName.startsWith(PRODUCT_O_TO_P[i])) {
                sIsSystemUpdateFromOToP = "yes";
                break;
            }
        }
        if ("unknown".equals(sIsSystemUpdateFromOToP)) {
            sIsSystemUpdateFromOToP = "no";
        }

        return sIsSystemUpdateFromOToP.equals("yes");
    }

    /**
     * Returns null rather than a default when reflection fails, including when the class could not
     * be loaded, so callers must handle null.
     */
    public static String get(String key) {
        try {
            Method method = SP.getMethod("get", String.class);
            Object value = method.invoke(null, key);
            return (String) value;
        } catch (Exception e) {
            return null;
        }
    }

    public static String get(String key, String defaultValue) {
        try {
            Method method = SP.getMethod("get", String.class, String.class);
            Object value = method.invoke(null, key, defaultValue);
            return (String) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            Method method = SP.getMethod("getBoolean", String.class, boolean.class);
            Object value = method.invoke(null, key, defaultValue);
            return (Boolean) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            Method method = SP.getMethod("getInt", String.class, int.class);
            Object value = method.invoke(null, key, defaultValue);
            return (Integer) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        try {
            Method method = SP.getMethod("getLong", String.class, long.class);
            Object value = method.invoke(null, key, defaultValue);
            return (Long) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Failures are swallowed, so a caller cannot tell whether the property was written.
     */
    public static void set(String key, String value) {
        try {
            Method method = SP.getMethod("set", String.class, String.class);
            method.invoke(null, key, value);
        } catch (Exception e) {
        }
    }

    private static Class<?> getSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private SystemPropertyUtil() {
        // Blocks instantiation, even through reflection, since the class only holds static
        // helpers.
        throw new AssertionError();
    }
}
