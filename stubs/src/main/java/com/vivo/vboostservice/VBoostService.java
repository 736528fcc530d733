// Stand-in for the device's "vboost" binder service (performance boost), which the boost SDK
// (com.vivo.vboostsdk.VBoostServiceProxy) finds through ServiceManager.getService("vboost").
// It reads the SDK's transaction 1 (id, request type, bundle), records each request, grants every
// permission request with code 2 ("have all permission") and accepts every report, set and cancel
// with 0. Register it with ServiceManager.addService("vboost", service) before the SDK is first used.
package com.vivo.vboostservice;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class VBoostService extends Binder {
    public static final String SERVICE_NAME = "vboost";
    public static final String DESCRIPTOR = "vboost";
    /** Request types the SDK sends: 1 register permission, 2 set or report, 3 cancel. */
    public static final int REQUEST_PERMISSION = 1;
    public static final int PERMISSION_ALL = 2;

    /** One request as the service received it. */
    public static final class Request {
        public final int id;
        public final int type;
        public final Bundle bundle;

        Request(int id, int type, Bundle bundle) {
            this.id = id;
            this.type = type;
            this.bundle = bundle;
        }

        @Override
        public String toString() {
            return "id=" + id + " type=" + type + " " + bundle;
        }
    }

    private final List<Request> mRequests = new ArrayList<>();

    public VBoostService() {
        attachInterface(null, DESCRIPTOR);
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(mRequests);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            data.enforceInterface(DESCRIPTOR);
        }
        int id = data.readInt();
        int type = data.readInt();
        Bundle bundle = data.readBundle(getClass().getClassLoader());
        synchronized (this) {
            mRequests.add(new Request(id, type, bundle));
        }
        reply.writeInt(type == REQUEST_PERMISSION ? PERMISSION_ALL : 0);
        return true;
    }
}
