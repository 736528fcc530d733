/*
 * Lets one process tell another that an activity was resumed or paused, passing a user id, a
 * display id and the activity's ComponentName. A caller wraps a remote IBinder with
 * Stub.asInterface to get a Proxy, which packs the arguments into a Parcel and sends them without
 * waiting. On the receiving side, Stub.onTransact unpacks them in the same order and calls the
 * concrete method. Both sides must agree on DESCRIPTOR, on both transaction codes and on the
 * argument order.
 */
package vivo.accessibilityenhance;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IActivityObserverCompat extends IInterface {
    /**
     * Written before every call's arguments and checked by the receiving Stub, so a Parcel built
     * for another interface is rejected before any argument is read.
     */
    public static final String DESCRIPTOR = "vivo.accessibilityenhance.IActivityObserverCompat";

    void activityPaused(int userId, int displayId, ComponentName componentName) throws RemoteException;

    void activityResumed(int userId, int displayId, ComponentName componentName) throws RemoteException;

    public static class Default implements IActivityObserverCompat {
        @Override
        public void activityResumed(int userId, int displayId, ComponentName componentName) throws RemoteException {
        }

        @Override
        public void activityPaused(int userId, int displayId, ComponentName componentName) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IActivityObserverCompat {
        /**
         * These codes alone tell the two events apart on the wire; if the sender and receiver
         * disagree, a pause would be delivered as a resume.
         */
        static final int TRANSACTION_activityPaused = 2;
        static final int TRANSACTION_activityResumed = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an vivo.accessibilityenhance.IActivityObserverCompat interface,
         * generating a proxy if needed.
         */
        public static IActivityObserverCompat asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, this returns the Stub itself and calls go
            // straight to it with no Parcel; only a remote binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IActivityObserverCompat) {
                return (IActivityObserverCompat) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 up to LAST_CALL_TRANSACTION are user calls, so their Parcel must start
            // with the matching token, and enforceInterface throws on a mismatch.
            if (code >= TRANSACTION_activityResumed && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_activityResumed:
                    // Java evaluates arguments left to right, so the first readInt is the user id
                    // and the second the display id, matching the Proxy's write order; reply stays
                    // untouched because these calls are one-way.
                    this.activityResumed(data.readInt(), data.readInt(), (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR));
                    return true;
                case TRANSACTION_activityPaused:
                    this.activityPaused(data.readInt(), data.readInt(), (ComponentName) _Parcel.readTypedObject(data, ComponentName.CREATOR));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IActivityObserverCompat {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void activityResumed(int userId, int displayId, ComponentName componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeInt(displayId);
                    _Parcel.writeTypedObject(data, componentName, 0);
                    // FLAG_ONEWAY with a null reply lets transact return without waiting, so an
                    // exception thrown by the receiver's activityResumed does not come back to
                    // this caller.
                    mRemote.transact(TRANSACTION_activityResumed, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void activityPaused(int userId, int displayId, ComponentName componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(userId);
                    data.writeInt(displayId);
                    _Parcel.writeTypedObject(data, componentName, 0);
                    mRemote.transact(TRANSACTION_activityPaused, data, null, FLAG_ONEWAY);
                } finally {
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
                // A non-null ComponentName is written as 1 followed by its fields. A null one is
                // written as a lone 0, which readTypedObject turns back into null without calling
                // the Creator.
                data.writeInt(1);
                value.writeToParcel(data, parcelableFlags);
            } else {
                data.writeInt(0);
            }
        }
    }
}
