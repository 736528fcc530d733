package com.vivo.card.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

/**
 * Where the under-display fingerprint icon is. The sensor comes from the platform's
 * config_udfps_sensor_props (centre x, centre y, radius in pixels); without it the phone has no
 * under-display fingerprint. The values are known at create(), so an instance is ready at once,
 * and create() also posts the listener's onReady on the main looper.
 */
public class FingerprintInsets {
    private static final String TAG = "FingerprintInsets";

    public static final int ICON_STATE_HIDDEN = 0;

    public interface FingerprintInsetsListener {
        void onReady();

        void onIconStateChanged(int state);
    }

    private static FingerprintInsets sInstance;

    private FingerprintInsetsListener mListener;
    private Rect mIconPosition;
    private boolean mReady;
    private int mIconState = ICON_STATE_HIDDEN;

    private FingerprintInsets(Context context, FingerprintInsetsListener listener) {
        mListener = listener;
        mIconPosition = readSensorRect(context);
        mReady = true;
    }

    /**
     * The last instance made by create().
     */
    public static FingerprintInsets getInstance() {
        return sInstance;
    }

    public static FingerprintInsets create(Context context, FingerprintInsetsListener listener) {
        sInstance = new FingerprintInsets(context, listener);
        new Handler(Looper.getMainLooper()).post(listener::onReady);
        return sInstance;
    }

    private static Rect readSensorRect(Context context) {
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier("config_udfps_sensor_props", "array", "android");
            if (id != 0) {
                int[] props = res.getIntArray(id);
                if (props.length >= 3) {
                    int x = props[0];
                    int y = props[1];
                    int radius = props[2];
                    return new Rect(x - radius, y - radius, x + radius, y + radius);
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "readSensorRect error: " + e);
        }
        return null;
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean hasUnderDisplayFingerprint() {
        return mIconPosition != null;
    }

    public Rect getFingerprintIconPosition() {
        return mIconPosition == null ? new Rect() : new Rect(mIconPosition);
    }

    public int getFingerprintIconState() {
        return mIconState;
    }

    public void destroy() {
        mListener = null;
        mReady = false;
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public void releaseOnApkInstalled() {
        destroy();
    }
}
