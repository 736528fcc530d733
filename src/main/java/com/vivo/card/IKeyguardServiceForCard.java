/*
 * Binder contract between a card client and a keyguard service: register a callback, report card
 * visibility, start face or fingerprint unlock, forward touch events, dismiss or show the
 * keyguard, launch an app after dismissal, and query the security view type. Stub.asInterface
 * returns a local implementation or wraps a remote binder in Proxy, which writes the token and
 * arguments into a Parcel and sends a numbered transaction. Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the matching method. Every call except
 * getSecurityViewType is one-way, so callers get no reply or remote exception.
 */
package com.vivo.card;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.android.internal.policy.IKeyguardDismissCallback;



public interface IKeyguardServiceForCard extends android.os.IInterface {
    /**
     * No-op implementation: every void method does nothing, getSecurityViewType returns 0 and
     * asBinder returns null, so an instance has no binder that could be sent to another process.
     */
    public static class Default implements IKeyguardServiceForCard {
        @Override
        public void setCallback(IKeyguardCallbackForCard callback) throws RemoteException {
        }

        @Override
        public void cardShow(boolean state) throws RemoteException {
        }

        @Override
        public void startFaceUnlock(String s) throws RemoteException {
        }

        @Override
        public void startFingerUnlock(String s) throws RemoteException {
        }

        @Override
        public void callbackToSystemUI(MotionEvent motionEvent) throws RemoteException {
        }

        @Override
        public void requstDismissKeyguardApi() throws RemoteException {
        }

        @Override
        public void showBouncerOrDismiss() throws RemoteException {
        }

        @Override
        public void startAppAfterDismiss(IKeyguardDismissCallback callback, Bundle options) throws RemoteException {
        }

        @Override
        public void showKeyguardForCardpack() throws RemoteException {
        }

        @Override
        public void doKeyguard() throws RemoteException {
        }

        @Override
        public void startAppAfterDismissForCard(IKeyguardDismissCallback callback, Bundle options) throws RemoteException {
        }

