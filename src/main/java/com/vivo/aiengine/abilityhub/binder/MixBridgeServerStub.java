/*
 * Carries the IMixBridgeServer calls across a Binder boundary in both directions. A caller gets an
 * IMixBridgeServer from asInterface: the local object itself when the binder lives in this
 * process, otherwise a Proxy. The Proxy packs each call's arguments into a Parcel and sends them
 * under a transaction code. On the receiving side, onTransact unpacks the same fields in the same
 * order, invokes the abstract method that a concrete subclass implements, and writes the
 * BridgeResponse back. Six calls wait for a reply holding an exception header, a presence flag and
 * the response; queryAsync is sent one-way and gets no reply.
 */
package com.vivo.aiengine.abilityhub.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.aiengine.abilityhub.BridgeRequest;
import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.abilityhub.IBridgeClient;
import com.vivo.aiengine.abilityhub.IMixBridgeServer;

import java.util.ArrayList;

import vivo.util.VLog;

public abstract class MixBridgeServerStub extends Binder implements IMixBridgeServer, IInterface {
    /**
     * Interface token written first into every request and checked by enforceInterface on receipt.
     * It is also the key that attachInterface and queryLocalInterface match on, so both ends must
     * use this exact string.
     */
    private static final String DESCRIPTOR = "com.vivo.aiengine.abilityhub.IMixBridgeServer";
    /**
     * Transaction codes shared by the Proxy and onTransact. A call reaches the right case only if
     * both sides use the same number for it, so renumbering one side breaks the pairing.
     */
    static final int TRANSACTION_createBridge = 1;
    static final int TRANSACTION_destroyBridge = 2;
    static final int TRANSACTION_subscribe = 3;
    static final int TRANSACTION_unsubscribe = 4;
    static final int TRANSACTION_unsubscribeAll = 5;
    static final int TRANSACTION_querySync = 6;
    static final int TRANSACTION_queryAsync = 7;

    public MixBridgeServerStub() {
        // Registering this object under the descriptor lets queryLocalInterface return it directly
        // to callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. When the binder was created in this process, the stub itself
     * is returned so calls skip parceling; any other binder is wrapped in a new Proxy.
     */
    public static IMixBridgeServer asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IMixBridgeServer) {
            return (IMixBridgeServer) iInterface;
        }

        return new MixBridgeServerStub.Proxy(binder);
    }

    /**
     * Dispatches on the transaction code, and any code not handled here goes to Binder.onTransact.
     * Each case that replies writes no-exception first, then either 1 followed by the parcelled
     * response or 0 when the implementation returned null, which is the layout the Proxy reads
     * back.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            switch (code) {
                // Answers descriptor queries without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_createBridge: {
                    // Throws if the token written by writeInterfaceToken differs from DESCRIPTOR,
                    // so the call is never dispatched.
                    data.enforceInterface(DESCRIPTOR);

                    // Java evaluates arguments left to right, so the binder, the string and the
                    // int are read in the order the Proxy wrote them.
                    BridgeResponse response = this.createBridge(BridgeClientStub.asInterface(data.readStrongBinder()), data.readString(), data.readInt());
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the response as being written as a
                        // return value.
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_destroyBridge: {
                    data.enforceInterface(DESCRIPTOR);
                    BridgeResponse response = this.destroyBridge(data.readString(), data.readInt());
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list element by element with BridgeRequest.CREATOR, matching
                    // writeTypedList on the Proxy side.
                    BridgeResponse response = this.subscribe(data.createTypedArrayList(BridgeRequest.CREATOR));
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_unsubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    BridgeResponse response = this.unsubscribe(data.createTypedArrayList(BridgeRequest.CREATOR));
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_unsubscribeAll: {
                    data.enforceInterface(DESCRIPTOR);
                    BridgeResponse response = this.unsubscribeAll(data.readString(), data.readInt());
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_querySync: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 marks a null request, so no BridgeRequest is read; a leading 1
                    // means a parcelled request follows.
                    BridgeResponse response = this.querySync(data.readInt() != 0 ? BridgeRequest.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_queryAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    // One-way call: nothing is written to reply, because the caller is not waiting
                    // for one.
                    this.queryAsync(data.readInt() != 0 ? BridgeRequest.CREATOR.createFromParcel(data) : null);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static class Proxy implements IMixBridgeServer, IInterface {
        /**
         * Binder of the remote stub; every call is sent through it.
         */
        private IBinder mRemote;

        Proxy(IBinder remote) {
            this.mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public BridgeResponse createBridge(IBridgeClient bridgeCallback, String aieVersion, int timeoutMs) throws RemoteException {
            // Both parcels come from the pool and are recycled in finally, whether transact,
            // readException or response parsing throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                IBinder bridgeCallbackAsBinder = null;
                // Only a BridgeClientStub is sent as its binder. Any other non-null implementation
                // is logged and sent as a null binder, the same as a null callback.
                if (bridgeCallback != null) {
                    if (bridgeCallback instanceof BridgeClientStub) {
                        bridgeCallbackAsBinder = ((BridgeClientStub) bridgeCallback).asBinder();
                    } else {
                        VLog.d("BridgeServerV2Stub", "bridgeCallback not AIDL interface");
                    }
                }
                data.writeStrongBinder(bridgeCallbackAsBinder);
                data.writeString(aieVersion);
                data.writeInt(timeoutMs);
                // Flag 0 makes this a blocking two-way call that returns once the remote
                // onTransact has finished.
                this.mRemote.transact(TRANSACTION_createBridge, data, reply, 0);
                // Rethrows on this side any exception that the remote end recorded in the reply
                // header.
                reply.readException();
                // Reads the presence flag written by the stub: 0 yields null, while 1 is followed
                // by the parcelled response.
                return reply.readInt() != 0 ? BridgeResponse.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public BridgeResponse destroyBridge(String aieVersion, int timeoutMs) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(aieVersion);
                data.writeInt(timeoutMs);
                this.mRemote.transact(TRANSACTION_destroyBridge, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0 ? BridgeResponse.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public BridgeResponse subscribe(ArrayList<BridgeRequest> bridgeRequestList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Writes the list size and then each request, so createTypedArrayList on the other
                // side can rebuild the list.
                data.writeTypedList(bridgeRequestList);
                this.mRemote.transact(TRANSACTION_subscribe, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0 ? BridgeResponse.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public BridgeResponse unsubscribe(ArrayList<BridgeRequest> bridgeRequestList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(bridgeRequestList);
                this.mRemote.transact(TRANSACTION_unsubscribe, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0 ? BridgeResponse.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public BridgeResponse unsubscribeAll(String pkgName, int pid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkgName);
                data.writeInt(pid);
                this.mRemote.transact(TRANSACTION_unsubscribeAll, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0 ? BridgeResponse.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public BridgeResponse querySync(BridgeRequest bridgeRequest) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Uses the same 1/0 presence prefix that the stub checks before reading a request.
                if (bridgeRequest != null) {
                    data.writeInt(1);
                    bridgeRequest.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }

                this.mRemote.transact(TRANSACTION_querySync, data, reply, 0);
                reply.readException();

                return reply.readInt() != 0 ? BridgeResponse.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void queryAsync(BridgeRequest bridgeRequest) throws RemoteException {
            // Only a request parcel is obtained, because a one-way transaction has no reply.
            Parcel data = Parcel.obtain();

            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (bridgeRequest != null) {
                    data.writeInt(1);
                    bridgeRequest.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }

                // FLAG_ONEWAY returns as soon as the transaction is sent, so no result or remote
                // exception comes back to this method.
                this.mRemote.transact(TRANSACTION_queryAsync, data, null, FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
