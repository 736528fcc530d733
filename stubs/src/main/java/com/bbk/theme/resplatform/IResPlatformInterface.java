// Stand-in for the binder interface of the theme app's resource platform service,
// com.bbk.theme.resplatform.IResPlatformInterface (absent from android-all; no served package):
// AIDL-style Java interface with Stub/Proxy, holding the calls the app makes or overrides.
package com.bbk.theme.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResPlatformInterface extends IInterface {
    String DESCRIPTOR = "com.bbk.theme.resplatform.IResPlatformInterface";

    void getLocalList(int resType, String param, IResPlatformClientCallback callback) throws RemoteException;

    void deleteResItem(int resType, String resId, IResPlatformClientCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IResPlatformInterface {
        static final int TRANSACTION_getLocalList = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_deleteResItem = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResPlatformInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IResPlatformInterface) {
                return (IResPlatformInterface) iin;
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
                case TRANSACTION_getLocalList: {
                    data.enforceInterface(DESCRIPTOR);
                    int resType = data.readInt();
                    String param = data.readString();
                    IResPlatformClientCallback callback = IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder());
                    getLocalList(resType, param, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteResItem: {
                    data.enforceInterface(DESCRIPTOR);
                    int resType = data.readInt();
                    String resId = data.readString();
                    IResPlatformClientCallback callback = IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder());
                    deleteResItem(resType, resId, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResPlatformInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getLocalList(int resType, String param, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resType);
                    data.writeString(param);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_getLocalList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteResItem(int resType, String resId, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resType);
                    data.writeString(resId);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_deleteResItem, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
