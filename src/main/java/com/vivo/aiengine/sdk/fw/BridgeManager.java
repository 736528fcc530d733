/*
 * Process-wide singleton that binds to a remote service, asks it for the bridge server binder,
 * registers a client callback with that server, and relays connection events and server callbacks
 * to every registered business listener. Connect, disconnect, callback delivery and release all
 * run as tasks on one HandlerThread that the first init creates. Each business calls init with its
 * ID and listener, and later calls release with the same ID. The last release destroys the bridge,
 * unbinds, and quits the thread. If another init task is still queued, the thread is kept, and
 * that task connects again.
 */
package com.vivo.aiengine.sdk.fw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.abilityhub.IBridgeClient;
import com.vivo.aiengine.abilityhub.IMixBridgeServer;
import com.vivo.aiengine.abilityhub.binder.BridgeClientStub;
import com.vivo.aiengine.abilityhub.binder.MixBridgeServerStub;
import com.vivo.intentionplus.server.IIntentionPlus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

/**
 * 通道连接管理器，连接服务端返回binder代理，创建通道，销毁通道，连接服务端
 */
class BridgeManager {
    private static final String TAG = "AISDK-BridgeManager";
    private Context mContext;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Non-null only while a server binder is held; isConnected simply tests this field.
     */
    private IMixBridgeServer mBridgeServer;
    /**
     * Maps business ID to listener; it is null before the first init task runs and after the last
     * release, which is how the init task tells a first init from a later one.
     */
    private Map<String, OnBridgeListener> mConnectionListenerMap;
    private String mPackageName;
    /**
     * -1 until captured by the first init task.
     */
    private int mPid = -1;
    private boolean mIsBind;
    /**
     * Whether createBridge succeeded on the current server; it is reset whenever the server is
     * lost or destroyed.
     */
    private boolean mIsCreateBridge;
    /**
     * Number of init tasks posted but not yet run; it is guarded by the instance lock and checked
     * by release before quitting the thread.
     */
    private int mPendingInitCount;

    interface OnBridgeListener {
        /**
         * onConnected 回连接上Aie服务的时候，包名等信息已初始化完成
         */
        void onConnected();

        void onDisconnected(int code, String msg);

        void onBridgeCallback(BridgeResponse bridgeResponse);
    }

    /**
     * Code passed to queryBinder to ask the bound service for the bridge server binder.
     */
    private static final int CODE_BINDER_AWARENESS = 2;
    private static final String ACTION_INTENTION_PLUS = "vivo.intent.action.BIND_INTENTION_PLUS_SERVICE";
    private static final String AIE_PACKAGE_NAME = "com.vivo.aiengine";

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class Holder {
        private static final BridgeManager INSTANCE = new BridgeManager();
    }

    static BridgeManager getInstance() {
        return Holder.INSTANCE;
    }

    private BridgeManager() {
    }

