package com.vivo.aiengine.abilityhub;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface the bridge server calls back on (one-way). Marshalled by
 * binder.BridgeClientStub (descriptor "com.vivo.aiengine.abilityhub.IBridgeClient").
 */
public interface IBridgeClient extends IInterface {
    void onCallback(BridgeResponse response) throws RemoteException;
}
