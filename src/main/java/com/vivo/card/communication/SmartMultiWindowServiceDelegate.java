/*
 * Binds on creation to an external multi-window service, found by package and action, and keeps
 * its proxy once connected. Exit and split-screen dismissal requests are passed on to that proxy.
 * Calls made before the connection arrives hit a null proxy; the resulting exception is caught and
 * logged, so nothing happens. reset drops the singleton and unbinds.
 */
package com.vivo.card.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.card.utils.LogUtil;
import com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil;

public class SmartMultiWindowServiceDelegate {

    public static final String SMART_MULTI_PACKAGE = "com.vivo.smartmultiwindow";
    public static final String ACTION_REMOTE_ACTION = "com.vivo.smartmultiwindow.util_recent";
    private static final String TAG = "SmartMultiWindowServiceDelegate";
    private static volatile SmartMultiWindowServiceDelegate sInstance;
    private Context mContext;
    private IVivoSmartMultiWindowUtil mVivoSmartMultiWindowUtil;

    /**
     * Double-checked locking over the volatile sInstance; the first caller's context is kept, and
     * the bind starts from the constructor.
     */
    public static SmartMultiWindowServiceDelegate getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SmartMultiWindowServiceDelegate.class) {
                if (sInstance == null) {
                    sInstance = new SmartMultiWindowServiceDelegate(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Field initializers run before the constructor body wherever they appear in the file, so
     * mServiceConnection is already set when binding starts.
     */
    private SmartMultiWindowServiceDelegate(Context context) {
        mContext = context;
        bindSmartMultiWindowService();
    }

    private void bindSmartMultiWindowService() {
        Intent intent = new Intent();
        intent.setPackage(SMART_MULTI_PACKAGE);
        intent.setAction(ACTION_REMOTE_ACTION);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindSmartMultiWindowService() {
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            LogUtil.w(TAG, "unBindSmartMultiWindowService : " + e);
        }
    }

    public void exitSmartMultiWindow() {
        try {
            mVivoSmartMultiWindowUtil.exitSmartMultiWindow();
            LogUtil.i(TAG, "exitSmartMultiWindow");
        } catch (Exception e) {
            LogUtil.e(TAG, "exitSmartMultiWindow : " + e);
        }
    }

    public void dismissSplitScreen(String from){
        try {
            mVivoSmartMultiWindowUtil.dismissSplitScreen(from);
        } catch (Exception e){
            LogUtil.e(TAG,"dismissSplitScreen error:"+e);
        }
    }

    /**
     * sInstance is cleared before unbinding, so a getInstance call during teardown builds a new
     * delegate that binds again.
     */
    public void reset() {
        sInstance = null;
        unBindSmartMultiWindowService();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Replaced each time the service connects; nothing here resets it to null.
            mVivoSmartMultiWindowUtil = IVivoSmartMultiWindowUtil.Stub.asInterface(service);
            LogUtil.i(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(TAG, "onServiceDisconnected");
        }
    };

}
