// Stand-in for the binder interface of the content catcher service,
// com.vivo.contentcatcher.server.IContentCatcherServer (absent from android-all; no served
// package): AIDL-style Java interface with Stub/Proxy, holding the calls the app makes or
// overrides.
package com.vivo.contentcatcher.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContentCatcherServer extends IInterface {
    String DESCRIPTOR = "com.vivo.contentcatcher.server.IContentCatcherServer";

    void grabWholePage(Bundle bundle, IContentCatcherListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IContentCatcherServer {
        static final int TRANSACTION_grabWholePage = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IContentCatcherServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IContentCatcherServer) {
                return (IContentCatcherServer) iin;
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
                case TRANSACTION_grabWholePage: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = data.readTypedObject(Bundle.CREATOR);
                    IContentCatcherListener listener = IContentCatcherListener.Stub.asInterface(data.readStrongBinder());
                    grabWholePage(bundle, listener);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IContentCatcherServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void grabWholePage(Bundle bundle, IContentCatcherListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(bundle, 0);
                    data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_grabWholePage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
