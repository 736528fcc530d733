/*
 * Holds one bound connection to the lock-screen service in the system UI package and relays its
 * calls to a single Callback. The first get call creates the delegate and binds as the system user
 * through a reflective bindServiceAsUser. Once connected, the service proxy goes to
 * BinderICardpackCallbackPool, this delegate's callback stub is registered with the service, and a
 * death recipient rebinds if the remote process dies. Incoming calls are forwarded to mCallback
 * when one is set, while security view type and finger visibility are also stored in CardUtil
 * statics. release undoes these steps.
 */
package com.vivo.card.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;

import com.vivo.card.IKeyguardCallbackForCard;
import com.vivo.card.IKeyguardServiceForCard;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

import java.lang.reflect.Method;

public class KeyguardServiceDelegate {
    private static final String TAG = "KeyguardServiceDelegate";

    public static final String KEYGUARD_PACKAGE = "com.android.systemui";
    public static final String KEYGUARD_CLASS = "com.android.systemui.keyguard.KeyguardService";
    public static final String ACTION_REMOTE_VIEW = "vivo.intent.action.CARD_REMOTE_VIEW";
    private static volatile KeyguardServiceDelegate sInstance;

    private Context mContext;
    private IKeyguardServiceForCard mKeyguardServiceForCard;
    /**
     * Target of every forwarded call. It is set and cleared without locking, and each forwarding
     * method reads it again at call time, so calls that arrive while it is null are dropped.
     */
    private Callback mCallback;

