/*
 * Tracks whether dynamic blur is enabled by caching one integer from Settings.System and
 * refreshing it when that setting changes. The single instance picks its setting key once, at
 * construction, from a metadata flag in the settings app's manifest. It then reads the current
 * value. After registerContentObservers, a ContentObserver re-reads the value on each change and
 * then notifies the one optional listener. Callers read the cached flag through
 * isDynamicBlurEffected. reset unregisters the observer and drops the instance, so the next
 * getInstance picks the key again.
 */
package com.vivo.blur;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.common.utils.LogUtils;

public class DynamicBlurHelper {
    private static String PKGNAME_SETTINGS = "com.android.settings";
    private static final String TAG = "DynamicBlurHelper";
    private static volatile DynamicBlurHelper sInstance;
    private static final Object sLock = new Object();
    private Context mContext;
    private DynamicBlurContentObserver mContentObserver;
    /**
     * Stays true until the constructor's first read, and afterwards changes only in
     * updateDynamicBlurEffectValue.
     */
    private boolean mDynamicBlurEffected = true;
    /**
     * This default is replaced in the constructor by getDynamicBlurSettingKey, so the literal
     * matters only before that call.
     */
    private String mDynamicBlurSettingKey = "realtime_blur_state";
    /**
     * Only one listener is held; setting a new one replaces the old, and null disables
     * notification.
     */
    private onDynamicBlurEddectedChangeListener mOnDynamicBlurEddectedChangeListener;

    public interface onDynamicBlurEddectedChangeListener {
        void onChanged();
    }

    /**
     * It is built with a null Handler, so onChange is not posted to a Looper and may run off the
     * main thread.
     */
    private class DynamicBlurContentObserver extends ContentObserver {
        public DynamicBlurContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Only the two-argument form is overridden, and a null uri is ignored, so a change is
         * acted on only when its uri is supplied.
         */
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                super.onChange(selfChange, uri);
                // The cached value is refreshed before the listener runs, so a listener that calls
                // isDynamicBlurEffected sees the new value.
                if (uri.equals(Settings.System.getUriFor(DynamicBlurHelper.this.mDynamicBlurSettingKey))) {
                    DynamicBlurHelper.this.updateDynamicBlurEffectValue();
                    if (DynamicBlurHelper.this.mOnDynamicBlurEddectedChangeListener != null) {
                        DynamicBlurHelper.this.mOnDynamicBlurEddectedChangeListener.onChanged();
                    }
                }
            }
        }
    }

    private DynamicBlurHelper(Context context) {
        this.mContext = context;
        this.mContentObserver = new DynamicBlurContentObserver(null);
        // The key must be chosen before updateDynamicBlurEffectValue, because that method reads
        // the setting under this key.
        this.mDynamicBlurSettingKey = getDynamicBlurSettingKey(this.mContext);
        LogUtils.i(TAG, "init mDynamicBlurSettingKey = " + this.mDynamicBlurSettingKey);
        updateDynamicBlurEffectValue();
    }

    /**
     * Uses double-checked locking on a volatile field. Only the context from the call that creates
     * the instance is kept, and contexts passed later are ignored.
     */
    public static DynamicBlurHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new DynamicBlurHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void registerContentObservers() {
        if (!FeatureUtils.isSupportDynamicBlur()) {
            LogUtils.i(TAG, "Dynamic Blur not support");
            return;
        }
        // This uses the same support check as unregisterContentObservers, so on unsupported
        // devices neither call reaches the ContentResolver.
        this.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(this.mDynamicBlurSettingKey), true, this.mContentObserver);
    }

    public void unregisterContentObservers() {
        if (!FeatureUtils.isSupportDynamicBlur()) {
            LogUtils.i(TAG, "Dynamic Blur not support");
            return;
        }
        ContentResolver contentResolver = this.mContext.getContentResolver();
        // Any exception from unregistering is logged and not thrown, so callers may call this more
        // than once.
        try {
            contentResolver.unregisterContentObserver(this.mContentObserver);
        } catch (Exception e) {
            LogUtils.i(TAG, "unregisterContentObservers error : " + e);
        }
    }

    private void updateDynamicBlurEffectValue() {
        boolean effected = false;
        // A missing setting defaults to 1 and counts as enabled. Only exactly 1 is enabled: for
        // example, 0 or 2 gives false.
        if (Settings.System.getInt(this.mContext.getContentResolver(), this.mDynamicBlurSettingKey, 1) == 1) {
            effected = true;
        }
        this.mDynamicBlurEffected = effected;
        LogUtils.i(TAG, "updateDynamicBlurEffectValue,  mDynamicBlurSettingKey = " + this.mDynamicBlurSettingKey + " mDynamicBlurEffected = " + this.mDynamicBlurEffected);
    }

    public boolean isDynamicBlurEffected() {
        return this.mDynamicBlurEffected;
    }

    public onDynamicBlurEddectedChangeListener getOnDynamicBlurEddectedChangeListener() {
        return this.mOnDynamicBlurEddectedChangeListener;
    }

    public void setOnDynamicBlurEddectedChangeListener(onDynamicBlurEddectedChangeListener onDynamicBlurEddectedChangeListener) {
        this.mOnDynamicBlurEddectedChangeListener = onDynamicBlurEddectedChangeListener;
    }

    private String getDynamicBlurSettingKey(Context context) {
        return isSupportRealtimeBlurSwitch(context) ? "realtime_blur_state" : "enhanced_dynamic_effects";
    }

    /**
     * Any failure, such as the settings package not being found, leaves the result false, which
     * selects the "enhanced_dynamic_effects" key.
     */
    private static boolean isSupportRealtimeBlurSwitch(Context context) {
        boolean supported = false;
        try {
            // Without GET_META_DATA, metaData would be null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PKGNAME_SETTINGS, PackageManager.GET_META_DATA);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                supported = applicationInfo.metaData.getBoolean("realtime_blur_switch_support", false);
                String tag = TAG;
                LogUtils.i(tag, "getMetaData realtime_blur_switch_support: " + supported);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "isSupportRealtimeBlurSwitch error, e = " + e);
        }
        return supported;
    }

    public void reset() {
        unregisterContentObservers();
        // Clearing the instance lets the next getInstance re-read the key and value. The listener
        // is not carried over to the new instance.
        sInstance = null;
    }
}
