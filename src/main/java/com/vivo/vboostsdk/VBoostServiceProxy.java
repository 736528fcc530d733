/*
 * Sends synchronous binder calls to the service found at construction. Both methods write an
 * optional interface token, the id, a sub-code and the caller's bundle after fillBaseInfo, then
 * transact and parse the reply. transactInt uses transaction 1 and reads an int, returning -2 on
 * failure; transactBundle uses transaction 2 and reads a Bundle, returning null on failure.
 */
package com.vivo.vboostsdk;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class VBoostServiceProxy {
    /**
     * Resolved once per instance; when the lookup gives null, every call returns its failure
     * value.
     */
    public final IBinder binder = ServiceManagerDelegate.getInstance().getService();

    public VBoostServiceProxy() {
    }

    public static volatile VBoostServiceProxy instance;

    public static VBoostServiceProxy getInstance() {
        if (instance == null) {
            synchronized (VBoostServiceProxy.class) {
                if (instance == null) {
                    instance = new VBoostServiceProxy();
                }
            }
        }
        return instance;
    }

    public final int transactInt(int sceneId, int code, Bundle bundle) {
        if (binder != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // From VANILLA_ICE_CREAM on, an interface token leads the parcel, written as an
                // empty string when the binder reports no descriptor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    String descriptor = binder.getInterfaceDescriptor();
                    data.writeInterfaceToken(descriptor == null ? "" : descriptor);
                }
                // The write order defines the parcel layout, so the receiver must read id, code
                // and bundle in this order.
                data.writeInt(sceneId);
                data.writeInt(code);
                ResultMessages.fillBaseInfo(bundle, false);
                data.writeBundle(bundle);
                // Flags 0 make the call block until the reply arrives; a false return or an
                // exception falls through to -2.
                boolean result = binder.transact(1, data, reply, 0);
                if (result) {
                    return reply.readInt();
                }
            } catch (Exception e) {
                LogUtils.logError("VBoostServiceUtils", e);
            } finally {
                // Both parcels go back to the pool on every path, and a recycle error is logged
                // rather than thrown.
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                    LogUtils.logError("VBoostServiceUtils", e);
                }
            }
        }
        return -2;
    }

    public final Bundle transactBundle(int sceneId, Bundle bundle) {
        if (binder != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    String descriptor = binder.getInterfaceDescriptor();
                    data.writeInterfaceToken(descriptor == null ? "" : descriptor);
                }
                data.writeInt(sceneId);
                // The sub-code is fixed at 1 for bundle queries.
                data.writeInt(1);
                ResultMessages.fillBaseInfo(bundle, false);
                data.writeBundle(bundle);
                boolean result = binder.transact(2, data, reply, 0);
                if (result) {
                    Bundle bundle1 = new Bundle();
                    bundle1.readFromParcel(reply);
                    return bundle1;
                }
            } catch (Exception e) {
                LogUtils.logError("VBoostServiceUtils", e);
            } finally {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                    LogUtils.logError("VBoostServiceUtils", e);
                }
            }
        }
        return null;
    }
}
