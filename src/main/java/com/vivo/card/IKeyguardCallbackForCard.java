/*
 * Defines a Binder IPC contract, named by DESCRIPTOR, for one-way notifications: touch movement,
 * card function requests, dismiss outcomes, face and fingerprint results, password and keyguard
 * state, and invalidated screen areas. A sender gets an instance from Stub.asInterface and calls a
 * method. Across processes, Proxy writes the interface token and the arguments into a Parcel and
 * sends it under a fixed transaction code. On the receiving side, a Stub subclass gets that Parcel
 * in onTransact, checks the token, reads the arguments in the same order and runs its own
 * implementation. Proxy writes and Stub reads must stay in step argument by argument, and both
 * sides must share the transaction numbering; Default gives no-op bodies for every method.
 */
package com.vivo.card;

/**
 * 提供给锁屏界面调用的接口文件.
 */
public interface IKeyguardCallbackForCard extends android.os.IInterface {
    /**
     * Interface token written first into every outgoing Parcel and checked by enforceInterface on
     * receipt; it is also the key that attachInterface and queryLocalInterface match on, so a
     * different value on the two sides makes every call in the user call range fail on the
     * receiving end.
     */
    java.lang.String DESCRIPTOR = "com.vivo.card.IKeyguardCallbackForCard";

