/*
 * Receives scene events that the service pushes over binder transaction code 1. Once init has
 * succeeded, it posts each event to the SDK handler thread, which calls the callback SceneManager
 * registered under that scene id.
 */
package com.vivo.vboostsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackBinder extends Binder {

    public CallbackBinder(int unused) {
        this();
    }

    public CallbackBinder() {
    }

    // Scene callbacks from the service are dispatched on the SDK thread
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // Events that arrive before init succeeds (state 3002) are dropped but still
            // acknowledged with true.
            if (VBoostSDKDelegate.getInstance().state.get() == 3002) {
                // The scene id is read before the bundle, matching the order in which the sender
                // wrote them.
                int sceneId = data.readInt();
                Bundle bundle = new Bundle();
                bundle.readFromParcel(data);
                if (SdkHandlerHolder.instance == null) {
                    synchronized (SdkHandlerHolder.class) {
                        if (SdkHandlerHolder.instance == null) {
                            SdkHandlerHolder.instance = new SdkHandlerHolder();
                        }
                    }
                }
                SdkHandlerHolder.instance.handler.post(() -> {
                    // registerScene holds the same lock, so a lookup never sees a half-updated
                    // map.
                    synchronized (SceneManager.class) {
                        OnVBoostCallback callback = SceneManager.callbacks.get(sceneId);
                        if (callback != null) {
                            try {
                                // Any exception from app code is swallowed so the handler thread
                                // keeps running.
                                callback.onCallback(sceneId, null, bundle);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);

    }
}
