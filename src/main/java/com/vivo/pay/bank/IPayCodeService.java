/*
 * Defines the Binder contract for a pay-code service. A client registers a callback, asks for a
 * pay code, cancels, requests a pay result, and looks up a deep-link path for a bank code. Proxy
 * turns each call into a transaction on the remote binder, and Stub.onTransact turns it back into
 * a method call. Both sides must therefore agree on the transaction numbers and on the order in
 * which fields are written and read. The first four calls are one-way; only getDeepLinkPath waits
 * for a reply, which holds an exception header followed by a string.
 */
package com.vivo.pay.bank;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPayCodeService extends IInterface
{
	class Default implements IPayCodeService {
		@Override
		public void setCallBack(final IPayCodeCallback callback) throws RemoteException {
		}
		
        @Override
		public void getPayCode() throws RemoteException {
			
		}
        
        @Override
		public void cancel() throws RemoteException {
			
		}
        
        @Override
		public void startPayResult() throws RemoteException {
			
		}
        
        @Override
		public String getDeepLinkPath(final String bankCode) throws RemoteException {
			return null;
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
    }
	
	void setCallBack(final IPayCodeCallback callback) throws RemoteException;
	
	void getPayCode() throws RemoteException;
	
	void cancel() throws RemoteException;
	
	void startPayResult() throws RemoteException;
	
	String getDeepLinkPath(final String bankCode) throws RemoteException;
	
	abstract class Stub extends Binder implements IPayCodeService
	{
		/**
		 * Numbering starts at FIRST_CALL_TRANSACTION + 1, so codes 2 to 6 are in use and code 1
		 * falls through to Binder.onTransact.
		 */
		static final int TRANSACTION_setCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getPayCode = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_startPayResult = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getDeepLinkPath = IBinder.FIRST_CALL_TRANSACTION + 5;
		
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IPayCodeService asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IPayCodeService) {
				return (IPayCodeService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// Every code in the user range, unknown ones included, must carry this descriptor
			// token, or enforceInterface throws before the switch is reached.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setCallBack: {
				IPayCodeCallback _arg0;
				// Reads the binder that Proxy wrote with writeStrongInterface and wraps it as a
				// callback through the callback's own Stub.
				_arg0 = IPayCodeCallback.Stub.asInterface(data.readStrongBinder());
				setCallBack(_arg0);
				return true;
			}
			case TRANSACTION_getPayCode: {
				getPayCode();
				return true;
			}
			case TRANSACTION_cancel: {
				cancel();
				return true;
			}
			case TRANSACTION_startPayResult: {
				startPayResult();
				return true;
			}
			case TRANSACTION_getDeepLinkPath: {
				String _arg0;
				_arg0 = data.readString();
				String _result = getDeepLinkPath(_arg0);
				// The exception header must come before the string, because Proxy reads it first
				// with readException.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPayCodeService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setCallBack(final IPayCodeCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongInterface(callback);
					// The call is one-way with a null reply, so transact returns without waiting
					// for setCallBack to run on the service side.
					mRemote.transact(Stub.TRANSACTION_setCallBack, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void getPayCode() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPayCode, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void cancel() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_cancel, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void startPayResult() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_startPayResult, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public String getDeepLinkPath(final String bankCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(bankCode);
					
					// The call is synchronous (flags 0), so _reply is filled before readException
					// runs; readException rethrows any exception the service side wrote.
					mRemote.transact(Stub.TRANSACTION_getDeepLinkPath, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	/**
	 * Serves both as the interface token that Proxy writes and as the key that attachInterface and
	 * asInterface use to find a local implementation.
	 */
	public static final String DESCRIPTOR = "com.vivo.pay.bank.IPayCodeService";
}
