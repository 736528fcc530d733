/*
 * Binder interface exposing one boolean query, isSupport, across processes. Stub is the service
 * side: it checks the interface token and answers by transaction code. asInterface gives callers
 * either the local Stub itself or a Proxy that marshals the call over the IBinder. Default reports
 * no support and has no binder.
 */
package com.vivo.sidedockplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConventientToolService extends IInterface {

    String DESCRIPTOR = "com.vivo.sidedockplugin.IConventientToolService";

    boolean isSupport() throws RemoteException;

    abstract class Stub extends Binder implements IConventientToolService {
        /**
         * Both sides must use this same code, one past the first user transaction code.
         */
        static final int TRANSACTION_isSupport = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, which skips parceling;
         * otherwise wraps it in a Proxy. A null binder yields null.
         */
        public static IConventientToolService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iinterface != null && iinterface instanceof IConventientToolService){
                    return (IConventientToolService) iinterface;
                }
                return new IConventientToolService.Stub.Proxy(binder);
            } else {
                return null;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_isSupport:
                    boolean supported = isSupport();
                    // The status header goes before the result so that Proxy's readException reads
                    // it first; the boolean travels as 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder(){
            return this;
        }

        private static  class Proxy implements IConventientToolService{
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                boolean supported = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Token, call and read order mirror onTransact. readException rethrows a
                    // failure reported by the service, and the finally block returns both parcels
                    // to the pool on every path.
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(IConventientToolService.Stub.TRANSACTION_isSupport, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    return supported;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements IConventientToolService {
        @Override
        public boolean isSupport() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
