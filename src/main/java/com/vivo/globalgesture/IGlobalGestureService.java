/*
 * Binder interface of a gesture service. registerCallback sends a string, two ints, a Bundle and
 * an IGlobalGestureCallback; registerRegionCallback sends a string, a Region and an
 * IGlobalGestureRegionCallback; the remaining calls unregister, update the region or
 * pilferPointers by string. Stub.asInterface gives the local object or a Proxy, and each Proxy
 * method writes the interface token and its arguments into a Parcel and sends a one-way
 * transaction. Stub.onTransact checks the token and reads the arguments back in the same order.
 * Callbacks travel as strong binders and are rebuilt as callback interfaces on the receiving side.
 */
package com.vivo.globalgesture;

import android.graphics.Region;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IGlobalGestureService extends IInterface {
    /**
     * Written first by every Proxy call and enforced by onTransact for user calls; both ends must
     * use the same string.
     */
    String DESCRIPTOR = "com.vivo.globalgesture.IGlobalGestureService";

    public static abstract class Stub extends Binder implements IGlobalGestureService {
        /**
         * Codes 2 to 7 shared by Proxy and Stub; a case in onTransact and its Proxy method must
         * use the same constant, or calls reach the wrong method.
         */
        static final int TRANSACTION_pilferPointers = 7;

        static final int TRANSACTION_registerCallback = 2;

        static final int TRANSACTION_registerRegionCallback = 4;

        static final int TRANSACTION_unregisterCallback = 3;

        static final int TRANSACTION_unregisterRegionCallback = 5;

        static final int TRANSACTION_updateGestureRegion = 6;

        /**
         * attachInterface lets in-process asInterface calls get this object directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalGestureService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder
                    .queryLocalInterface(DESCRIPTOR);
            // Anything other than a local implementation of this interface is wrapped in a Proxy.
            if (queryLocalInterface == null
                    || !(queryLocalInterface instanceof IGlobalGestureService)) {
                return new Proxy(iBinder);
            }
            return (IGlobalGestureService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
            case TRANSACTION_registerCallback:
                // Java evaluates arguments left to right, so these reads run in the order
                // Proxy.registerCallback writes: string, int, int, marked Bundle, then the
                // callback binder.
                registerCallback(data.readString(), data.readInt(),
                        data.readInt(), (Bundle) _Parcel.readTypedObject(
                                data, Bundle.CREATOR),
                        IGlobalGestureCallback.Stub.asInterface(
                                data.readStrongBinder()));
                return true;
            case TRANSACTION_unregisterCallback:
                unregisterCallback(data.readString(), data.readInt(),
                        data.readInt());
                return true;
            case TRANSACTION_registerRegionCallback:
                // Read order string, marked Region, region callback binder matches
                // Proxy.registerRegionCallback.
                registerRegionCallback(data.readString(),
                        (Region) _Parcel.readTypedObject(data,
                                Region.CREATOR),
                        IGlobalGestureRegionCallback.Stub.asInterface(
                                data.readStrongBinder()));
                return true;
            case TRANSACTION_unregisterRegionCallback:
                unregisterRegionCallback(data.readString());
                return true;
            case TRANSACTION_updateGestureRegion:
                // The Region comes through the 0/1 marker, so a null Region sent by the caller is
                // passed on as null.
                updateGestureRegion(data.readString(),
                        (Region) _Parcel.readTypedObject(data,
                                Region.CREATOR));
                return true;
            case TRANSACTION_pilferPointers:
                pilferPointers(data.readString());
                return true;
            default:
                // Unknown codes fall to Binder's default handling; no known case writes to reply,
                // since every call is one-way.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the service; every method obtains a Parcel, writes token and arguments,
         * sends a one-way transaction with no reply parcel and recycles the Parcel in finally.
         */
        private static class Proxy implements IGlobalGestureService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void registerCallback(String str, int i, int i2,
                    Bundle bundle, IGlobalGestureCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This write order is the contract read back in Stub.onTransact; reordering or
                    // adding a value here without the same change there shifts every later read.
                    data.writeString(str);
                    data.writeInt(i);
                    data.writeInt(i2);
                    _Parcel.writeTypedObject(data, bundle, 0);
                    // Writes the callback's binder so the receiver can call back into it; a null
                    // callback is written as a null binder.
                    data.writeStrongInterface(callback);
                    // One-way: returns once the transaction is sent, without waiting for the
                    // service to handle it.
                    this.mRemote.transact(Stub.TRANSACTION_registerCallback,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void unregisterCallback(String str, int i, int i2)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    data.writeInt(i);
                    data.writeInt(i2);
                    // Only the string and two ints are sent; no Bundle or callback.
                    this.mRemote.transact(Stub.TRANSACTION_unregisterCallback,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void registerRegionCallback(String str, Region region,
                    IGlobalGestureRegionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    // A null Region is sent as a lone 0 marker.
                    _Parcel.writeTypedObject(data, region, 0);
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(
                            Stub.TRANSACTION_registerRegionCallback, data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void unregisterRegionCallback(String str)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    this.mRemote.transact(
                            Stub.TRANSACTION_unregisterRegionCallback,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void updateGestureRegion(String str, Region region)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    // Same string-then-marked-Region layout as registerRegionCallback, without the
                    // callback.
                    _Parcel.writeTypedObject(data, region, 0);
                    this.mRemote.transact(Stub.TRANSACTION_updateGestureRegion,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void pilferPointers(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the string; as a one-way call it returns before the service
                    // acts on it.
                    data.writeString(str);
                    this.mRemote.transact(Stub.TRANSACTION_pilferPointers,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void registerCallback(String str, int i, int i2, Bundle bundle,
                          IGlobalGestureCallback callback) throws RemoteException;

    void unregisterCallback(String str, int i, int i2) throws RemoteException;

    void registerRegionCallback(String str, Region region, IGlobalGestureRegionCallback callback)
            throws RemoteException;

    void unregisterRegionCallback(String str) throws RemoteException;

    void updateGestureRegion(String str, Region region) throws RemoteException;

    void pilferPointers(String str) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null since no binder backs it.
     */
    public static class Default implements IGlobalGestureService {
        public void registerCallback(String str, int i, int i2, Bundle bundle,
                                     IGlobalGestureCallback callback) throws RemoteException {
        }

        public void unregisterCallback(String str, int i, int i2)
                throws RemoteException {
        }

        public void registerRegionCallback(String str, Region region, IGlobalGestureRegionCallback callback)
                throws RemoteException {
        }

        public void unregisterRegionCallback(String str)
                throws RemoteException {
        }

        public void updateGestureRegion(String str, Region region)
                throws RemoteException {
        }

        public void pilferPointers(String str) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel,
                Parcelable.Creator<T> creator) {
            // A 0 marker means null; any other value means a Region or Bundle follows and is built
            // by its creator.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T obj, int i) {
            // Writes a 1 marker and the object, or a lone 0 for null, matching readTypedObject.
            if (obj != null) {
                parcel.writeInt(1);
                obj.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
