/*
 * Tracks whether the device has an under-display fingerprint sensor and the current state of its
 * icon, using a FingerprintInsets object fed by the inner listener. The constructor registers that
 * listener; onReady then sets the feature flag and the first icon state, and onIconStateChanged
 * keeps the state current afterwards. Until onReady runs, hasUdFeature reports false and getState
 * reports ICON_INVISIBLE. A keyguard flag is stored separately for callers to set and read.
 */
package com.vivo.sidedockplugin.utils;

import android.content.Context;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.FingerprintInsets;

public class FingerprintUtils {
    private static final String TAG = "FingerprintUtils";
    public static final int ICON_INVISIBLE = 0;
    public static final int ICON_VISIBLE = 1;
    private static final String KEY_ICON_STATE = "icon_state";
    private static FingerprintUtils sInstance;

    private boolean mHasUdFeature = false;

    private FingerprintInsets mInsets;

    private int mState = ICON_INVISIBLE;

    private Context mContext;

    private boolean isKeyguardShowing = false;

    public FingerprintUtils(Context context) {
        mContext = context;
        mInsets = FingerprintInsets.create(context, new InsetsListener());
    }

    /**
     * Builds the shared instance from the application context, so the cached object does not keep
     * a shorter-lived context alive.
     */
    public static FingerprintUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FingerprintUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Clears the shared instance so the next getInstance call builds a fresh one, then releases
     * the insets of this one.
     */
    public void dropInstance() {
        sInstance = null;
        mInsets.destroy();
    }

    class InsetsListener implements FingerprintInsets.FingerprintInsetsListener {
        InsetsListener() {
        }

        @Override
        public void onReady() {
            mHasUdFeature = mInsets.hasUnderDisplayFingerprint();
            // Without an under-display sensor the insets are released at once and the state stays
            // ICON_INVISIBLE.
            if (mHasUdFeature) {
                mState = mInsets.getFingerprintIconState();
            } else {
                mInsets.destroy();
            }
        }

        @Override
        public void onIconStateChanged(int state) {
            LogUtils.d(TAG, "onIconStateChanged " + state);
            mState = state;
        }
    }

    public boolean hasUdFeature() {
        return mHasUdFeature;
    }

    public int getState() {
        return mState;
    }

    public boolean isKeyguardShowing() {
        return isKeyguardShowing;
    }

    public void setKeyguardShowing(boolean keyguardShowing) {
        isKeyguardShowing = keyguardShowing;
    }
}
