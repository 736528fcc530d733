/*
 * Binder interface that forwards single MotionEvents to a listener. Stub.asInterface returns the
 * local object or a Proxy; the Proxy writes the interface token and the event into a Parcel and
 * sends it one-way, and Stub.onTransact checks the token, reads the event and calls onMotionEvent.
 * Default ignores events and _Parcel encodes a nullable Parcelable behind a 1/0 marker.
 */
package com.vivo.globalgesture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * @description Touch Listener Interface
 */
public interface IGlobalGestureRegionCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.globalgesture.IGlobalGestureRegionCallback";

    public static abstract class Stub extends Binder implements
            IGlobalGestureRegionCallback {
        /**
         * The only call code; Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_onMotionEvent = 2;

        /**
         * attachInterface lets in-process asInterface calls get this object directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalGestureRegionCallback asInterface(
                IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder
                    .queryLocalInterface(DESCRIPTOR);
            // Anything other than a local implementation of this interface is wrapped in a Proxy.
            if (queryLocalInterface == null
                    || !(queryLocalInterface instanceof IGlobalGestureRegionCallback)) {
                return new Proxy(iBinder);
            }
            return (IGlobalGestureRegionCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Token enforcement covers only the user call range, so the descriptor query below is
            // answered without a token.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Descriptor query. Codes other than onMotionEvent go to Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onMotionEvent) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A null event sent by Proxy arrives here as null through the 0 marker.
                onMotionEvent((MotionEvent) _Parcel.readTypedObject(data,
                        MotionEvent.CREATOR));
                return true;
            }
        }

        private static class Proxy implements IGlobalGestureRegionCallback {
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

            /**
             * Writes in the order Stub reads: token, then the marked event; one-way, so the call
             * does not wait for the receiver.
             */
            public void onMotionEvent(MotionEvent motionEvent)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, motionEvent, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onMotionEvent,
                            data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }

    void onMotionEvent(MotionEvent motionEvent) throws RemoteException;

    /**
     * Ignores events; asBinder returns null since no binder backs it.
     */
    public static class Default implements IGlobalGestureRegionCallback {
        public void onMotionEvent(MotionEvent motionEvent)
                throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel,
                Parcelable.Creator<T> creator) {
            // Any non-zero marker means an object follows; 0 means null.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T obj, int i) {
            // The flags i go straight to writeToParcel; every caller here passes 0.
            if (obj != null) {
                parcel.writeInt(1);
                obj.writeToParcel(parcel, i);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