    boolean init(Context context, String businessId, OnBridgeListener listener) {
        if (context == null) {
            VLog.e(TAG, "context is null.");
            return false;
        }

        if (TextUtils.isEmpty(businessId)) {
            VLog.e(TAG, "businessId is empty.");
            return false;
        }

        if (listener == null) {
            VLog.e(TAG, "listener is null.");
            return false;
        }
        // The lock covers thread creation, the counter and the post, so a concurrent release
        // cannot quit the thread before this task is queued.
        synchronized (this) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("AieAbilityHandler");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
            }
            mPendingInitCount++;
            mHandler.post(() -> {
                synchronized (BridgeManager.this) {
                    mPendingInitCount--;
                }
                // A later business only registers, and a repeated ID replaces its listener; the
                // first init already started the connection.
                if (mConnectionListenerMap != null) {
                    VLog.d(TAG, "multiple business init.");
                    mConnectionListenerMap.put(businessId, listener);
                    return;
                }
                if (mConnectionListenerMap == null) {
                    mConnectionListenerMap = new ConcurrentHashMap<>();
                    mConnectionListenerMap.put(businessId, listener);
                }
                // The package name and pid are set after connect but still in time, because
                // onServiceConnected posts its work behind this running task.
                mContext = context;
                connect();
                if (mPackageName == null) {
                    mPackageName = context.getPackageName();
                }
                if (mPid < 0) {
                    mPid = android.os.Process.myPid();
                }
            });
        }
        // The logged state is read before the posted task runs, so on a first init it is usually
        // not yet connected.
        VLog.i(TAG, "init finish. sdk version, code: 1000, name: 1.0.0.0"
                + ", mIsBind: " + mIsBind + ", isConnected: " + isConnected());
        return true;
    }

    void tryConnect() {
        // Binds again from the handler thread, and does nothing while a server is held.
        postHandler(this::connect);
    }

    private void connect() {
        // Only the server field is checked here, not mIsBind.
        if (isConnected()) {
            return;
        }
        try {
            Intent intent = new Intent(ACTION_INTENTION_PLUS);
            intent.setPackage(AIE_PACKAGE_NAME);
            // If bindService throws, such as on a SecurityException, listeners get 82004; if it
            // only returns false, the failure is just logged.
            mIsBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            VLog.d(TAG, "bind: " + mIsBind);
        } catch (Throwable t) {
            VLog.e(TAG, "bind error. " + t);
            onDisconnectedCallback(82004, t.getMessage());
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VLog.d(TAG, "service connected.");
            // onServiceConnected runs on the main thread, so the binder query and bridge creation
            // are posted to the handler thread.
            IIntentionPlus intentionPlus = IIntentionPlus.Stub.asInterface(service);
            if (intentionPlus == null) {
                VLog.e(TAG, "intentionPlus is null");
                postHandler(() -> onDisconnectedCallback(82004,
                        "cannot bind service, unsupported server."));
                return;
            }
            postHandler(() -> {
                IBinder serverIBinder = null;
                try {
                    serverIBinder = intentionPlus.queryBinder(CODE_BINDER_AWARENESS);
                } catch (Exception e) {
                    VLog.e(TAG, "get server error. " + e);
                }
                // If no usable server interface results, for example because queryBinder threw,
                // listeners are told 82004.
                IMixBridgeServer bridgeServer = MixBridgeServerStub.asInterface(serverIBinder);
                if (bridgeServer != null) {
                    mBridgeServer = bridgeServer;
                    // The bridge is created once per server connection; listeners are told they
                    // are connected even if creation failed, and isCreateBridge can retry it
                    // later.
                    if (!mIsCreateBridge) {
                        mIsCreateBridge = createBridge();
                        VLog.i(TAG, "create bridge finish, mIsCreateBridge = " + mIsCreateBridge);
                    }
                    onConnectedCallback();
                } else {
                    VLog.e(TAG, "bridgeServer is null");
                    onDisconnectedCallback(82004, "bridgeServer is null");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d(TAG, "service disconnected");
            postHandler(() -> {
                mBridgeServer = null;
                mIsCreateBridge = false;
                VLog.i(TAG, "delete bridge finish");
                onDisconnectedCallback(82007, "the server terminates abnormally.");
            });
        }
    };

    /**
     * Client binder handed to the server by createBridge; each server callback is moved to the
     * handler thread and passed to every registered listener.
     */
    private final IBridgeClient mBridgeClient = new BridgeClientStub() {
        @Override
        public void onCallback(BridgeResponse bridgeResponse) {
            postHandler(() -> {
                if (mConnectionListenerMap != null) {
                    for (OnBridgeListener listener : mConnectionListenerMap.values()) {
                        if (listener != null) {
                            listener.onBridgeCallback(bridgeResponse);
                        }
                    }
                }
            });
        }
    };

    /**
     * Uses the same lock release holds when it clears mHandler; once the thread is gone, tasks are
     * logged and dropped rather than run.
     */
    private synchronized void postHandler(Runnable task) {
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            VLog.e(TAG, "mHandler is null.");
        }
    }

    private void onDisconnectedCallback(int code, String msg) {
        if (mConnectionListenerMap != null) {
            // Iterating a ConcurrentHashMap is weakly consistent, so a listener added meanwhile
            // may or may not be notified.
            for (OnBridgeListener listener : mConnectionListenerMap.values()) {
                if (listener != null) {
                    listener.onDisconnected(code, msg);
                }
            }
        }
    }

    private void onConnectedCallback() {
        if (mConnectionListenerMap != null) {
            for (OnBridgeListener listener : mConnectionListenerMap.values()) {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }
    }

    /**
     * Needs mBridgeServer to be non-null; registers mBridgeClient under this package and pid, and
     * only response code 200 counts as success, while any exception yields false.
     */
    private boolean createBridge() {
        boolean result = false;
        try {
            BridgeResponse response = mBridgeServer.createBridge(mBridgeClient, mPackageName, mPid);
            int respCode = response.getRespCode();
            if (respCode == 200) {
                result = true;
            }
            if (!result) {
                VLog.e(TAG, "create bridge fail. respCode: " + respCode + ", respMsg: " + response.getRespMsg());
            }
        } catch (Exception e) {
            VLog.e(TAG, "create bridge error." + e);
        }
        return result;
    }

    /**
     * Called from the last release: it destroys the bridge only while a server is held, then
     * unbinds if a bind was requested, and the fields are cleared even when the remote call fails.
     */
    private void disconnect() {
        if (isConnected()) {
            try {
                BridgeResponse response = mBridgeServer.destroyBridge(mPackageName, mPid);
                int respCode = response.getRespCode();
                if (respCode != 200) {
                    VLog.e(TAG, "destroy bridge fail. respCode: " + respCode + ", respMsg: " + response.getRespMsg()
                            + ", thread id: " + Thread.currentThread().getId());
                }
            } catch (Exception e) {
                VLog.e(TAG, "destroy bridge error. " + e);
            }
            mBridgeServer = null;
            mIsCreateBridge = false;
        }

        if (mIsBind) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Throwable t) {
                VLog.e(TAG, "unbind error.");
            }
            mIsBind = false;
        }
    }

    IMixBridgeServer getBridgeServer() {
        return mBridgeServer;
    }

    boolean isConnected() {
        boolean isConnected = mBridgeServer != null;
        if (!isConnected) {
            VLog.d(TAG, "bridge server not connected。");
        }
        return isConnected;
    }

    /**
     * try bind service，whether bind service is true, does not mean you can use the service, you should use isConnected() to judge
     */
    boolean isBind() {
        return mIsBind;
    }

    boolean isCreateBridge() {
        // Returns the current flag at once; when it is false, a createBridge retry is also queued,
        // so a later call may return true.
        if (!mIsCreateBridge) {
            postHandler(() -> {
                if (isConnected()) {
                    mIsCreateBridge = createBridge();
                }
            });
        }
        return mIsCreateBridge;
    }

    void release(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            VLog.e(TAG, "businessId cannot is empty.");
            return;
        }
        // Removal and teardown run on the handler thread, after any init tasks already queued.
        postHandler(() -> {
            if (mConnectionListenerMap != null) {
                mConnectionListenerMap.remove(businessId);
                // Only the last business tears down the connection; nulling the map first makes a
                // later init start a fresh connect.
                if (mConnectionListenerMap.isEmpty()) {
                    mConnectionListenerMap = null;
                    disconnect();
                    synchronized (BridgeManager.this) {
                        // The thread is kept while an init task is queued, because that task still
                        // needs the handler and will connect again.
                        if (mHandlerThread != null && mPendingInitCount == 0) {
                            mHandlerThread.quit();
                            mHandlerThread = null;
                            mHandler = null;
                        }
                    }
                    VLog.i(TAG, "release finish, businessId: " + businessId);
                }
            }
        });
    }
}
