/*
 * Binds to the copilot app's floating service on demand, sends it a bind message through a
 * Messenger, and drops the binding a few seconds later. startJoviCapilot unbinds any earlier
 * connection, cancels a pending delayed unbind and binds again. onServiceConnected then sends the
 * message and schedules MSG_UNBIND_SERVICE 3000 ms out on the WorkHandler. mConnection serves as
 * the bound marker shared by startJoviCapilot, closeJoviCapilot and unBind, and the class is a
 * lazily created singleton that onDestroy resets.
 */
package com.vivo.sidedockplugin.copilot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.HotseatAppList;

public class JoviCopilotLaunchHelper {
    private static final String TAG = "JoviCopilotLaunchHelper";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile JoviCopilotLaunchHelper sInstance;

    private WorkHandler mHandler;
    private Context mContext;
    private IBinder mService = null;
    private ServiceConnection mConnection = null;
    private static volatile Messenger mServiceMessenger;

    private static final int MESSAGE_BIND = 10000;

    private static final int MESSAGE_UNBIND = 10010;

    private static final int MESSAGE_FOREGROUND_PANEL = 10086;
    private static final int MSG_UNBIND_SERVICE = 1001;
    private static final long MAG_UNBIND_DELAY_TIME = 3000;

    private JoviCopilotLaunchHelper(Context context) {
        mContext = context;
        // The no-argument Handler constructor binds to the Looper of the creating thread, so the
        // first getInstance call must come from a thread with a Looper, and the delayed unbind
        // runs on that thread.
        mHandler = new WorkHandler();
    }

    /**
     * The first caller's Context is kept; later calls ignore their argument until onDestroy clears
     * sInstance.
     */
    public static JoviCopilotLaunchHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (JoviCopilotLaunchHelper.class) {
                if (sInstance == null) {
                    sInstance = new JoviCopilotLaunchHelper(context);
                }
            }
        }
        return sInstance;
    }

    class WorkHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UNBIND_SERVICE:
                    LogUtils.i(TAG, "deal MSG_UNBIND_SERVICE");
                    unBind();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates a new ServiceConnection on each call and stores it in mConnection before binding, so
     * unBind can find it even if the bind fails.
     */
    private void bind(final OnConnectedListener listener) {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                LogUtils.e(TAG, "onServiceConnected: ,"+service);
                mService = service;
                mServiceMessenger = new Messenger(service);
                // Without a listener the bind message is sent directly from here.
                if (listener != null) {
                    listener.onConnected();
                } else {
                    sendBindMessageToService();
                }

                // Restarting the timer on every connection keeps the binding for 3000 ms after the
                // latest connect; the null check covers a helper whose onDestroy has already run.
                if (mHandler != null) {
                    LogUtils.i(TAG, "onServiceConnected,ready to send MSG_UNBIND_SERVICE");
                    mHandler.removeMessages(MSG_UNBIND_SERVICE);
                    mHandler.sendEmptyMessageDelayed(MSG_UNBIND_SERVICE, MAG_UNBIND_DELAY_TIME);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.i(TAG, "onServiceDisconnected: ");
                // A dropped service is fully unbound instead of being left registered for the
                // system to reconnect.
                unBind();
            }
        };

        Intent intent = new Intent(JoviCopilotController.COPILOT_BIND_SERVCE_ACTION);
        intent.setComponent(new ComponentName(JoviCopilotController.COPILOT_PACKAGE, JoviCopilotController.COPILOT_SERVICE_NAME));

        try {
            LogUtils.i(TAG, ">>>>>>>>>> bindServiceWith BIND_AUTO_CREATE");
            boolean isbind = mContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
            // A false return means no connection will arrive, so the connection is unbound here.
            if (!isbind) {
                LogUtils.e(TAG, "bindService Fail");
                unBind();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "bindService Fail,e =  "+e);
        }
    }

    /**
     * Sends a message whose only content is what = MESSAGE_BIND; it is called only after
     * onServiceConnected has set mServiceMessenger.
     */
    private void sendBindMessageToService() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_BIND;
        try {
            LogUtils.i(TAG, "ready to sendBindMessageToService");
            mServiceMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "sendBindMessageToService error, " + e);
        }
    }

    /**
     * unbindService throws when the connection is not registered, so an already unbound state is
     * logged and ignored. Clearing the connection marks it unbound.
     */
    private void unBind() {
        LogUtils.i(TAG, "unBind");
        try {
            mContext.unbindService(mConnection);
        } catch (Exception e) {
            LogUtils.e(TAG, "closeJoviCapilot: Fail, Maybe have not Connnected to Remote Service.");
        }
        mServiceMessenger = null;
        mConnection = null;
    }

    public void startJoviCapilot() {
        // A non-null connection means an earlier binding is still held, so it is dropped before a
        // fresh bind.
        if (mConnection != null) {
            LogUtils.e(TAG, "occur startJoviCapilot but the service is still bind");
            unBind();
        }
        // Cancels a delayed unbind left from an earlier launch so it cannot cut off the new
        // binding.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UNBIND_SERVICE);
        }

        bind(new OnConnectedListener() {
            @Override
            public void onConnected() {
                sendBindMessageToService();
            }
        });
        // 埋点提交
        VCodeHelper.get().saveHotSeatDragAppInfo(JoviCopilotController.COPILOT_PACKAGE, "4", Integer.toString(-1),
                String.valueOf(NavigationHelper.getInstance(mContext).getNavigationType()), "0", JoviCopilotController.COPILOT_NAME,
                HotseatAppList.getInstance().getCurrectApps());
    }

    /**
     * Does nothing when nothing is bound; otherwise it runs the same teardown as the delayed
     * unbind.
     */
    public void closeJoviCapilot() {
        LogUtils.i(TAG, "closeJoviCapilot: ");

        if (mConnection == null) {
            return;
        }

        unBind();
    }

    interface OnConnectedListener {
        void onConnected();
    }

    /**
     * Clearing mHandler stops a connection that arrives later from scheduling an unbind, and
     * clearing sInstance lets the next getInstance build a new helper.
     */
    public void onDestroy() {
        closeJoviCapilot();
        sInstance = null;
        mHandler = null;
    }
}
