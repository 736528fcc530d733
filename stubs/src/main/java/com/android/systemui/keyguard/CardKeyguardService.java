// Stand-in for the binder that the system UI's keyguard service (com.android.systemui, action
// vivo.intent.action.CARD_REMOTE_VIEW) hands to the card: it keeps the keyguard's locked state
// and the card's callback, unlocks on a dismiss request and locks on doKeyguard, and reports each
// result through the callbacks. No biometric hardware: face / finger unlock requests do nothing.
package com.android.systemui.keyguard;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.android.internal.policy.IKeyguardDismissCallback;
import com.vivo.card.IKeyguardCallbackForCard;
import com.vivo.card.IKeyguardServiceForCard;

public class CardKeyguardService extends IKeyguardServiceForCard.Stub {

    private IKeyguardCallbackForCard mCallback;
    private boolean mLocked;
    private int mSecurityViewType;

    public CardKeyguardService(boolean locked) {
        mLocked = locked;
    }

    /** The card's callback, as the keyguard would call it. */
    public IKeyguardCallbackForCard getCallback() {
        return mCallback;
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public void setCallback(IKeyguardCallbackForCard callback) throws RemoteException {
        mCallback = callback;
        if (mCallback != null) {
            mCallback.notifyKeyguardShowing(mLocked);
        }
    }

    @Override
    public void cardShow(boolean state) {
    }

    @Override
    public void startFaceUnlock(String packageName) {
    }

    @Override
    public void startFingerUnlock(String packageName) {
    }

    @Override
    public void callbackToSystemUI(MotionEvent event) {
    }

    @Override
    public void requstDismissKeyguardApi() throws RemoteException {
        dismiss();
        if (mCallback != null) {
            mCallback.onDismissSucceeded();
        }
    }

    @Override
    public void showBouncerOrDismiss() throws RemoteException {
        requstDismissKeyguardApi();
    }

    @Override
    public void startAppAfterDismiss(IKeyguardDismissCallback callback, Bundle options) throws RemoteException {
        dismiss();
        if (callback != null) {
            callback.onDismissSucceeded();
        }
    }

    @Override
    public void showKeyguardForCardpack() throws RemoteException {
        doKeyguard();
    }

    @Override
    public void doKeyguard() throws RemoteException {
        mLocked = true;
        if (mCallback != null) {
            mCallback.notifyKeyguardShowing(true);
        }
    }

    @Override
    public void startAppAfterDismissForCard(IKeyguardDismissCallback callback, Bundle options) throws RemoteException {
        startAppAfterDismiss(callback, options);
    }

    @Override
    public int getSecurityViewType() {
        return mSecurityViewType;
    }

    private void dismiss() throws RemoteException {
        if (mLocked) {
            mLocked = false;
            if (mCallback != null) {
                mCallback.notifyKeyguardShowing(false);
            }
        }
    }
}
