/*
 * Lets one process hand another an AccessibilityEnhanceInfo result through a single method,
 * onCallback. A caller wraps a remote IBinder with Stub.asInterface to get a Proxy, which writes
 * the interface token and the info, sends transaction 1 and waits for the reply. The receiving
 * Stub.onTransact checks the token, rebuilds the info through its CREATOR and calls the concrete
 * onCallback. The call is synchronous, so the caller blocks until the receiver's onCallback
 * returns.
 */
package vivo.accessibilityenhance.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAccessibilityEnhanceCallback extends IInterface {
    public static final String DESCRIPTOR = "vivo.accessibilityenhance.server.IAccessibilityEnhanceCallback";

    void onCallback(AccessibilityEnhanceInfo info) throws RemoteException;

    public static class Default implements IAccessibilityEnhanceCallback {
        @Override
        public void onCallback(AccessibilityEnhanceInfo info) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IAccessibilityEnhanceCallback {
        static final int TRANSACTION_onCallback = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an vivo.accessibilityenhance.server.IAccessibilityEnhanceCallback interface,
         * generating a proxy if needed.
         */
        public static IAccessibilityEnhanceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A Stub in this process is returned as is, so onCallback then runs directly on the
            // calling thread with the caller's own info object, not a Parcel copy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAccessibilityEnhanceCallback) {
                return (IAccessibilityEnhanceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code in the call range must carry this interface's token; a Parcel built for
            // another interface fails here before the info is read.
            if (code >= TRANSACTION_onCallback && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onCallback:
                    // A null info sent by the Proxy arrives here as null. writeNoException is
                    // reached only after onCallback returns normally.
                    this.onCallback((AccessibilityEnhanceInfo) _Parcel.readTypedObject(data, AccessibilityEnhanceInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccessibilityEnhanceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onCallback(AccessibilityEnhanceInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, info, 0);
                    // Flags 0 makes the call two-way: transact blocks until the receiver has
                    // filled reply.
                    mRemote.transact(TRANSACTION_onCallback, data, reply, 0);
                    // Consumes the status header the Stub wrote with writeNoException, and
                    // rethrows if the reply records an exception instead.
                    reply.readException();
                } finally {
                    // Both Parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    public class _Parcel {
        private static <T> T readTypedObject(Parcel data, Parcelable.Creator<T> c) {
            if (data.readInt() != 0) {
                return c.createFromParcel(data);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel data, T value, int parcelableFlags) {
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, parcelableFlags);
            } else {
                data.writeInt(0);
            }
        }
    }
}
