/*
 * Binder glue for the IBridgeClient callback interface, whose one call is onCallback. Subclasses
 * implement onCallback and are handed out as binders, while asInterface turns a received IBinder
 * into either the local object or a Proxy that sends the call across processes. Proxy and
 * onTransact agree on transaction code 1, the descriptor token, and an int presence flag written
 * ahead of the parcelled response.
 */
package com.vivo.aiengine.abilityhub.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.abilityhub.IBridgeClient;

public abstract class BridgeClientStub extends Binder implements IBridgeClient, IInterface {
    /**
     * Must match the descriptor used by the other process, or enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "com.vivo.aiengine.abilityhub.IBridgeClient";
    static final int TRANSACTION_onCallback = 1;
    public BridgeClientStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IBridgeClient asInterface(IBinder obj){
        if(obj == null) {
            return null;
        }
        // Within the same process this finds the object attached in the constructor, and calls
        // then go straight to it without parcelling.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if(iin != null && iin instanceof IBridgeClient) {
            return (IBridgeClient) iin;
        }
        return new BridgeClientStub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        switch (code) {
            case TRANSACTION_onCallback: {
                // Throws if the caller's interface token is not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                BridgeResponse _arg0;
                // A flag of 0 means the sender passed a null response.
                if(data.readInt() != 0) {
                    _arg0 = BridgeResponse.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                try {
                    this.onCallback(_arg0);
                }catch (Exception e){
                    // Any exception from onCallback is rethrown as a RemoteException carrying only
                    // its message.
                    throw new RemoteException(e.getMessage());
                }
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }

        }
    }

    private static class Proxy implements IBridgeClient, IInterface {
        private IBinder mRemote;
        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public void onCallback(BridgeResponse response) throws RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                if(response != null) {
                    _data.writeInt(1);
                    response.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                // With FLAG_ONEWAY and a null reply parcel, transact returns without waiting for
                // the callback to run.
                mRemote.transact(TRANSACTION_onCallback, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally so the parcel goes back to the pool even when transact
                // throws.
                _data.recycle();
            }
        }
    }
}
