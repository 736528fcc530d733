/*
 * Wraps Settings.Secure reads and writes so that failures fall back to a default instead of
 * throwing. Errors are logged under the caller's tag, or under this class's tag when the caller's
 * tag is null. Every method holds the same static lock, so calls from different threads run one at
 * a time.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.provider.Settings;

import com.vivo.card.common.utils.LogUtils;

public final class SettingsUtils {
    final private static Object sObject = new Object();
    private static final String TAG = "SettingsUtils";

    public static final class Secure {

        /**
         * Returns def when ctx or its resolver is null, when the key is unset (a null read), or
         * when the read throws. For example, an unset key with def "x" returns "x".
         */
        public static String getString(Context ctx, String key, String tag, String def) {
            synchronized (sObject) {
                try {
                    String ret = null;
                    if (ctx != null && ctx.getContentResolver() != null) {
                        ret = Settings.Secure.getString(ctx.getContentResolver(), key);
                    }
                    def = ret != null ? ret : def;
                } catch (Exception e) {
                    LogUtils.e(tag != null ? tag : TAG, "getString[" + key + "] catch Exception, return default[" + def + "]");
                }
            }

            return def;
        }

        /**
         * Note the argument order: def comes before tag here, unlike in getString. userId selects
         * which user's setting is read.
         */
        public static String getStringForUser(Context ctx, String key, String def, String tag, int userId) {
            synchronized (sObject) {
                try {
                    String ret = null;
                    if (ctx != null && ctx.getContentResolver() != null) {
                        ret = Settings.Secure.getStringForUser(ctx.getContentResolver(), key, userId);
                    }
                    def = ret != null ? ret : def;
                } catch (Exception e) {
                    LogUtils.e(tag != null ? tag : TAG, "getStringSecureSettings[" + key + "] catch Exception, return default[" + def + "]");
                }
            }

            return def;
        }

        /**
         * There is no null check on ctx: a null ctx throws inside the try, is caught, and returns
         * def. The platform getInt also returns def when the stored value is missing or not a
         * number.
         */
        public static int getInt(Context ctx, String key, String tag, int def) {
            int ret = def;
            synchronized (sObject) {
                try {
                    ret = Settings.Secure.getInt(ctx.getContentResolver(), key, def);
                } catch (Exception e) {
                    LogUtils.e(tag != null ? tag : TAG, "getInt[" + key + "] catch Exception, return default[" + def + "]");
                    ret = def;
                }
            }
            return ret;
        }

        /**
         * The parameter named def is the value being written. A failed write, such as a
         * SecurityException without WRITE_SECURE_SETTINGS, is only logged, so the caller cannot
         * tell whether the write succeeded.
         */
        public static void putInt(Context ctx, String key, String tag, int def) {
            synchronized (sObject) {
                try {
                    Settings.Secure.putInt(ctx.getContentResolver(), key, def);
                } catch (Exception e) {
                    LogUtils.e(tag != null ? tag : TAG, "putInt[" + key + "] catch Exception,  value[" + def + "]");
                }
            }
        }

        /**
         * Argument order matches getStringForUser: def comes before tag, and the final userId
         * picks the user whose setting is read.
         */
        public static int getIntForUser(Context ctx, String key, int def, String tag, int userId) {
            int ret = def;
            synchronized (sObject) {
                try {
                    ret = Settings.Secure.getIntForUser(ctx.getContentResolver(), key, def, userId);
                } catch (Exception e) {
                    LogUtils.e(tag != null ? tag : TAG, "getIntSecureSettings[" + key + "] catch Exception, return default[" + def + "]");
                    ret = def;
                }
            }
            return ret;
        }
    }
}