    /**
     * Default implementation for IKeyguardCallbackForCard.
     */
    public static class Default implements com.vivo.card.IKeyguardCallbackForCard {
        /**
         * Default supplies empty bodies for every method, so holding one gives an object that
         * accepts all notifications and does nothing; its asBinder returns null because no Binder
         * backs it, so code that asks it for a Binder gets null.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void handleTouchMove(float delta) throws android.os.RemoteException {
        }

        @Override
        public void notifyCardpackFaceResult(int userId, boolean timeout) throws android.os.RemoteException {
        }

        @Override
        public void notifyCardpackFingerResult(java.lang.String cardPackage, boolean timeout)
                throws android.os.RemoteException {
        }

        @Override
        public void notifyInvalidateArea(int width, int height) throws android.os.RemoteException {
        }

        @Override
        public void notifyKeyguardFingerShow(boolean isFingerUnlock) throws android.os.RemoteException {
        }

        @Override
        public void notifyKeyguardShowing(boolean keyguardShowing) throws android.os.RemoteException {
        }

        @Override
        public void notifyLockScreenStopPosition(int position) throws android.os.RemoteException {
        }

        @Override
        public void notifyPasswordDismissOrRemove(boolean verify) throws android.os.RemoteException {
        }

        @Override
        public void notifyPasswordType(java.lang.String passwordType) throws android.os.RemoteException {
        }

        @Override
        public void notifyQsExpansion(boolean expanded) throws android.os.RemoteException {
        }

        @Override
        public void notifySecurityViewType(int viewType) throws android.os.RemoteException {
        }

        @Override
        public void notifyStayKeyguard(boolean stayKeyguard) throws android.os.RemoteException {
        }

        @Override
        public void onDismissCancelled() throws android.os.RemoteException {
        }

        @Override
        public void onDismissError() throws android.os.RemoteException {
        }

        @Override
        public void onDismissSucceeded() throws android.os.RemoteException {
        }

        @Override
        public void onPasswordShowed(boolean showed) throws android.os.RemoteException {
        }

        @Override
        public void startCardFunction(java.lang.String cardFunction) throws android.os.RemoteException {
        }

        @Override
        public void updateInvalidateArea(java.lang.String text, int rectX, int rectY, int rectW, int rectH)
                throws android.os.RemoteException {
        }

        @Override
        public void updatePasswordErrorTips(java.lang.String errorTip) throws android.os.RemoteException {
        }

        @Override
        public void updatePasswordInput(int size) throws android.os.RemoteException {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder
            implements com.vivo.card.IKeyguardCallbackForCard {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this Binder,
            // as used in asInterface, hands back the stub itself instead of a proxy when caller
            // and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.card.IKeyguardCallbackForCard interface,
         * generating a proxy if needed.
         */
        public static com.vivo.card.IKeyguardCallbackForCard asInterface(
                android.os.IBinder obj) {
            // A null Binder yields null rather than a proxy, so callers of asInterface must check
            // the result before calling any method on it.
            if ((obj == null)) {
                return null;
            }
            // Looks for a local implementation registered under DESCRIPTOR; within the same
            // process this finds the Stub, and calls then run directly on it with no parceling and
            // no one-way queuing.
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // The instanceof check rejects a local object registered under this descriptor that
            // does not implement the interface; in that case, or when the Binder is remote,
            // control falls through to building a proxy.
            if (((iin != null)
                    && (iin instanceof com.vivo.card.IKeyguardCallbackForCard))) {
                return ((com.vivo.card.IKeyguardCallbackForCard) iin);
            }
            // A new Proxy is made on every call for a remote Binder; it holds nothing but that
            // Binder, so several proxies built for one Binder all send to the same remote object.
            return new com.vivo.card.IKeyguardCallbackForCard.Stub.Proxy(
                    obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own Binder, so passing an implementation to another process sends
            // this object and incoming transactions land in onTransact below.
            return this;
        }

        /**
         * Dispatches an incoming transaction: the code picks the method, arguments are read from
         * data in exactly the order the Proxy wrote them, and the implementation is called.
         * Nothing is written to reply for the interface methods, which matches the Proxy passing a
         * null reply with FLAG_ONEWAY. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Only codes inside the user call range carry the interface token; system codes such
            // as INTERFACE_TRANSACTION are sent without one, so checking them here would fail.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION)
                    && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                // Reads and checks the token the Proxy wrote with writeInterfaceToken; a
                // mismatched descriptor makes this throw, so no case below runs on data meant for
                // another interface.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query from the Binder framework by writing DESCRIPTOR into
                // reply; this is the only case that writes anything to reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each case consumes the Parcel in write order; handleTouchMove reads a single
                // float, so a Proxy that wrote 12.5f delivers delta 12.5 here.
                case TRANSACTION_handleTouchMove: {
                    float arg0 = data.readFloat();
                    this.handleTouchMove(arg0);
                    return true;
                }
                case TRANSACTION_startCardFunction: {
                    java.lang.String arg0 = data.readString();
                    this.startCardFunction(arg0);
                    return true;
                }
                case TRANSACTION_onDismissSucceeded: {
                    this.onDismissSucceeded();
                    return true;
                }
                case TRANSACTION_onDismissError: {
                    this.onDismissError();
                    return true;
                }
                case TRANSACTION_onDismissCancelled: {
                    this.onDismissCancelled();
                    return true;
                }
                // Two values in sequence: the int user id first, then the timeout flag; swapping
                // these reads would take the flag as the id and the id as the flag.
                case TRANSACTION_notifyCardpackFaceResult: {
                    int arg0 = data.readInt();
                    // Booleans travel as ints, and any non-zero value reads as true, so the
                    // Proxy's 1 gives true and its 0 gives false.
                    boolean arg1 = (0 != data.readInt());
                    this.notifyCardpackFaceResult(arg0, arg1);
                    return true;
                }
                case TRANSACTION_notifyCardpackFingerResult: {
                    java.lang.String arg0 = data.readString();
                    boolean arg1 = (0 != data.readInt());
                    this.notifyCardpackFingerResult(arg0, arg1);
                    return true;
                }
                // Width is read before height, mirroring the Proxy's notifyInvalidateArea; a call
                // with 1080 and 300 arrives as width 1080, height 300.
                case TRANSACTION_notifyInvalidateArea: {
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    this.notifyInvalidateArea(arg0, arg1);
                    return true;
                }
                case TRANSACTION_updatePasswordInput: {
                    int arg0 = data.readInt();
                    this.updatePasswordInput(arg0);
                    return true;
                }
                case TRANSACTION_notifyLockScreenStopPosition: {
                    int arg0 = data.readInt();
                    this.notifyLockScreenStopPosition(arg0);
                    return true;
                }
                case TRANSACTION_updatePasswordErrorTips: {
                    java.lang.String arg0 = data.readString();
                    this.updatePasswordErrorTips(arg0);
                    return true;
                }
                case TRANSACTION_notifyPasswordType: {
                    java.lang.String arg0 = data.readString();
                    this.notifyPasswordType(arg0);
                    return true;
                }
                case TRANSACTION_notifyPasswordDismissOrRemove: {
                    boolean arg0 = (0 != data.readInt());
                    this.notifyPasswordDismissOrRemove(arg0);
                    return true;
                }
                case TRANSACTION_onPasswordShowed: {
                    boolean arg0 = (0 != data.readInt());
                    this.onPasswordShowed(arg0);
                    return true;
                }
                case TRANSACTION_notifyQsExpansion: {
                    boolean arg0 = (0 != data.readInt());
                    this.notifyQsExpansion(arg0);
                    return true;
                }
                case TRANSACTION_notifyKeyguardShowing: {
                    boolean arg0 = (0 != data.readInt());
                    this.notifyKeyguardShowing(arg0);
                    return true;
                }
                case TRANSACTION_notifyStayKeyguard: {
                    boolean arg0 = (0 != data.readInt());
                    this.notifyStayKeyguard(arg0);
                    return true;
                }
                // Five reads in order: the string, then x, y, width and height; a null string
                // written by the sender's writeString comes back as null from readString.
                case TRANSACTION_updateInvalidateArea: {
                    java.lang.String arg0 = data.readString();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    int arg3 = data.readInt();
                    int arg4 = data.readInt();
                    this.updateInvalidateArea(arg0, arg1, arg2, arg3, arg4);
                    return true;
                }
                case TRANSACTION_notifySecurityViewType: {
                    int arg0 = data.readInt();
                    this.notifySecurityViewType(arg0);
                    return true;
                }
                case TRANSACTION_notifyKeyguardFingerShow: {
                    boolean arg0 = (0 != data.readInt());
                    this.notifyKeyguardFingerShow(arg0);
                    return true;
                }
                // Any code not matched above goes to Binder's own onTransact, which handles the
                // standard system codes and returns false for an unknown user code.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy is the client side used when the implementation lives in another process: each
         * method packs its arguments into a Parcel and sends it to mRemote as a one-way
         * transaction.
         */
        private static class Proxy implements com.vivo.card.IKeyguardCallbackForCard {
            /**
             * The remote Binder that every call is sent to; it is assigned only in the
             * constructor.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote Binder rather than this proxy, so passing this object on
                // through IPC forwards the original remote object.
                return mRemote;
            }

            /**
             * Reports the same DESCRIPTOR the token carries, without any IPC.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shows the pattern every Proxy method follows: obtain a pooled Parcel, write the
             * token, write the arguments, transact, then recycle in finally.
             */
            @Override
            public void handleTouchMove(float delta) throws android.os.RemoteException {
                // Parcel.obtain takes a Parcel from a pool; the finally block returns it even when
                // transact throws RemoteException, so a dead remote does not leak Parcels.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token must come before any argument, because the Stub's enforceInterface
                    // reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(delta);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // remote method to run, so exceptions thrown by the implementation never reach
                    // this caller; a RemoteException can still come from the transport, for
                    // example when the remote process has died.
                    mRemote.transact(Stub.TRANSACTION_handleTouchMove, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startCardFunction(java.lang.String cardFunction)
                    throws android.os.RemoteException {
                // A null cardFunction is written as a null string and arrives in the Stub as null,
                // so the implementation must handle that case itself.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cardFunction);
                    mRemote.transact(Stub.TRANSACTION_startCardFunction, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDismissSucceeded() throws android.os.RemoteException {
                // Methods without arguments send only the interface token; the transaction code
                // alone tells the Stub which callback to run.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDismissSucceeded, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDismissError() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDismissError, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDismissCancelled() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDismissCancelled, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyCardpackFaceResult(int userId, boolean timeout)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    // A boolean is written as int 1 or 0 and turned back by the Stub's non-zero
                    // test; the user id goes first to match the Stub's read order.
                    _data.writeInt(((timeout) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyCardpackFaceResult, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyCardpackFingerResult(java.lang.String cardPackage, boolean timeout)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package string comes before the timeout flag, matching the two reads in
                    // the Stub's notifyCardpackFingerResult case.
                    _data.writeString(cardPackage);
                    _data.writeInt(((timeout) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyCardpackFingerResult, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyInvalidateArea(int width, int height)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Width is written before height; reordering these two lines without changing
                    // the Stub would silently swap the dimensions.
                    _data.writeInt(width);
                    _data.writeInt(height);
                    mRemote.transact(Stub.TRANSACTION_notifyInvalidateArea, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updatePasswordInput(int size) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The size is sent as a plain int with no range check here, so zero or
                    // negative values reach the implementation unchanged.
                    _data.writeInt(size);
                    mRemote.transact(Stub.TRANSACTION_updatePasswordInput, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyLockScreenStopPosition(int position)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_notifyLockScreenStopPosition, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updatePasswordErrorTips(java.lang.String errorTip)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The error tip is passed as is, and a null tip is carried through as null.
                    _data.writeString(errorTip);
                    mRemote.transact(Stub.TRANSACTION_updatePasswordErrorTips, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyPasswordType(java.lang.String passwordType)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(passwordType);
                    mRemote.transact(Stub.TRANSACTION_notifyPasswordType, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyPasswordDismissOrRemove(boolean verify)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same one-int boolean encoding as the other flag methods; true becomes 1 on
                    // the wire.
                    _data.writeInt(((verify) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyPasswordDismissOrRemove, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPasswordShowed(boolean showed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((showed) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_onPasswordShowed, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyQsExpansion(boolean expanded) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way calls made to the same remote Binder are delivered to the Stub in
                    // the order they were sent, so a true followed by a false here arrives in that
                    // order.
                    _data.writeInt(((expanded) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyQsExpansion, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyKeyguardShowing(boolean keyguardShowing)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((keyguardShowing) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyKeyguardShowing, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyStayKeyguard(boolean stayKeyguard) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((stayKeyguard) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyStayKeyguard, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateInvalidateArea(java.lang.String text, int rectX, int rectY, int rectW, int rectH)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the text followed by the four rectangle ints in x, y, width, height
                    // order; the Stub reads the same five values in that order, so adding a field
                    // means changing both places together.
                    _data.writeString(text);
                    _data.writeInt(rectX);
                    _data.writeInt(rectY);
                    _data.writeInt(rectW);
                    _data.writeInt(rectH);
                    mRemote.transact(Stub.TRANSACTION_updateInvalidateArea, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifySecurityViewType(int viewType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(viewType);
                    mRemote.transact(Stub.TRANSACTION_notifySecurityViewType, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyKeyguardFingerShow(boolean isFingerUnlock)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The last of the flag methods; like the others it writes exactly one int
                    // after the token and nothing else.
                    _data.writeInt(((isFingerUnlock) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_notifyKeyguardFingerShow, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction codes shared by Proxy and onTransact; both sides must use this same
         * numbering, offsets +2 through +21 of FIRST_CALL_TRANSACTION, and renumbering only one
         * side routes calls to the wrong method or to the default case.
         */
        static final int TRANSACTION_handleTouchMove = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startCardFunction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDismissSucceeded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDismissError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onDismissCancelled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notifyCardpackFaceResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_notifyCardpackFingerResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_notifyInvalidateArea = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_updatePasswordInput = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_notifyLockScreenStopPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_updatePasswordErrorTips = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_notifyPasswordType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_notifyPasswordDismissOrRemove = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onPasswordShowed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_notifyQsExpansion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_notifyKeyguardShowing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_notifyStayKeyguard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_updateInvalidateArea = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_notifySecurityViewType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        /**
         * FIRST_CALL_TRANSACTION + 21 stays far below LAST_CALL_TRANSACTION, so every code in this
         * list falls in the range where onTransact enforces the token.
         */
        static final int TRANSACTION_notifyKeyguardFingerShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    }

    /**
     * Every method below returns void and, through Proxy, is sent one-way, so a caller learns
     * nothing about the outcome except a RemoteException from the transport.
     */
    public void handleTouchMove(float delta) throws android.os.RemoteException;

    public void startCardFunction(java.lang.String cardFunction) throws android.os.RemoteException;

    public void onDismissSucceeded() throws android.os.RemoteException;

    public void onDismissError() throws android.os.RemoteException;

    public void onDismissCancelled() throws android.os.RemoteException;

    public void notifyCardpackFaceResult(int userId, boolean timeout) throws android.os.RemoteException;

    public void notifyCardpackFingerResult(java.lang.String cardPackage, boolean timeout) throws android.os.RemoteException;

    public void notifyInvalidateArea(int width, int height) throws android.os.RemoteException;

    public void updatePasswordInput(int size) throws android.os.RemoteException;

    public void notifyLockScreenStopPosition(int position) throws android.os.RemoteException;

    public void updatePasswordErrorTips(java.lang.String errorTip) throws android.os.RemoteException;

    public void notifyPasswordType(java.lang.String passwordType) throws android.os.RemoteException;

    public void notifyPasswordDismissOrRemove(boolean verify) throws android.os.RemoteException;

    public void onPasswordShowed(boolean showed) throws android.os.RemoteException;

    public void notifyQsExpansion(boolean expanded) throws android.os.RemoteException;

    public void notifyKeyguardShowing(boolean keyguardShowing) throws android.os.RemoteException;

    public void notifyStayKeyguard(boolean stayKeyguard) throws android.os.RemoteException;

    /**
     * The coordinates and size are plain ints with no range check in this code; negative or zero
     * values pass through Proxy and Stub unchanged.
     */
    public void updateInvalidateArea(java.lang.String text, int rectX, int rectY, int rectW, int rectH) throws android.os.RemoteException;

    public void notifySecurityViewType(int viewType) throws android.os.RemoteException;

    public void notifyKeyguardFingerShow(boolean isFingerUnlock) throws android.os.RemoteException;
}
