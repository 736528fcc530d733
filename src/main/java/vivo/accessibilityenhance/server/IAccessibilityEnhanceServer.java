/*
 * Submits an action, packed as a Bundle, together with an IAccessibilityEnhanceCallback that the
 * receiver can later call with an AccessibilityEnhanceInfo. The Proxy writes the token, the Bundle
 * with a presence flag and then the callback's binder, and waits for the reply. Stub.onTransact
 * reads them in that order, turns the binder back into a callback through
 * IAccessibilityEnhanceCallback.Stub.asInterface and calls the concrete enhanceAccessibility. The
 * callback travels as a binder reference, so the receiver's calls on it reach the object the
 * client passed.
 */
package vivo.accessibilityenhance.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAccessibilityEnhanceServer extends IInterface {
    public static final String DESCRIPTOR = "vivo.accessibilityenhance.server.IAccessibilityEnhanceServer";

    void enhanceAccessibility(Bundle action, IAccessibilityEnhanceCallback callback) throws RemoteException;

    public static class Default implements IAccessibilityEnhanceServer {
        @Override
        public void enhanceAccessibility(Bundle action, IAccessibilityEnhanceCallback callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IAccessibilityEnhanceServer {
        static final int TRANSACTION_enhanceAccessibility = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an vivo.accessibilityenhance.server.IAccessibilityEnhanceServer interface,
         * generating a proxy if needed.
         */
        public static IAccessibilityEnhanceServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAccessibilityEnhanceServer) {
                return (IAccessibilityEnhanceServer) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code in the call range must carry this token, so a Parcel built for another
            // interface is rejected before the Bundle or binder is read.
            if (code >= TRANSACTION_enhanceAccessibility && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_enhanceAccessibility:
                    // The Bundle is read before the binder, matching the Proxy's write order. A
                    // null binder becomes a null callback, a binder from this process becomes the
                    // local callback object, and any other binder is wrapped in a callback Proxy.
                    this.enhanceAccessibility(_Parcel.readTypedObject(data, Bundle.CREATOR), IAccessibilityEnhanceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccessibilityEnhanceServer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void enhanceAccessibility(Bundle action, IAccessibilityEnhanceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null action is written as a lone 0 and reaches the Stub as null, not as an
                    // empty Bundle.
                    _Parcel.writeTypedObject(data, action, 0);
                    // Writes the callback's binder, or null for a null callback. A Default
                    // callback, whose asBinder returns null, therefore also arrives as null.
                    data.writeStrongInterface(callback);
                    // Flags 0 makes this call blocking: the caller waits until
                    // enhanceAccessibility returns on the receiving side, and then readException
                    // rethrows any exception recorded in the reply.
                    mRemote.transact(TRANSACTION_enhanceAccessibility, data, reply, 0);
                    reply.readException();
                } finally {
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
