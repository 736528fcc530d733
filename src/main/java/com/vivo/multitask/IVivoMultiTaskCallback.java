/*
 * Defines a one-way Binder callback that carries an integer and an optional Bundle from a sender
 * to a listener. It has a Stub for the receiving side, a Proxy for the sending side and a no-op
 * Default. Proxy writes the interface token, the int and a null-tagged Bundle, then fires the
 * transaction without waiting. Stub.onTransact checks the token, reads the same fields in the same
 * order and calls onMultiTaskStateChanged. The _Parcel helpers fix the wire format for the
 * nullable Bundle.
 */
package com.vivo.multitask;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IVivoMultiTaskCallback extends IInterface
{

	class _Parcel
	{
	    /**
	     * Reads the presence flag written by writeTypedObject: 0 means null, and any other value
	     * means an object follows.
	     */
	    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
	        if (parcel.readInt() != 0) {
	            return c.createFromParcel(parcel);
	        } else {
	            return null;
	        }
	    }
	 
	    /**
	     * Writes 1 and then the object, or just 0 for null, so the reader can tell an absent
	     * Bundle from an empty one.
	     */
	    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
	        if (value != null) {
	            parcel.writeInt(1);
	            value.writeToParcel(parcel, parcelableFlags);
	        } else {
	            parcel.writeInt(0);
	        }
	    }
	}
	
	abstract class Stub extends Binder implements IVivoMultiTaskCallback
	{
		static final int TRANSACTION_onMultiTaskStateChanged = IBinder.FIRST_CALL_TRANSACTION;
		 
	    public Stub()
	    {
	      attachInterface(this, IVivoMultiTaskCallback.DESCRIPTOR);
	    }

	    public static IVivoMultiTaskCallback asInterface(IBinder obj)
	    {
	      if (obj == null) {
	        return null;
	      }
	      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	      if ((iin != null) && ((iin instanceof IVivoMultiTaskCallback)))
	      {
	        return (IVivoMultiTaskCallback)iin;
	      }
	      return new IVivoMultiTaskCallback.Stub.Proxy(obj);
	    }

	    @Override
	    public IBinder asBinder()
	    {
	      return this;
	    }

	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	      throws RemoteException
	      {
	        // Any code in the user call range is checked against the descriptor before dispatch.
	        // An unknown code with a wrong token therefore throws instead of reaching super.
	        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
	          data.enforceInterface(DESCRIPTOR);
	        }
	        switch (code)
	        {
	        case INTERFACE_TRANSACTION:
	          reply.writeString(DESCRIPTOR);
	          return true;
	        case TRANSACTION_onMultiTaskStateChanged:
	    			int _arg0;
	    			_arg0 = data.readInt();
	    			Bundle _arg1;
	    			_arg1 = _Parcel.readTypedObject(data, Bundle.CREATOR);
	    			onMultiTaskStateChanged(_arg0, _arg1);
	    			// The call arrives one-way, so nothing is written to reply.
	    			return true;
	        }
	        return super.onTransact(code, data, reply, flags);
	      }

	    private static class Proxy
	    implements IVivoMultiTaskCallback
	    {
	      private IBinder mRemote;

	      Proxy(IBinder remote)
	      {
	        mRemote = remote;
	      }

	      public IBinder asBinder()
	      {
	        return mRemote;
	      }

	      public String getInterfaceDescriptor()
	      {
	        return IVivoMultiTaskCallback.DESCRIPTOR;
	      }

	      public void onMultiTaskStateChanged(int func, Bundle b)
	        throws RemoteException
	        {
	          Parcel _data = Parcel.obtain();
	          try
	          {
	            _data.writeInterfaceToken(IVivoMultiTaskCallback.DESCRIPTOR);
	            _data.writeInt(func);	          
	  					_Parcel.writeTypedObject(_data, b, 0);

	            // FLAG_ONEWAY makes transact return once the data is queued, without waiting for
	            // the listener. That is why a null reply parcel is enough.
	            mRemote.transact(IVivoMultiTaskCallback.Stub.TRANSACTION_onMultiTaskStateChanged, _data, null, FLAG_ONEWAY);
	          }
	          finally
	          {
				_data.recycle();
	          }
	        }
	  }
  }
	class Default implements IVivoMultiTaskCallback {
        
        @Override
		public void onMultiTaskStateChanged(int func, Bundle b) throws RemoteException {
			
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

    }
  void onMultiTaskStateChanged(int func, Bundle b) throws RemoteException;
  
  static final java.lang.String DESCRIPTOR = "com.vivo.multitask.IVivoMultiTaskCallback";
	
}
