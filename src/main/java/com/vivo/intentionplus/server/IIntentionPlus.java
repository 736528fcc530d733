/*
 * Defines a Binder interface with one call that maps an integer function id to another IBinder. On
 * the serving side a subclass of Stub implements queryBinder and receives calls through
 * onTransact. On the calling side asInterface wraps a remote IBinder in Proxy, which writes the
 * id, sends transaction 1 and reads back the binder. A process-wide default implementation, set
 * once through setDefaultImpl, answers when the remote side does not handle the transaction.
 * Default returns null for both methods.
 */
package com.vivo.intentionplus.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIntentionPlus extends android.os.IInterface {
	/**
	 * 查询服务Binder
	 *
	 * @param funcId 功能ID
	 * @return 对应功能的Binder
	 * @throws android.os.RemoteException
	 */
	IBinder queryBinder(int funcId) throws RemoteException;

	abstract class Stub extends Binder implements IIntentionPlus {

		private static final String DESCRIPTOR = "com.vivo.intentionplus.server.IIntentionPlus";

		/**
		 * Both sides must use the same value; 1 is also the value of
		 * IBinder.FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_queryBinder = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * When obj lives in this process, returns the local Stub itself, so calls skip
		 * marshalling; otherwise wraps obj in a Proxy. A null obj gives null.
		 */
		public static IIntentionPlus asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IIntentionPlus))) {
				return ((IIntentionPlus) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_queryBinder: {
				// enforceInterface throws SecurityException unless the caller first wrote this
				// same descriptor token, as Proxy does.
				data.enforceInterface(DESCRIPTOR);
				int funcID = data.readInt();
				IBinder _result = this.queryBinder(funcID);
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IIntentionPlus {
			public static IIntentionPlus sDefaultImpl;
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public IBinder queryBinder(int funcID) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(funcID);
					// transact returns false when the remote side does not handle the code. Only
					// then is the default implementation tried, and it is tried before any reply
					// is read.
					boolean _status = mRemote.transact(TRANSACTION_queryBinder, _data, _reply, 0);
					if (!_status && getDefaultImpl() != null) {
						return getDefaultImpl().queryBinder(funcID);
					}
					_reply.readException();
					IBinder _result = _reply.readStrongBinder();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Once a default is set, any further call throws. Passing null returns false and leaves
		 * the default unset.
		 */
		public static boolean setDefaultImpl(IIntentionPlus impl) {
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
        }

        public static IIntentionPlus getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements IIntentionPlus {
        @Override
        public IBinder queryBinder(int funcID) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
