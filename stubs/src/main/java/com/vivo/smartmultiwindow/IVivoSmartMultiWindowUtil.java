// Stand-in for the binder interface of the smart multi-window service,
// com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil (absent from android-all; no served
// package): AIDL-style Java interface with Stub/Proxy, holding the calls the app makes or
// overrides.
package com.vivo.smartmultiwindow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVivoSmartMultiWindowUtil extends IInterface {
    String DESCRIPTOR = "com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil";

    void exitSmartMultiWindow() throws RemoteException;

    void dismissSplitScreen(String from) throws RemoteException;

    abstract class Stub extends Binder implements IVivoSmartMultiWindowUtil {
        static final int TRANSACTION_exitSmartMultiWindow = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_dismissSplitScreen = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoSmartMultiWindowUtil asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVivoSmartMultiWindowUtil) {
                return (IVivoSmartMultiWindowUtil) iin;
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
                case TRANSACTION_exitSmartMultiWindow: {
                    data.enforceInterface(DESCRIPTOR);
                    exitSmartMultiWindow();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissSplitScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    String from = data.readString();
                    dismissSplitScreen(from);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVivoSmartMultiWindowUtil {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void exitSmartMultiWindow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_exitSmartMultiWindow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void dismissSplitScreen(String from) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(from);
                    mRemote.transact(TRANSACTION_dismissSplitScreen, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
