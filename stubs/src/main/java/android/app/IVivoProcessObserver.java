// Stand-in for the binder interface of the vendor activity manager's process observer,
// android.app.IVivoProcessObserver (absent from android-all; no served package): AIDL-style Java
// interface with Stub/Proxy, holding the calls the app makes or overrides.
package android.app;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVivoProcessObserver extends IInterface {
    String DESCRIPTOR = "android.app.IVivoProcessObserver";

    void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String processName, String packageName, ComponentName cpn) throws RemoteException;

    void onForegroundServicesChanged(int pid, int uid, int serviceTypes, String processName, String packageName) throws RemoteException;

    void onProcessDied(int pid, int uid, String processName, String packageName) throws RemoteException;

    void onProcessCreated(int pid, int uid, String processName, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IVivoProcessObserver {
        static final int TRANSACTION_onForegroundActivitiesChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onForegroundServicesChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onProcessDied = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProcessCreated = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoProcessObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVivoProcessObserver) {
                return (IVivoProcessObserver) iin;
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
                case TRANSACTION_onForegroundActivitiesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int uid = data.readInt();
                    boolean foregroundActivities = data.readInt() != 0;
                    String processName = data.readString();
                    String packageName = data.readString();
                    ComponentName cpn = data.readTypedObject(ComponentName.CREATOR);
                    onForegroundActivitiesChanged(pid, uid, foregroundActivities, processName, packageName, cpn);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onForegroundServicesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int uid = data.readInt();
                    int serviceTypes = data.readInt();
                    String processName = data.readString();
                    String packageName = data.readString();
                    onForegroundServicesChanged(pid, uid, serviceTypes, processName, packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessDied: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int uid = data.readInt();
                    String processName = data.readString();
                    String packageName = data.readString();
                    onProcessDied(pid, uid, processName, packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    int uid = data.readInt();
                    String processName = data.readString();
                    String packageName = data.readString();
                    onProcessCreated(pid, uid, processName, packageName);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVivoProcessObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String processName, String packageName, ComponentName cpn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeInt(foregroundActivities ? 1 : 0);
                    data.writeString(processName);
                    data.writeString(packageName);
                    data.writeTypedObject(cpn, 0);
                    mRemote.transact(TRANSACTION_onForegroundActivitiesChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onForegroundServicesChanged(int pid, int uid, int serviceTypes, String processName, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeInt(serviceTypes);
                    data.writeString(processName);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_onForegroundServicesChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessDied(int pid, int uid, String processName, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeString(processName);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_onProcessDied, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessCreated(int pid, int uid, String processName, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pid);
                    data.writeInt(uid);
                    data.writeString(processName);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_onProcessCreated, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
