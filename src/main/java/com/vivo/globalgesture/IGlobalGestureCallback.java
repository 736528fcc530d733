/*
 * Binder interface that delivers gesture notifications, each carried as a Bundle, to a listener. A
 * caller holding a remote IBinder gets a Proxy from Stub.asInterface; each Proxy method writes the
 * interface token and the Bundle into a Parcel and sends a one-way transaction. The receiving
 * Stub.onTransact checks the token, reads the Bundle back and calls the matching method of the
 * implementation. Both ends must agree on the descriptor, the transaction codes and the order of
 * values in the Parcel. Default does nothing, and _Parcel holds the null-aware Bundle encoding.
 */
package com.vivo.globalgesture;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IGlobalGestureCallback extends IInterface {
    /**
     * Written first by every Proxy call, enforced by Stub, and also the key asInterface looks up;
     * the remote end must use the same string.
     */
    String DESCRIPTOR = "com.vivo.globalgesture.IGlobalGestureCallback";

    public static abstract class Stub extends Binder implements IGlobalGestureCallback {
        /**
         * Transaction codes shared by Proxy and Stub; changing one breaks calls to or from any
         * peer still using the old value.
         */
        static final int TRANSACTION_onLongPressNotify = 3;

        static final int TRANSACTION_onSlideLongPressNotify = 4;

        static final int TRANSACTION_onSlideNotify = 2;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it, so
         * in-process callers of asInterface get it directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalGestureCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder
                    .queryLocalInterface(DESCRIPTOR);
            // A local object of this interface is used as is; anything else, such as a remote
            // binder, is wrapped in a Proxy that marshals every call.
            if (queryLocalInterface == null
                    || !(queryLocalInterface instanceof IGlobalGestureCallback)) {
                return new Proxy(iBinder);
            }
            return (IGlobalGestureCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user calls carry the interface token checked here.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each known code reads one marked Bundle, which may be null, and writes nothing to
            // reply because every Proxy call is one-way.
            switch (code) {
            case TRANSACTION_onSlideNotify:
                onSlideNotify((Bundle) _Parcel.readTypedObject(data,
                        Bundle.CREATOR));
                return true;
            case TRANSACTION_onLongPressNotify:
                onLongPressNotify((Bundle) _Parcel.readTypedObject(data,
                        Bundle.CREATOR));
                return true;
            case TRANSACTION_onSlideLongPressNotify:
                onSlideLongPressNotify((Bundle) _Parcel.readTypedObject(data,
                        Bundle.CREATOR));
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: holds the remote binder and turns each method call into a transaction.
         */
        private static class Proxy implements IGlobalGestureCallback {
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

            public void onSlideNotify(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, bundle, 0);
                    // FLAG_ONEWAY with a null reply parcel means the call returns without waiting
                    // for the receiver and gets no result back from it.
                    this.mRemote.transact(Stub.TRANSACTION_onSlideNotify, data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even if transact throws.
                    data.recycle();
                }
            }

            public void onLongPressNotify(Bundle bundle)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, bundle, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onLongPressNotify,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onSlideLongPressNotify(Bundle bundle)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, bundle, 0);
                    this.mRemote
                            .transact(Stub.TRANSACTION_onSlideLongPressNotify,
                                    data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onSlideNotify(Bundle bundle) throws RemoteException;

    void onLongPressNotify(Bundle bundle) throws RemoteException;

    void onSlideLongPressNotify(Bundle bundle) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null because no binder backs it.
     */
    public static class Default implements IGlobalGestureCallback {
        public void onSlideNotify(Bundle bundle) throws RemoteException {
        }

        public void onLongPressNotify(Bundle bundle) throws RemoteException {
        }

        public void onSlideLongPressNotify(Bundle bundle)
                throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    static class _Parcel {
        /**
         * Reads the 1/0 presence marker written by writeTypedObject: 0 yields null, and any other
         * value means the object follows and is built by the creator.
         */
        private static <T> T readTypedObject(Parcel parcel,
                Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T obj, int i) {
            // A null object becomes a lone 0 int, so the reader must use readTypedObject to stay
            // aligned.
            if (obj != null) {
                parcel.writeInt(1);
                obj.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
