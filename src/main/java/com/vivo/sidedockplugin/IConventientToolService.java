package com.vivo.sidedockplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written Binder interface with a single call, isSupport(). Stub and Proxy must use the same
 * descriptor and transaction code as the remote side.
 */
public interface IConventientToolService extends IInterface {

    String DESCRIPTOR = "com.vivo.sidedockplugin.IConventientToolService";

    boolean isSupport() throws RemoteException;

    abstract class Stub extends Binder implements IConventientToolService {
        /**
         * Both ends must agree on this code, because the proxy sends it and onTransact dispatches
         * on it.
         */
        static final int TRANSACTION_isSupport = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder in the same process returns the local object directly, while a remote binder is
         * wrapped in a Proxy. A null binder gives null.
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
        public boolean onTransact(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry the interface token. INTERFACE_TRANSACTION lies outside this
            // range, so it is answered without the check.
            if (i >= FIRST_CALL_TRANSACTION && i <= LAST_CALL_TRANSACTION) { // 16777215
                parcel.enforceInterface(DESCRIPTOR);
            }
            switch (i) {
                case TRANSACTION_isSupport:
                    boolean z = isSupport();
                    // The no-exception marker must precede the result, because the proxy calls
                    // readException() before readInt().
                    reply.writeNoException();
                    reply.writeInt(z ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, reply, flags);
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
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(IConventientToolService.Stub.TRANSACTION_isSupport, obtain, obtain2, 0);
                    obtain2.readException();
                    // Any non-zero int counts as supported.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Fallback that reports no support and has no binder.
     */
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
