/*
 * Starts a function of the QuickPay app, chosen by an integer id, from another app. The installed
 * QuickPay version, read once in the constructor, picks the path. From version 2000 on, it binds
 * to QuickPayService, exchanges Messengers and sends the request as a Message carrying a Bundle.
 * Below that, it sends the same fields as Intent extras to startForegroundService. The Messengers
 * are static and shared by every instance, while the context and handler belong to one instance
 * and are cleared by release.
 */
package com.vivo.quickpaysdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class QuickPayManager {

    public static final int FUNCTION_ID_WECHAT_SCAN = 5;
    public static final int FUNCTION_ID_ALIPAY_SCAN = 10;
    public static final int FUNCTION_ID_WECHAT_BARCODE = -10;
    public static final int FUNCTION_ID_ALIPAY_BARCODE = -5;

    private static final int BIND_SERVICE_VERSION = 2000;
    private static final String TAG = "QuickpayManager";
    private static final int MSG_UNBIND = 2000;
    /**
     * Static and volatile: shared by all instances, written from the ServiceConnection callbacks
     * and read by whichever instance calls startFunction.
     */
    private static volatile Messenger mClientMessager;
    private static volatile Messenger mServiceMessenger;
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * manager.
     */
    private volatile Handler mMainHandler = new MainHandler();
    private volatile ServiceConnection mConnection = null;
    private Context mApplicationContext;
    private final int mQuickPayVersion;

    private QuickPayManager(Context context) {
        mApplicationContext = context.getApplicationContext();
        mQuickPayVersion = getVersionCode(context);
    }

    /**
     * Returns a new object on every call; the instances share only the static Messengers.
     */
    public static QuickPayManager getInstance(Context context) {
        return new QuickPayManager(context);
    }

    /**
     * Returns 0 when com.vivo.quickpay is not installed or the lookup fails, which sends
     * startFunction down the startForegroundService path.
     */
    private int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.vivo.quickpay", 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "getVersionCode error, " + e);
        }
        return 0;
    }

    private void bind(OnConnectedListener listener) {
        // Returns early when any instance already holds a service Messenger, and in that case the
        // listener is never called.
        if (mServiceMessenger != null) {
            LogUtils.d(TAG, "Already connect to QuickPay.");
            return;
        }
        LogUtils.i(TAG, "ConnectService: ");
        Intent intent = new Intent();
        intent.setPackage("com.vivo.quickpay");
        intent.setClassName("com.vivo.quickpay", "com.vivo.quickpay.fingerkey.QuickPayService");
        if (mApplicationContext != null) {
            mConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    LogUtils.e(TAG, "onServiceConnected: ," + service);
                    // Handshake: the first message has what 2000 and carries this side's Messenger
                    // in replyTo, so the service can send messages back to MainHandler.
                    mServiceMessenger = new Messenger(service);
                    mClientMessager = new Messenger(mMainHandler);
                    Message message = Message.obtain();
                    message.what = MSG_UNBIND;
                    message.replyTo = mClientMessager;
                    try {
                        mServiceMessenger.send(message);
                    } catch (RemoteException e) {
                        LogUtils.e(TAG, "onServiceConnected, send msg exception, " + e);
                    }

                    // The listener runs after the handshake attempt, whether or not that send
                    // succeeded.
                    if (listener != null) {
                        listener.onConnected();
                    }
                }

                public void onServiceDisconnected(ComponentName className) {
                    LogUtils.i(TAG, "onServiceDisconnected: ");
                    mServiceMessenger = null;
                    mClientMessager = null;
                }
            };
            try {
                if (!mApplicationContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                    LogUtils.e(TAG, "bindService Fail, (No QuickPay Service / No Permission to Connect)");
                    unBind();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "bindService Fail, (No QuickPay Service / No Permission to Connect) " + e);
                unBind();
            }
        }
    }

    private void unBind() {
        LogUtils.i(TAG, "unBind: ");
        // Does nothing until a service Messenger exists, so the connection object, context and
        // handler stay as they are in that case.
        if (mServiceMessenger == null) {
            return;
        }
        if (mApplicationContext != null) {
            LogUtils.i(TAG, "unBindService: ");
            try {
                mApplicationContext.unbindService(mConnection);
            } catch (Exception e) {
                LogUtils.e(TAG, "unBind: Fail, Maybe have not Connnected to Remote Service.");
            }
        }
        // These fields are cleared before release(), so release sees a null Messenger and does not
        // call unBind again.
        mConnection = null;
        mServiceMessenger = null;
        mClientMessager = null;
        release();
    }

    public synchronized void startFunction(int functionId, boolean startDoubleApp) {
        if (mApplicationContext == null) {
            LogUtils.e(TAG, "startFunction: Context is Null, Return.");
            return;
        }
        LogUtils.i(TAG, "startFunction: QuickPay Version Code.[" + mQuickPayVersion + "]");
        // Example: version 2000 or higher binds or reuses the open connection, while 1999, or an
        // unread version (0), takes the Intent path.
        if (mQuickPayVersion >= BIND_SERVICE_VERSION) {
            LogUtils.d(TAG, "startFunction: [bindService]");
            if (mServiceMessenger == null) {
                bind(new OnConnectedListener() {
                    public void onConnected() {
                        sendFunctionMessageToService(functionId, startDoubleApp);
                    }
                });
            } else {
                sendFunctionMessageToService(functionId, startDoubleApp);
            }
        } else {
            Intent intent = new Intent();
            intent.setPackage("com.vivo.quickpay");
            intent.setClassName("com.vivo.quickpay", "com.vivo.quickpay.fingerkey.QuickPayService");
            intent.putExtra("actionName", "startServiceWithFunctionId");
            // On this path functionId travels as a String extra, whereas the bound path puts it
            // into the Bundle as an int.
            intent.putExtra("functionId", String.valueOf(functionId));
            intent.putExtra("startDoubleApp", startDoubleApp);
            LogUtils.d(TAG, "startFunction: [startForeground]");
            mApplicationContext.startForegroundService(intent);
            // release clears the context, so any later startFunction call on this instance logs
            // and returns at the null-context check.
            release();
        }
    }

    private void sendFunctionMessageToService(int functionId, boolean startDoubleApp) {
        LogUtils.d(TAG, "sendFunctionMessageToService() called with: functionId = [" + functionId + "], startDoubleApp = [" + startDoubleApp + "]");
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "startServiceWithFunctionId");
        bundle.putInt("functionId", functionId);
        bundle.putBoolean("startDoubleApp", startDoubleApp);
        Message message = Message.obtain();
        message.setData(bundle);
        try {
            mServiceMessenger.send(message);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "sendFunctionMessageToService error, " + e);
            // On RemoteException the connection is torn down, which also releases this instance.
            unBind();
        }
    }

    private void release() {
        LogUtils.d(TAG, "release");
        if (mServiceMessenger != null) {
            unBind();
            mServiceMessenger = null;
        }
        // Clearing the handler and then the context ends this instance's use: bind and
        // startFunction both skip their work without a context.
        mMainHandler = null;
        if (mApplicationContext != null) {
            mApplicationContext = null;
        }
    }

    interface OnConnectedListener {
        void onConnected();
    }

    class MainHandler extends Handler {
        public void handleMessage(Message msg) {
            LogUtils.e(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                // Any incoming message with what 2000 unbinds and then releases this instance.
                case MSG_UNBIND:
                    unBind();
                    break;
                default:
                    break;
            }
        }
    }
}
