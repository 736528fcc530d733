package com.vivo.aiengine.abilityhub;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Binder interface of the AI engine's bridge server. Marshalled by binder.MixBridgeServerStub
 * (descriptor "com.vivo.aiengine.abilityhub.IMixBridgeServer", codes 1..7 in this order).
 */
public interface IMixBridgeServer extends IInterface {
    BridgeResponse createBridge(IBridgeClient bridgeCallback, String aieVersion, int timeoutMs) throws RemoteException;

    BridgeResponse destroyBridge(String aieVersion, int timeoutMs) throws RemoteException;

    BridgeResponse subscribe(ArrayList<BridgeRequest> bridgeRequestList) throws RemoteException;

    BridgeResponse unsubscribe(ArrayList<BridgeRequest> bridgeRequestList) throws RemoteException;

    BridgeResponse unsubscribeAll(String pkgName, int pid) throws RemoteException;

    BridgeResponse querySync(BridgeRequest bridgeRequest) throws RemoteException;

    /** One-way: the answer comes back through IBridgeClient.onCallback. */
    void queryAsync(BridgeRequest bridgeRequest) throws RemoteException;
}
