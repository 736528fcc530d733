// Stand-in for the binder interface of the smart multi-window dock-bar drag listener,
// com.vivo.smartmultiwindow.IVivoDockBarListener (absent from android-all; no served package):
// AIDL-style Java interface with Stub/Proxy, holding the calls the app makes or overrides.
package com.vivo.smartmultiwindow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVivoDockBarListener extends IInterface {
    String DESCRIPTOR = "com.vivo.smartmultiwindow.IVivoDockBarListener";

    void onDraggingStatusChanged(int event) throws RemoteException;

    abstract class Stub extends Binder implements IVivoDockBarListener {
        static final int TRANSACTION_onDraggingStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoDockBarListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVivoDockBarListener) {
                return (IVivoDockBarListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDraggingStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int event = data.readInt();
                    onDraggingStatusChanged(event);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVivoDockBarListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDraggingStatusChanged(int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    mRemote.transact(TRANSACTION_onDraggingStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
