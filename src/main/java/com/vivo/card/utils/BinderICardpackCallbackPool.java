/*
 * Holds, as a lazily created singleton, the IKeyguardServiceForCard binder that the card uses to
 * reach the keyguard side, plus an optional plugin callback for window blur. Both are supplied
 * from outside through setBinderPool and setCardServicePluginCallback; until then every forwarding
 * method is a no-op returning null or 0. Each binder call catches RemoteException and logs it, so
 * callers never see failures. Keyguard-dismiss requests attach a new IKeyguardDismissCallback
 * whose outcomes become EventBus events and changes to static state in CardUtil and AppGlobals.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.android.internal.policy.IKeyguardDismissCallback;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.IKeyguardServiceForCard;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.event.FromLockVariableChangeEvent;
import com.vivo.card.event.KeyguardResultEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.plugin_sdk.callback.CardServicePluginCallback;

import org.greenrobot.eventbus.EventBus;

public class BinderICardpackCallbackPool {
    public static final String REBUILD_SYSTEM_UI = "com.vivo.intent.cardpack.rebind";

    private static volatile BinderICardpackCallbackPool sInstance;
    private static final String TAG = "BinderICardpackCallbackPool";
    private IKeyguardServiceForCard mBinderPool;
    private Context mContext;
    private CardServicePluginCallback mCardServicePluginCallback;

    private BinderICardpackCallbackPool(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking on a volatile field. The context is stored only by the call that
     * creates the instance; contexts passed to later calls are ignored until reset clears the
     * instance.
     */
    public static BinderICardpackCallbackPool getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BinderICardpackCallbackPool.class) {
                if (sInstance == null) {
                    sInstance = new BinderICardpackCallbackPool(context);
                }
            }

        }
        return sInstance;
    }

    public IKeyguardServiceForCard getBinderPool() {
        return mBinderPool;
    }

    public void setBinderPool(IKeyguardServiceForCard iBinder) {
        mBinderPool = iBinder;
    }

    public void setCardServicePluginCallback(CardServicePluginCallback cardServicePluginCallback) {
        mCardServicePluginCallback = cardServicePluginCallback;
    }

    /**
     * Returns null when no plugin callback has been set, so callers must handle a missing bitmap.
     */
    public Bitmap doBlurWindow(int left, int top, float blurRadius, int noiseAlpha) {
        if (mCardServicePluginCallback != null) {
            return mCardServicePluginCallback.doBlurWindow(left, top, blurRadius, noiseAlpha);
        }
        return null;
    }

    public void callbackToSystemUI(MotionEvent event) {
        LogUtil.d(TAG, "callbackToSystemUI," + event);
        try {
            if (mBinderPool != null) {
                mBinderPool.callbackToSystemUI(event);
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "callbackToSystemUI exception, " + e);
        }
    }

    public void cardShow(boolean show) {
        LogUtil.d(TAG, "cardShow," + show);
        //完成上滑唤醒解锁动作
        if (CardUtil.isKeyguardLocked(mContext) && show) {
            // This event is posted only when showing while the keyguard is locked. It is posted
            // before the binder call, so it is sent even when no binder is set or the remote call
            // fails.
            EventBus.getDefault().post(new FromLockVariableChangeEvent(true));
        }

        try {
            if (mBinderPool != null) {
                mBinderPool.cardShow(show);
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "cardShow exception " + e);
        }
    }

    public void startFaceUnlock(String action) {
        LogUtil.d(TAG, "startFaceUnlock," + action);
        try {
            if (mBinderPool != null) {
                mBinderPool.startFaceUnlock(action);
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "startFaceUnlock exception, " + e);
        }
    }

    public void startFingerUnlock(String action) {
        LogUtil.d(TAG, "startFingerUnlock," + action);
        try {
            if (mBinderPool != null) {
                mBinderPool.startFingerUnlock(action);
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "startFingerUnlock exception, " + e);
        }
    }

    public void showBouncerOrDismiss() {
        LogUtil.d(TAG, "showBouncerOrDismiss,");
        try {
            if (mBinderPool != null) {
                mBinderPool.showBouncerOrDismiss();
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "showBouncerOrDismiss exception, " + e);
        }
    }

    /**
     * Makes the same request as requestDismissKeyguardApi, with null options.
     */
    public void requstDismissKeyguardApi() {
        try {
            if (mBinderPool != null) {
                LogUtil.i(TAG, "startAppAfterDismiss," + mBinderPool);
                // Each request gets a fresh callback, so the outcomes of separate requests go
                // through separate stub objects.
                mBinderPool.startAppAfterDismissForCard(createDismissCallback(), null);
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "requstDismissKeyguardApi exception, " + e);
        }
    }

    public void requestDismissKeyguardApi(Bundle options) {
        try {
            if (mBinderPool != null) {
                LogUtil.i(TAG, "startAppAfterDismiss," + mBinderPool + ", params = " + options);
                mBinderPool.startAppAfterDismissForCard(createDismissCallback(), options);
            }
        } catch (RemoteException e) {
            LogUtil.d(TAG, "requestDismissKeyguardApi exception, " + e);
        }
    }

    /**
     * On error, the shared security view type is reset to 0, the navigation bar is shown again and
     * the card is removed. On cancel, only the navigation bar is restored.
     */
    private IKeyguardDismissCallback createDismissCallback() {
        return new IKeyguardDismissCallback.Stub() {
            @Override
            public void onDismissError() throws RemoteException {
                LogUtil.d(TAG, "onDismissError");
                CardUtil.sSecurityViewType = 0;
                CardUtil.hideNavigationBar(false, mContext);
                EventBus.getDefault().post(new RemoveCardEvent(true));
            }

            @Override
            public void onDismissSucceeded() throws RemoteException {
                // All success handling is skipped when this is a big-finger project and finger
                // unlock is on. Otherwise, if the children-mode app is on top or the screen is
                // horizontal, the card is removed without marking the keyguard unlocked.
                if (!CardUtil.isBigFingerProjects() || !CardUtil.isFingerUnlockOpen(mContext)) {
                    LogUtil.d(TAG, "onDismissSucceeded");
                    //儿童app逻辑
                    if (TextUtils.equals(AppGlobals.getCurrentTopApp(), "com.vivo.childrenmode") || AppGlobals.getIsHorizontalScreen()) {
                        EventBus.getDefault().post(new RemoveCardEvent(true));
                        return;
                    }
                    LogUtil.i(TAG, "onDismissSucceeded");
                    // The unlocked flag is cleared before the gesture helper is told of the state
                    // change and before KeyguardResultEvent(1) is posted.
                    AppGlobals.setKeyguardLocked(false);
                    CardSlideGestureHelper.get(mContext).onKeyguardStateChanged();
                    EventBus.getDefault().post(new KeyguardResultEvent(1));
                }
            }

            @Override
            public void onDismissCancelled() throws RemoteException {
                LogUtil.d(TAG, "onDismiccCancelled");
                CardUtil.hideNavigationBar(false, mContext);
            }
        };
    }

    public void doKeyguard() {
        LogUtil.i(TAG, "doKeyguard now." + mBinderPool);
        if (mBinderPool != null) {
            try {
                // The flag is set before the remote call and is not reverted if the call throws.
                CardSlideHelper.isDoKeyGuardBySelf = true;
                mBinderPool.doKeyguard();
            } catch (RemoteException e) {
                LogUtil.d(TAG, "doKeyguard error: " + e);
            }
        }
    }

    /**
     * Returns 0 when no binder is set or the call fails, which callers cannot tell apart from a
     * real type of 0.
     */
    public int getSecurityViewType() {
        if (mBinderPool != null) {
            try {
                return mBinderPool.getSecurityViewType();
            } catch (RemoteException e) {
                LogUtil.d(TAG, "getSecurityViewType error: " + e);
            }
        }
        return 0;
    }

    /**
     * Clears only the static reference. Anyone still holding the old instance keeps its binder and
     * callback, and the next getInstance builds a new instance with no binder set.
     */
    public void reset() {
        sInstance = null;
    }
}
