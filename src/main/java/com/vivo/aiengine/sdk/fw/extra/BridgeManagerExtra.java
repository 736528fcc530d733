/*
 * Singleton that binds to a service in another package, asks it for a bridge server binder,
 * registers a callback client with that server, and fans connection events and server callbacks
 * out to listeners keyed by business id. init creates one HandlerThread and queues its setup
 * there; the first init binds the service, and later ones only add their listener. Connecting,
 * disconnecting, creating the bridge and delivering callbacks are all posted to that handler, so
 * the listener map and server fields are mostly touched from that one thread. release removes a
 * listener and, once none remain, destroys the bridge, unbinds and quits the thread unless an init
 * is still queued.
 */
package com.vivo.aiengine.sdk.fw.extra;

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

class BridgeManagerExtra {
    private static final String AIE_PACKAGE_NAME = "com.vivo.aiengine";

    private static final String ACTION_INTENTION_PLUS = "vivo.intent.action.BIND_INTENTION_PLUS_SERVICE";
    /**
     * Code passed to queryBinder when asking the bound service for the bridge server binder.
     */
    private static final int CODE_BINDER_AWARENESS = 2;

    private String TAG = "AISDK-BridgeManager";
    private IMixBridgeServer mBridgeServer;
    private String mPackageName;
    private int mPid = -1;
    private Context mContext;
    /**
     * Result of the last bindService call; disconnect clears it.
     */
    private boolean mIsBind;

