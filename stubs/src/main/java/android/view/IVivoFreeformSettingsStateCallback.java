// Stand-in for the binder interface of the vendor window manager's small-window settings callback,
// android.view.IVivoFreeformSettingsStateCallback (absent from android-all; no served package):
// AIDL-style Java interface with Stub/Proxy, holding the calls the app makes or overrides.
package android.view;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVivoFreeformSettingsStateCallback extends IInterface {
    String DESCRIPTOR = "android.view.IVivoFreeformSettingsStateCallback";

    void onVivoFreeformSettingsState(int settingState) throws RemoteException;

    abstract class Stub extends Binder implements IVivoFreeformSettingsStateCallback {
        static final int TRANSACTION_onVivoFreeformSettingsState = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoFreeformSettingsStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVivoFreeformSettingsStateCallback) {
                return (IVivoFreeformSettingsStateCallback) iin;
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
                case TRANSACTION_onVivoFreeformSettingsState: {
                    data.enforceInterface(DESCRIPTOR);
                    int settingState = data.readInt();
                    onVivoFreeformSettingsState(settingState);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVivoFreeformSettingsStateCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onVivoFreeformSettingsState(int settingState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(settingState);
                    mRemote.transact(TRANSACTION_onVivoFreeformSettingsState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
