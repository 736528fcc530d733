package com.vivo.card.utils;

import android.content.Context;

import com.vivo.card.common.global.GlobalStateMonitor;

/**
 * Follows the full-screen state that GlobalStateMonitor keeps and tells the callback when it
 * changes: while an app is shown full screen the card's input monitor is to be released, and it
 * is bound again when the app leaves full screen.
 */
public class FullScreenConfigManager implements GlobalStateMonitor.StateChangeListener {

    private static final String TAG = "FullScreenConfigManager";

    private Context mContext;
    private Callback mCallback;

    public FullScreenConfigManager(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        GlobalStateMonitor.getInstance(mContext).registerStateChangeListener(this);
    }

    @Override
    public void onGlobalStateChanged(GlobalStateMonitor.GlobalState newState) {
    }

    @Override
    public void onKeyguardStateChanged(boolean isKeyguardLocked) {
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public void onFullScreenStateChanged(boolean isFullScreen) {
        LogUtil.d(TAG, "onFullScreenStateChanged " + isFullScreen);
        if (mCallback != null) {
            mCallback.onFullScreenConfigChange(isFullScreen);
        }
    }

    /**
     * Stops following the state; no callback comes after this.
     */
    public void reset() {
        GlobalStateMonitor.getInstance(mContext).unregisterStateChangeListener(this);
        mCallback = null;
    }

    public interface Callback {
        void onFullScreenConfigChange(boolean shouldReleaseInputMonitor);
    }
}
