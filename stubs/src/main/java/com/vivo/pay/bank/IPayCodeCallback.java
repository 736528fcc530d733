// Stand-in for the binder interface of the pay-code service's callback,
// com.vivo.pay.bank.IPayCodeCallback (the app only passes it on) (absent from android-all; no
// served package): AIDL-style Java interface with Stub/Proxy, holding the calls the app makes or
// overrides.
package com.vivo.pay.bank;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPayCodeCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.pay.bank.IPayCodeCallback";

    abstract class Stub extends Binder implements IPayCodeCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPayCodeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPayCodeCallback) {
                return (IPayCodeCallback) iin;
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
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPayCodeCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