    /**
     * Listeners by business id; null means no business is initialised, and a non-null map is what
     * tells init that binding has already started.
     */
    private Map<String, OnBridgeListener> mConnectionListenerMap;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * True once createBridge succeeded on the current server; reset when the server goes away so
     * the next connection registers again.
     */
    private boolean mIsCreateBridge;
    /**
     * Count of init tasks posted but not yet run, guarded by the instance lock; release quits the
     * handler thread only when it is zero, so a queued init is not stranded on a dead looper.
     */
    private int mPendingInitCount;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            VLog.d(TAG, "service connected.");
            IIntentionPlus intentionPlus = IIntentionPlus.Stub.asInterface(binder);
            // A null binder yields a null interface, which listeners are told means an unsupported
            // server.
            if (intentionPlus == null) {
                VLog.e(TAG, "intentionPlus is null");
                postHandler(() -> onDisconnectedCallback(Constants.CODE_NONSUPPORT, "cannot bind service, unsupported server."));
                return;
            }
            // queryBinder is a remote call, so it runs on the handler thread instead of the main
            // thread that delivers onServiceConnected.
            postHandler(() -> {
                IBinder serverBinder = null;
                try {
                    serverBinder = intentionPlus.queryBinder(CODE_BINDER_AWARENESS);
                } catch (Exception e) {
                    VLog.e(TAG, "get server error. " + e);
                }

                // serverBinder stays null when queryBinder threw, and the null checks below then
                // report the server as unsupported.
                IMixBridgeServer bridgeServer = MixBridgeServerStub.asInterface(serverBinder);
                if (bridgeServer != null) {
                    mBridgeServer = bridgeServer;
                    // Registers only once per connection; a failed registration leaves the flag
                    // false so isCreateBridge can retry later.
                    if (!mIsCreateBridge) {
                        mIsCreateBridge = createBridge();
                        VLog.i(TAG, "create bridge finish, mIsCreateBridge = " + mIsCreateBridge);
                    }
                    // Listeners are told of the connection whether or not createBridge succeeded.
                    onConnectedCallback();
                } else {
                    VLog.e(TAG, "bridgeServer is null");
                    onDisconnectedCallback(Constants.CODE_NONSUPPORT, "bridgeServer is null");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d(TAG, "service disconnected");
            // Clearing the server makes isConnected false, so a later connect binds again and the
            // next connection creates a new bridge.
            postHandler(() -> {
                mBridgeServer = null;
                mIsCreateBridge = false;
                VLog.i(TAG, "delete bridge finish");
                onDisconnectedCallback(Constants.CODE_SERVER_ABNORMAL, "the server terminates abnormally.");
            });
        }
    };

    private final IBridgeClient mBridgeClient = new BridgeClientStub() {
        @Override
        public void onCallback(final BridgeResponse response) {
            // Server callbacks arrive on a binder thread; posting orders them with connection
            // events on the handler thread.
            postHandler(() -> {
                if (mConnectionListenerMap != null) {
                    for (OnBridgeListener listener : mConnectionListenerMap.values()) {
                        if (listener != null) {
                            listener.onBridgeCallback(response);
                        }
                    }
                }
            });
        }
    };

    private BridgeManagerExtra() {
    }

    /**
     * The Holder class is loaded on first call, giving one shared instance without explicit
     * locking.
     */
    static BridgeManagerExtra getInstance() {
        return Holder.INSTANCE;
    }

    public void setTag(String tag) {
        TAG = "AISDK-" + tag;
    }

    /**
     * Returns true once the arguments are valid and setup is queued; binding happens later on the
     * handler thread, and its outcome reaches the listener.
     */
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

        // Holding the lock ties thread creation and the counter to release's check, so release
        // cannot quit the thread between its creation and this post.
        synchronized (this) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("AieAbilityHandler");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
            }
            // Raised before posting and lowered when the task runs; two init calls in flight make
            // it 2, and release keeps the thread until both have run.
            mPendingInitCount++;
            mHandler.post(() -> {
                synchronized (BridgeManagerExtra.this) {
                    mPendingInitCount--;
                }
                // A previous init already started binding, so only this listener is added; a
                // repeated businessId replaces the earlier listener.
                if (mConnectionListenerMap != null) {
                    VLog.d(TAG, "multiple business init.");
                    mConnectionListenerMap.put(businessId, listener);
                    return;
                }

                if (mConnectionListenerMap == null) {
                    mConnectionListenerMap = new ConcurrentHashMap<>();
                    mConnectionListenerMap.put(businessId, listener);
                }
                // connect calls bindService on this context, so it must be set first.
                mContext = context;
                connect();
                // Package and pid identify this process to createBridge and destroyBridge; setting
                // them after connect is enough because createBridge runs in a later handler task.
                if (mPackageName == null) {
                    mPackageName = context.getPackageName();
                }
                if (mPid < 0) {
                    mPid = android.os.Process.myPid();
                }
            });
        }

        // State is read on the caller's thread, possibly before the queued setup has run.
        VLog.i(TAG, "init finish. sdk version, code: " + Constants.SDK_VERSION_CODE
                + ", name: " + Constants.SDK_VERSION_NAME
                + ", mIsBind: " + mIsBind + ", isConnected: " + isConnected());
        return true;
    }

    void tryConnect() {
        VLog.i(TAG, "tryConnect");
        postHandler(this::connect);
    }

    void tryDisconnect() {
        VLog.i(TAG, "tryDisconnect");
        postHandler(this::disconnect);
    }

    /**
     * Binding is skipped while a server is held; a thrown bind error reaches every listener as
     * unsupported, while a false result is only logged.
     */
    private void connect() {
        if (!isConnected()) {
            try {
                Intent intent = new Intent(ACTION_INTENTION_PLUS);
                intent.setPackage(AIE_PACKAGE_NAME);
                mIsBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                VLog.d(TAG, "bind: " + mIsBind);
            } catch (Throwable e) {
                VLog.e(TAG, "bind error. " + e);
                onDisconnectedCallback(Constants.CODE_NONSUPPORT, e.getMessage());
            }
        }
    }

    /**
     * Synchronized with release's quit block so a post never races with mHandler being cleared;
     * after release the runnable is dropped with a log.
     */
    private synchronized void postHandler(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            VLog.e(TAG, "mHandler is null.");
        }
    }

    /**
     * Called from handler-thread tasks; once release has nulled the map, no one is notified.
     */
    private void onDisconnectedCallback(int code, String msg) {
        if (mConnectionListenerMap != null) {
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
     * Registers mBridgeClient under this package and pid; the result is true only for
     * ServerCode.SUCCESS (200), and any other code or an exception gives false.
     */
    private boolean createBridge() {
        boolean isSuccess = false;
        try {
            BridgeResponse response = mBridgeServer.createBridge(mBridgeClient, mPackageName, mPid);
            int code = response.getRespCode();
            isSuccess = (code == Constants.ServerCode.SUCCESS);
            if (!isSuccess) {
                VLog.e(TAG, "create bridge fail. respCode: " + code + ", respMsg: " + response.getRespMsg());
            }
        } catch (Exception e) {
            VLog.e(TAG, "create bridge error." + e);
        }
        return isSuccess;
    }

    /**
     * The bridge is destroyed only while a server is held, and the server is cleared even if that
     * remote call fails; unbinding is tried regardless, and its failure is just logged.
     */
    private void disconnect() {
        if (isConnected()) {
            try {
                BridgeResponse response = mBridgeServer.destroyBridge(mPackageName, mPid);
                int code = response.getRespCode();
                if (code != Constants.ServerCode.SUCCESS) {
                    VLog.e(TAG, "destroy bridge fail. respCode: " + code + ", respMsg: " + response.getRespMsg() +
                            ", thread id: " + Thread.currentThread().getId());
                }
            } catch (Throwable e) {
                VLog.e(TAG, "destroy bridge error. " + e);
            }
            mBridgeServer = null;
            mIsCreateBridge = false;
        }

        try {
            mContext.unbindService(mServiceConnection);
        } catch (Throwable e) {
            VLog.e(TAG, "unbind error.");
        }
        mIsBind = false;
    }

    IMixBridgeServer getBridgeServer() {
        return mBridgeServer;
    }

    /**
     * Holding a server, not mIsBind, is what counts as connected.
     */
    boolean isConnected() {
        boolean isConnected = (mBridgeServer != null);
        if (!isConnected) {
            VLog.d(TAG, "bridge server not connected\u3002");
        }
        return isConnected;
    }

    boolean isBind() {
        return mIsBind;
    }

    /**
     * Returns the current flag at once; when it is false a retry is queued, so a later call may
     * report true.
     */
    boolean isCreateBridge() {
        if (!mIsCreateBridge) {
            postHandler(() -> {
                if (isConnected()) {
                    mIsCreateBridge = createBridge();
                }
            });
        }
        return mIsCreateBridge;
    }

    /**
     * An empty id is rejected immediately; the removal itself is queued on the handler thread.
     */
    void release(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            VLog.e(TAG, "businessId cannot is empty.");
            return;
        }
        postHandler(() -> {
            VLog.i(TAG, "release");
            if (mConnectionListenerMap != null) {
                mConnectionListenerMap.remove(businessId);
                // With the last business gone, the nulled map lets the next init bind afresh.
                if (mConnectionListenerMap.isEmpty()) {
                    mConnectionListenerMap = null;
                    disconnect();

                    // The thread is kept while an init is queued, so that task still runs and
                    // binds again.
                    synchronized (BridgeManagerExtra.this) {
                        if (mHandlerThread != null && mPendingInitCount == 0) {
                            // quit discards pending messages, and a null mHandler turns later
                            // postHandler calls into no-ops until init builds a new thread.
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

    private static final class Holder {
        private static final BridgeManagerExtra INSTANCE = new BridgeManagerExtra();
    }

    /**
     * Every method is invoked on the handler thread.
     */
    interface OnBridgeListener {
        void onConnected();
        void onDisconnected(int code, String msg);
        void onBridgeCallback(BridgeResponse response);
    }
}
