/*
 * Keeps one process-wide connection to an external gesture service and relays its calls. On
 * connect, this app's current gesture region is registered together with a callback that hands
 * each motion event to the GlobalCallback set on the delegate. After that the region can be
 * updated and pointers pilfered; before the connection arrives, those calls do nothing. release
 * unbinds through the stored context and drops the singleton.
 */
package com.vivo.card.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Region;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.gesture.CardSlideGestureRegionHelper;
import com.vivo.card.utils.LogUtil;
import com.vivo.globalgesture.IGlobalGestureRegionCallback;
import com.vivo.globalgesture.IGlobalGestureService;

public class GlobalGestureServiceDelegate {

    private String TAG = "GlobalGestureServiceDelegate";
    private Context mContext;
    private static volatile GlobalGestureServiceDelegate sInstance;
    private IGlobalGestureService mGlobalGestureService;
    /**
     * Receives every motion event from the registered region callback; the field is read when each
     * event arrives, not when the callback is registered.
     */
    private GlobalCallback mGlobalCallback;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGlobalGestureService = IGlobalGestureService.Stub.asInterface(service);
            try {
                // The region is taken from CardSlideGestureRegionHelper at connect time, so later
                // changes have to go through updateGestureRegion. If registration fails, the
                // failure is logged and the binding stays in place with no region callback
                // registered.
                mGlobalGestureService.registerRegionCallback("com.vivo.card",
                        CardSlideGestureRegionHelper.get(mContext).getCurrentRegion(),
                        new IGlobalGestureRegionCallback.Stub() {

                            @Override
                            public void onMotionEvent(MotionEvent event) throws RemoteException {
                                // Runs on the binder thread that the remote service calls in on.
                                mGlobalCallback.onMotionEvent(event);
                            }
                        });
            } catch (Exception e) {
                LogUtil.i(TAG, "onServiceConnected e " + e);
            }
            LogUtil.i(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(TAG, "onServiceDisconnected");
        }
    };

    private GlobalGestureServiceDelegate(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking over the volatile sInstance creates a single delegate; only the first
     * caller's context is kept, and contexts passed later are ignored.
     */
    public static GlobalGestureServiceDelegate getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GlobalGestureServiceDelegate.class) {
                if (sInstance == null) {
                    sInstance = new GlobalGestureServiceDelegate(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds through the context passed here, while unbindKeyguardService unbinds through the
     * stored mContext.
     */
    public void bindGlobalGestureService(Context context) {
        Intent intent = new Intent("com.vivo.globalgesture.GlobalGestureService");
        intent.setClassName("com.vivo.upslide", "com.vivo.globalgesture.GlobalGestureService");
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing until the service has connected; remote failures are logged, not thrown.
     */
    public void setGlobalGestureRegionCallback(String name, Region region, IGlobalGestureRegionCallback iGlobalGestureRegionCallback) {
        LogUtil.i(TAG, "mGlobalGestureService" + (mGlobalGestureService!=null));
        if (mGlobalGestureService != null) {
            try {
                mGlobalGestureService.registerRegionCallback(name, region, iGlobalGestureRegionCallback);
            } catch (Exception e) {
                LogUtil.e(TAG, "setGlobalGestureRegionCallback error:" + e);
            }
        }
    }

    public void updateGestureRegion(Region region) {
        if (mGlobalGestureService != null) {
            try {
                mGlobalGestureService.updateGestureRegion("com.vivo.card", region);
                LogUtils.i(TAG, "updateGestureRegion " + region);
            } catch (Exception e) {
                LogUtil.e(TAG, "updateGestureRegion error:" + e);
            }
        }
    }

    public void pilferPointers() {
        if (mGlobalGestureService != null) {
            try {
                mGlobalGestureService.pilferPointers("com.vivo.card");
                LogUtils.i(TAG, "pilferPointers");
            } catch (Exception e) {
                LogUtil.e(TAG, "pilferPointers error:" + e);
            }
        }
    }

    /**
     * Clearing sInstance after unbinding lets the next getInstance create a fresh delegate.
     */
    public void release() {
        unbindKeyguardService();
        sInstance = null;
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound on that
     * context; here it is caught and logged.
     */
    public void unbindKeyguardService() {
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            LogUtil.w(TAG, "unbindKeyguardService error : " + e);
        }
    }

    public void setGlobalCallback(GlobalCallback globalCallback) {
        this.mGlobalCallback = globalCallback;
    }

    public interface GlobalCallback {
        void onMotionEvent(MotionEvent event);
    }
}
