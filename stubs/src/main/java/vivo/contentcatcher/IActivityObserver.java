// Stand-in for the binder interface of the content catcher's activity observer,
// vivo.contentcatcher.IActivityObserver (absent from android-all; no served package): AIDL-style
// Java interface with Stub/Proxy, holding the calls the app makes or overrides.
package vivo.contentcatcher;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Two binder calls each carry a process id, a user id and a component. Stub turns incoming
 * transactions into calls on the two abstract methods. asInterface returns the local object when
 * the binder lives in this process, or else a Proxy that writes the same fields in the same order
 * and waits for the reply.
 */
public interface IActivityObserver extends IInterface {
    String DESCRIPTOR = "vivo.contentcatcher.IActivityObserver";

    void activityResumed(int pid, int uid, ComponentName component) throws RemoteException;

    void activityPaused(int pid, int uid, ComponentName component) throws RemoteException;

    abstract class Stub extends Binder implements IActivityObserver {
        static final int TRANSACTION_activityResumed = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_activityPaused = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IActivityObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IActivityObserver) {
                return (IActivityObserver) iin;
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
                case TRANSACTION_activityResumed: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int uid = data.readInt();
                    ComponentName component = data.readTypedObject(ComponentName.CREATOR);
                    activityResumed(pid, uid, component);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_activityPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int uid = data.readInt();
                    ComponentName component = data.readTypedObject(ComponentName.CREATOR);
                    activityPaused(pid, uid, component);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IActivityObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void activityResumed(int pid, int uid, ComponentName component) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeTypedObject(component, 0);
                    mRemote.transact(TRANSACTION_activityResumed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void activityPaused(int pid, int uid, ComponentName component) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeTypedObject(component, 0);
                    mRemote.transact(TRANSACTION_activityPaused, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