        @Override
        public int getSecurityViewType() throws RemoteException {
            return 0;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Receiving side: a subclass implements the interface methods, and incoming parcels reach them
     * through onTransact.
     */
    public abstract static class Stub extends android.os.Binder implements IKeyguardServiceForCard
    {
        /**
         * Codes run from FIRST_CALL_TRANSACTION + 1 through + 12, and onTransact routes only by
         * this int, so both ends of a connection must use identical numbering or a call lands on
         * the wrong method.
         */
        static final int TRANSACTION_setCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cardShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startFaceUnlock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startFingerUnlock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_callbackToSystemUI = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_requstDismissKeyguardApi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_showBouncerOrDismiss = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_startAppAfterDismiss = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_showKeyguardForCardpack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_doKeyguard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_startAppAfterDismissForCard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getSecurityViewType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * Null in gives null out. If the binder lives in this process and was registered as this
         * interface type, the object itself is returned and calls skip parceling; otherwise each
         * call goes through a Proxy that marshals it.
         */
        public static IKeyguardServiceForCard asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IKeyguardServiceForCard))) {
                return (IKeyguardServiceForCard) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Unpacks an incoming call in the order Proxy wrote it and invokes the matching method on
         * this object.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // For codes in the user call range, enforceInterface reads the token Proxy wrote first
            // and rejects a parcel with a different descriptor before any argument is read.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION) &&
                    (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // INTERFACE_TRANSACTION lies outside the user call range, so it skips the token
                // check and is answered with the descriptor.
                case INTERFACE_TRANSACTION : {
                    reply.writeString(descriptor);
                    return true;
                }
                default:
                    break;
            }
            switch (code) {
                case TRANSACTION_setCallback: {
                    IKeyguardCallbackForCard _arg0;
                    // A null binder in the parcel becomes a null callback here, because
                    // asInterface maps null to null.
                    _arg0 = IKeyguardCallbackForCard.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(_arg0);
                    // One-way cases write nothing to reply; returning true only marks the code as
                    // handled.
                    return true;
                }
                case TRANSACTION_cardShow: {
                    boolean _arg0;
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads
                    // back as true.
                    _arg0 = (0 != data.readInt());
                    this.cardShow(_arg0);
                    return true;
                }
                case TRANSACTION_startFaceUnlock: {
                    String _arg0;
                    _arg0 = data.readString();
                    this.startFaceUnlock(_arg0);
                    return true;
                }
                case TRANSACTION_startFingerUnlock: {
                    String _arg0;
                    _arg0 = data.readString();
                    this.startFingerUnlock(_arg0);
                    return true;
                }
                case TRANSACTION_callbackToSystemUI: {
                    // The typed read consumes the presence int first, so a null event sent by
                    // Proxy arrives here as null.
                    this.callbackToSystemUI(_Parcel.readTypedObject(data, MotionEvent.CREATOR));
                    return true;
                }
                case TRANSACTION_requstDismissKeyguardApi: {
                    this.requstDismissKeyguardApi();
                    return true;
                }
                case TRANSACTION_showBouncerOrDismiss: {
                    this.showBouncerOrDismiss();
                    return true;
                }
                case TRANSACTION_startAppAfterDismiss: {
                    IKeyguardDismissCallback _arg0;
                    _arg0 = IKeyguardDismissCallback.Stub.asInterface(data.readStrongBinder());
                    // The callback binder is read before the Bundle because Proxy wrote them in
                    // that order; swapping either side would misread the parcel.
                    this.startAppAfterDismiss(_arg0, _Parcel.readTypedObject(data, Bundle.CREATOR));
                    return true;
                }
                case TRANSACTION_showKeyguardForCardpack: {
                    this.showKeyguardForCardpack();
                    return true;
                }
                case TRANSACTION_doKeyguard: {
                    this.doKeyguard();
                    return true;
                }
                case TRANSACTION_startAppAfterDismissForCard: {
                    IKeyguardDismissCallback _arg0;
                    _arg0 = IKeyguardDismissCallback.Stub.asInterface(data.readStrongBinder());
                    this.startAppAfterDismissForCard(_arg0, _Parcel.readTypedObject(data, Bundle.CREATOR));
                    return true;
                }
                case TRANSACTION_getSecurityViewType: {
                    int _result;
                    _result = this.getSecurityViewType();
                    // The only two-way case: writeNoException puts a status header ahead of the
                    // int so the caller's readException finds it first.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    // Codes not listed here fall through to the Binder base class handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side: each method marshals its arguments into a Parcel and transacts them over
         * mRemote.
         */
        private static class Proxy implements IKeyguardServiceForCard {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void setCallback(IKeyguardCallbackForCard callback) throws RemoteException {
                // The parcel is taken from a pool; the finally block returns it even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    // FLAG_ONEWAY with a null reply parcel means the call returns once the data is
                    // handed off, and nothing about the remote method's outcome comes back.
                    mRemote.transact(TRANSACTION_setCallback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void cardShow(boolean state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state ? 1 : 0);
                    mRemote.transact(TRANSACTION_cardShow, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void startFaceUnlock(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(TRANSACTION_startFaceUnlock, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void startFingerUnlock(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(TRANSACTION_startFingerUnlock, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void callbackToSystemUI(MotionEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 go to writeToParcel; a null event is encoded as a lone 0 int.
                    _Parcel.writeTypedObject(_data, event, 0);
                    mRemote.transact(TRANSACTION_callbackToSystemUI, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void requstDismissKeyguardApi() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_requstDismissKeyguardApi, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void showBouncerOrDismiss() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_showBouncerOrDismiss, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startAppAfterDismiss(IKeyguardDismissCallback callback, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObject(_data, extras, 0);
                    mRemote.transact(TRANSACTION_startAppAfterDismiss, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void showKeyguardForCardpack() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_showKeyguardForCardpack, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void doKeyguard() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_doKeyguard, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            public void startAppAfterDismissForCard(IKeyguardDismissCallback callback, Bundle extras) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObject(_data, extras, 0);
                    mRemote.transact(TRANSACTION_startAppAfterDismissForCard, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public int getSecurityViewType() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this call blocking: the thread waits until the remote
                    // onTransact has filled _reply.
                    mRemote.transact(TRANSACTION_getSecurityViewType, _data, _reply, 0);
                    // readException rethrows any exception recorded in the reply header, so the
                    // int is read only after a clean status.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels go back to the pool in finally; if a read threw, the return is
                    // skipped and the exception propagates.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface find this object, which lets
            // asInterface return it directly in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

    }

    /**
     * Nullable Parcelable encoding shared by Proxy and onTransact: an int 1 followed by the
     * object's fields, or a lone int 0 for null.
     */
    public static class _Parcel {
        // A leading int flags whether a non-null object follows.
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any nonzero flag counts as present; the creator must then read exactly the fields
            // writeToParcel wrote.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Written as the interface token on every call and checked by enforceInterface, so both ends
     * must use this exact string.
     */
    static final String DESCRIPTOR = "com.vivo.card.IKeyguardServiceForCard";

    /**
     * Proxy sends the callback as a strong binder, so the receiving side can call back into the
     * caller's process through it.
     */
    void setCallback(IKeyguardCallbackForCard keyguard) throws android.os.RemoteException;

    void cardShow(boolean state) throws android.os.RemoteException;

    void startFaceUnlock(String packageName) throws android.os.RemoteException;

    void startFingerUnlock(String packageName) throws android.os.RemoteException;

    void callbackToSystemUI(MotionEvent event) throws android.os.RemoteException;

    void requstDismissKeyguardApi() throws android.os.RemoteException;

    void showBouncerOrDismiss() throws android.os.RemoteException;

    void startAppAfterDismiss(IKeyguardDismissCallback keyguard, Bundle bundle) throws android.os.RemoteException;

    void showKeyguardForCardpack() throws android.os.RemoteException;

    void doKeyguard() throws android.os.RemoteException;

    void startAppAfterDismissForCard(IKeyguardDismissCallback keyguard, Bundle bundle) throws android.os.RemoteException;

    /**
     * The only method whose result crosses the process boundary back to the caller.
     */
    int getSecurityViewType() throws android.os.RemoteException;
}