    /**
     * Each method here is entered on a binder thread when the service calls back, and all but
     * notifyKeyguardFingerShow forward on that same thread.
     */
    private IKeyguardCallbackForCard mKeyguardCallbackForCard = new IKeyguardCallbackForCard.Stub() {

        @Override
        public void handleTouchMove(float deltaX) throws RemoteException {
            if (mCallback != null) {
                mCallback.handleTouchMove(deltaX);
            }
        }

        @Override
        public void startCardFunction(String function) throws RemoteException {
            if (mCallback != null) {
                mCallback.startCardFunction(function);
            }
        }

        @Override
        public void onDismissSucceeded() throws RemoteException {
            if (mCallback != null) {
                mCallback.onDismissSucceeded();
            }
        }

        @Override
        public void onDismissError() throws RemoteException {
            if (mCallback != null) {
                mCallback.onDismissError();
            }
        }

        @Override
        public void onDismissCancelled() throws RemoteException {
            if (mCallback != null) {
                mCallback.onDismissCancelled();
            }
        }

        @Override
        public void notifyCardpackFaceResult(int cardpackType, boolean success) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyCardpackFaceResult(cardpackType, success);
            }
        }

        @Override
        public void notifyCardpackFingerResult(String name, boolean success) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyCardpackFingerResult(name, success);
            }
        }

        @Override
        public void notifyInvalidateArea(int top, int height) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyInvalidateArea(top, height);
            }
        }

        @Override
        public void updatePasswordInput(int unLockResult) throws RemoteException {
            if (mCallback != null) {
                mCallback.updatePasswordInput(unLockResult);
            }
        }

        @Override
        public void notifyLockScreenStopPosition(int stopType) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyLockScreenStopPosition(stopType);
            }
        }

        @Override
        public void updatePasswordErrorTips(String errorTips) throws RemoteException {
            if (mCallback != null) {
                mCallback.updatePasswordErrorTips(errorTips);
            }
        }

        @Override
        public void notifyPasswordType(String passwordTyoe) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyPasswordType(passwordTyoe);
            }
        }

        @Override
        public void notifyPasswordDismissOrRemove(boolean isDismiss) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyPasswordDismissOrRemove(isDismiss);
            }
        }

        @Override
        public void onPasswordShowed(boolean isPasswordShowed) throws RemoteException {
            if (mCallback != null) {
                mCallback.onPasswordShowed(isPasswordShowed);
            }
        }

        @Override
        public void notifyQsExpansion(boolean isQsExpansion) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyQsExpansion(isQsExpansion);
            }
        }

        @Override
        public void notifyKeyguardShowing(boolean showing) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyKeyguardShowing(showing);
            }
        }

        @Override
        public void notifyStayKeyguard(boolean stayKeyguard) throws RemoteException {
            if (mCallback != null) {
                mCallback.notifyStayKeyguard(stayKeyguard);
            }
        }

        @Override
        public void updateInvalidateArea(String flag, int dx, int dy, int dw, int dh) throws RemoteException {
            if (mCallback != null) {
                mCallback.updateInvalidateArea(flag, dx, dy, dw, dh);
            }
        }

        // Only records the value in CardUtil.sSecurityViewType; mCallback is not told.
        @Override
        public void notifySecurityViewType(int viewType) throws RemoteException {
            LogUtil.d(TAG, "notifySecurityViewType " + viewType);
            CardUtil.sSecurityViewType = viewType;
        }

        @Override
        public void notifyKeyguardFingerShow(boolean fingerShow) throws RemoteException {
            LogUtil.d( TAG, "notifyKeyguardFingerShow " + fingerShow);
            // The CardUtil write, the null check and the forward all happen inside the Runnable
            // handed to CardThreadUtils.runInMainThread, so mCallback is checked when the Runnable
            // runs.
            CardThreadUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    CardUtil.sKeyguardFingerShow = fingerShow;
                    if (mCallback != null) {
                        mCallback.notifyKeyguardFingerShow(fingerShow);
                    }
                }
            });

        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored and handed to the pool before any remote call. setCallback and
            // linkToDeath share one try, so if setCallback throws, death is not watched either.
            mKeyguardServiceForCard = IKeyguardServiceForCard.Stub.asInterface(service);
            BinderICardpackCallbackPool.getInstance(mContext).setBinderPool(mKeyguardServiceForCard);
            try {
                mKeyguardServiceForCard.setCallback(mKeyguardCallbackForCard);
                mKeyguardServiceForCard.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                LogUtil.i(TAG, "setCallback error when service connected " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Runs on a binder thread when the lock-screen service's process dies; rebinding makes
     * onServiceConnected register the callback and link death again on the new binder.
     */
    private final IBinder.DeathRecipient mDeathRecipient = () -> {
        LogUtil.i(TAG, "binderDied ");
        bindKeyguardService();
    };

    /**
     * All field initializers, mServiceConnection and mDeathRecipient included, have run before
     * this body, so the bind started here can already use them.
     */
    private KeyguardServiceDelegate(Context context) {
        mContext = context;
        bindKeyguardService();
    }

    /**
     * Double-checked locking over the volatile sInstance; the first call's context is stored and
     * used for all later binding and unbinding.
     */
    public static KeyguardServiceDelegate get(Context context) {
        if (sInstance == null) {
            synchronized (KeyguardServiceDelegate.class) {
                if (sInstance == null) {
                    sInstance = new KeyguardServiceDelegate(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Targets the explicit system UI service class with the card remote-view action, bound for
     * UserHandle.SYSTEM.
     */
    private void bindKeyguardService() {
        Intent intent = new Intent();
        intent.setClassName(KEYGUARD_PACKAGE, KEYGUARD_CLASS);
        intent.setAction(ACTION_REMOTE_VIEW);
        bindServiceMethod(mContext, intent, mServiceConnection, Context.BIND_AUTO_CREATE, UserHandle.SYSTEM);
    }

    /**
     * The boolean returned by bindServiceAsUser is discarded and every exception is only logged,
     * so the caller cannot tell whether binding started.
     */
    public void bindServiceMethod(Context context, Intent intent, ServiceConnection serviceConnection, int key, UserHandle userHandle) {
        try {
            // getMethod searches the context's runtime class and its superclasses for the public
            // bindServiceAsUser. If the lookup fails, the failure is logged and nothing is bound.
            Method method = context.getClass().getMethod("bindServiceAsUser", Intent.class, ServiceConnection.class, int.class, UserHandle.class);
            method.setAccessible(true);
            method.invoke(context, intent, serviceConnection, key, userHandle);
        } catch (Exception e) {
            LogUtil.w(TAG, "bindServiceMethodByReflect err. " + e);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * mCallback is cleared first so that calls arriving during teardown are dropped. The death
     * recipient is unlinked next, so a later death of the remote process cannot rebind after
     * release. Last, the service is unbound and sInstance cleared, so the next get creates and
     * binds a new delegate.
     */
    public void release() {
        this.mCallback = null;
        if (mKeyguardServiceForCard != null) {
            try {
                mKeyguardServiceForCard.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                LogUtil.w(TAG, "unlinkToDeath error : " + e);
            }
        }
        unbindKeyguardService();
        sInstance = null;
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, which is caught
     * and logged.
     */
    public void unbindKeyguardService() {
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            LogUtil.w(TAG, "unbindKeyguardService error : " + e);
        }
    }

    /**
     * Implemented by the delegate's owner; each method matches the stub method of the same name
     * and receives its arguments unchanged.
     */
    public interface Callback {

        void handleTouchMove(float deltaX);

        void startCardFunction(String function);

        void onDismissSucceeded();

        void onDismissError();

        void onDismissCancelled();

        void notifyCardpackFaceResult(int cardpackType, boolean success);

        void notifyCardpackFingerResult(String name, boolean success);

        void notifyInvalidateArea(int top, int height);

        void updatePasswordInput(int length);

        void notifyLockScreenStopPosition(int stopType);

        void updatePasswordErrorTips(String errorTips);

        void notifyPasswordType(String passwordTyoe);

        void notifyPasswordDismissOrRemove(boolean isDismiss);

        void onPasswordShowed(boolean isPasswordShowed);

        void notifyQsExpansion(boolean isQsExpansion);

        void notifyKeyguardShowing(boolean showing);

        void notifyStayKeyguard(boolean stayKeyguard);

        void updateInvalidateArea(String flag, int dx, int dy, int dw, int dh);

        void notifyKeyguardFingerShow(boolean fingerShow);
    }
}
