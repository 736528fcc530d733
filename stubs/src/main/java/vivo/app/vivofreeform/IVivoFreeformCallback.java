// Stand-in for the binder interface of the vendor small-window (freeform) manager's callback,
// vivo.app.vivofreeform.IVivoFreeformCallback (absent from android-all; no served package): AIDL-
// style Java interface with Stub/Proxy, holding the calls the app makes or overrides.
package vivo.app.vivofreeform;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

public interface IVivoFreeformCallback extends IInterface {
    String DESCRIPTOR = "vivo.app.vivofreeform.IVivoFreeformCallback";

    void onVivoFreeformPersistenceMapChanged(List<Bundle> vivoFreeformTaskList) throws RemoteException;

    void onVivoFreeformStateChanged(int state, VivoFreeformTaskInfo vivoFreeformTaskInfo) throws RemoteException;

    void onVivoFreeformAdded(boolean xSpaceApp, int taskId) throws RemoteException;

    void onVivoFreeformRemoved(boolean xSpaceApp, int taskId) throws RemoteException;

    void onMovableIconShowOrHideDescriptions(boolean shownOrHidden) throws RemoteException;

    void notifyVivoFreeFormMinimizeStatus(Bundle minimizeStatusData) throws RemoteException;

    void getMaxVivoFreeformNum(int num) throws RemoteException;

    void onVivoFreeformFocusChanged(int taskId) throws RemoteException;

    void onVivoFreeformMinimized(ComponentName activityName, int userId, int minimizeReason) throws RemoteException;

    void onVivoFreeformUnMinimized(int taskId) throws RemoteException;

    abstract class Stub extends Binder implements IVivoFreeformCallback {
        static final int TRANSACTION_onVivoFreeformPersistenceMapChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onVivoFreeformStateChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onVivoFreeformAdded = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onVivoFreeformRemoved = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onMovableIconShowOrHideDescriptions = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyVivoFreeFormMinimizeStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getMaxVivoFreeformNum = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onVivoFreeformFocusChanged = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onVivoFreeformMinimized = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onVivoFreeformUnMinimized = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoFreeformCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVivoFreeformCallback) {
                return (IVivoFreeformCallback) iin;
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
                case TRANSACTION_onVivoFreeformPersistenceMapChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Bundle> vivoFreeformTaskList = data.createTypedArrayList(Bundle.CREATOR);
                    onVivoFreeformPersistenceMapChanged(vivoFreeformTaskList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVivoFreeformStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    VivoFreeformTaskInfo vivoFreeformTaskInfo = data.readTypedObject(VivoFreeformTaskInfo.CREATOR);
                    onVivoFreeformStateChanged(state, vivoFreeformTaskInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVivoFreeformAdded: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean xSpaceApp = data.readInt() != 0;
                    int taskId = data.readInt();
                    onVivoFreeformAdded(xSpaceApp, taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVivoFreeformRemoved: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean xSpaceApp = data.readInt() != 0;
                    int taskId = data.readInt();
                    onVivoFreeformRemoved(xSpaceApp, taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMovableIconShowOrHideDescriptions: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean shownOrHidden = data.readInt() != 0;
                    onMovableIconShowOrHideDescriptions(shownOrHidden);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyVivoFreeFormMinimizeStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle minimizeStatusData = data.readTypedObject(Bundle.CREATOR);
                    notifyVivoFreeFormMinimizeStatus(minimizeStatusData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMaxVivoFreeformNum: {
                    data.enforceInterface(DESCRIPTOR);
                    int num = data.readInt();
                    getMaxVivoFreeformNum(num);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVivoFreeformFocusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    onVivoFreeformFocusChanged(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVivoFreeformMinimized: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName activityName = data.readTypedObject(ComponentName.CREATOR);
                    int userId = data.readInt();
                    int minimizeReason = data.readInt();
                    onVivoFreeformMinimized(activityName, userId, minimizeReason);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVivoFreeformUnMinimized: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    onVivoFreeformUnMinimized(taskId);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVivoFreeformCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onVivoFreeformPersistenceMapChanged(List<Bundle> vivoFreeformTaskList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(vivoFreeformTaskList);
                    mRemote.transact(TRANSACTION_onVivoFreeformPersistenceMapChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVivoFreeformStateChanged(int state, VivoFreeformTaskInfo vivoFreeformTaskInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeTypedObject(vivoFreeformTaskInfo, 0);
                    mRemote.transact(TRANSACTION_onVivoFreeformStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVivoFreeformAdded(boolean xSpaceApp, int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(xSpaceApp ? 1 : 0);
                    data.writeInt(taskId);
                    mRemote.transact(TRANSACTION_onVivoFreeformAdded, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVivoFreeformRemoved(boolean xSpaceApp, int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(xSpaceApp ? 1 : 0);
                    data.writeInt(taskId);
                    mRemote.transact(TRANSACTION_onVivoFreeformRemoved, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMovableIconShowOrHideDescriptions(boolean shownOrHidden) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(shownOrHidden ? 1 : 0);
                    mRemote.transact(TRANSACTION_onMovableIconShowOrHideDescriptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyVivoFreeFormMinimizeStatus(Bundle minimizeStatusData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(minimizeStatusData, 0);
                    mRemote.transact(TRANSACTION_notifyVivoFreeFormMinimizeStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getMaxVivoFreeformNum(int num) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(num);
                    mRemote.transact(TRANSACTION_getMaxVivoFreeformNum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVivoFreeformFocusChanged(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    mRemote.transact(TRANSACTION_onVivoFreeformFocusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVivoFreeformMinimized(ComponentName activityName, int userId, int minimizeReason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(activityName, 0);
                    data.writeInt(userId);
                    data.writeInt(minimizeReason);
                    mRemote.transact(TRANSACTION_onVivoFreeformMinimized, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVivoFreeformUnMinimized(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    mRemote.transact(TRANSACTION_onVivoFreeformUnMinimized, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
