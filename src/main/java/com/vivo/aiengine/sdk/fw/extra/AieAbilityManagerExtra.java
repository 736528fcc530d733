/*
 * Routes an app's ability calls to a bridge server that is reached through
 * BridgeManagerExtra.getInstance(). init must succeed first: it stores the callback handler, fills
 * in the package name and registers a bridge listener for connection events and ability callbacks.
 * Each call follows the same path. The call is checked (not on the main thread, initialised,
 * non-empty ability id). The Request is converted with BridgeDataConverterExtra, sent to the
 * bridge server, and the reply is converted back to a Response. Callbacks are kept in maps keyed
 * by callback id: subscription callbacks stay until unsubscribed, while async-query callbacks are
 * removed on their first reply. Events are delivered on the callback handler. release clears all
 * listeners and releases the bridge for this business id.
 */
package com.vivo.aiengine.sdk.fw.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.aiengine.abilityhub.BridgeRequest;
import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.abilityhub.IMixBridgeServer;
import com.vivo.aiengine.sdk.fw.IAbilityCallback;
import com.vivo.aiengine.sdk.fw.IConnectionListener;
import com.vivo.aiengine.sdk.fw.bean.Request;
import com.vivo.aiengine.sdk.fw.bean.Response;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public class AieAbilityManagerExtra {
    private final String mBusinessId;
    /**
     * May start empty; init then replaces it with the context's package name, and it is sent as
     * the package name in every bridge request.
     */
    private String mPkgName;
    /**
     * Volatile because isConnected and isIllegalCall read it without the lock that init and
     * release hold when they change it.
     */
    private volatile boolean mIsInit;

    private String mTag;
    private final BridgeManagerExtra mBridgeManager;
    /**
     * Assigned in init; every post in this class runs on this handler, so delivery assumes init
     * has run.
     */
    private Handler mCallbackHandler;

    private final Set<IConnectionListener> mConnectionListeners = ConcurrentHashMap.newKeySet();
    /**
     * Subscription callbacks keyed by callback id. Entries survive each bridge callback and are
     * removed only by unsubscribe, unsubscribeAll or release.
     */
    private final Map<Integer, Set<IAbilityCallback>> mChangeListeners = new ConcurrentHashMap<>();
    /**
     * Async-query callbacks keyed by callback id; onBridgeCallback removes an entry when its first
     * reply arrives.
     */
    private final Map<Integer, Set<IAbilityCallback>> mQueryListeners = new ConcurrentHashMap<>();

    /**
     * The log tag uses the package name if given, else the business id, and the bridge manager is
     * given the same label.
     */
    private AieAbilityManagerExtra(String businessId, String pkgName) {
        this.mBusinessId = businessId;
        this.mPkgName = pkgName;
        this.mBridgeManager = BridgeManagerExtra.getInstance();
        if (!TextUtils.isEmpty(this.mPkgName)) {
            mTag = "AISDK-" + this.mPkgName;
            mBridgeManager.setTag(this.mPkgName);
        } else {
            mTag = "AISDK-" + businessId;
            mBridgeManager.setTag(businessId);
        }
    }

    /**
     * Changes only this object's log tag; the label already passed to the bridge manager stays as
     * it is.
     */
    public void setTag(String tag) {
        mTag = "AISDK-" + tag;
    }

    public static AieAbilityManagerExtra create(String businessId, String pkgName) {
        return new AieAbilityManagerExtra(businessId, pkgName);
    }

    /**
     * Returns false on a null context or handler. A repeat call after success returns true and
     * changes nothing, so a different handler passed on the second call is ignored.
     */
    public boolean init(Context context, Handler callbackHandler) {
        if (context == null || callbackHandler == null) {
            VLog.e(mTag, "context or callbackHandler is null.");
            return false;
        }

        // Locks on this instance, as release does, so init and release cannot interleave their
        // checks and updates of mIsInit.
        synchronized (this) {
            if (mIsInit) {
                VLog.d(mTag, "multiple init.");
                return true;
            }

            VLog.i(mTag, "init");
            this.mCallbackHandler = callbackHandler;

            if (TextUtils.isEmpty(mPkgName)) {
                mPkgName = context.getPackageName();
            }

            // The application context is passed rather than the caller's context, and
            // mBridgeListener is what feeds events back into this manager.
            mBridgeManager.init(context.getApplicationContext(), mBusinessId, mBridgeListener);
            mIsInit = true;
            return true;
        }
    }

    private final BridgeManagerExtra.OnBridgeListener mBridgeListener = new BridgeManagerExtra.OnBridgeListener() {
        @Override
        public void onConnected() {
            // Each listener runs inside its own try, so one that throws does not stop the rest
            // from being notified.
            mCallbackHandler.post(() -> {
                for (IConnectionListener listener : mConnectionListeners) {
                    try {
                        listener.onConnected();
                    } catch (Exception e) {
                        VLog.e(mTag, "connected listener execute error. " + e);
                    }
                }
            });
        }

        @Override
        public void onDisconnected(int code, String msg) {
            mCallbackHandler.post(() -> {
                for (IConnectionListener listener : mConnectionListeners) {
                    try {
                        listener.onDisconnected(code, msg);
                    } catch (Exception e) {
                        VLog.e(mTag, "disconnected listener execute error. " + e);
                    }
                }
            });
        }

        @Override
        public void onBridgeCallback(BridgeResponse response) {
            if (response == null) {
                VLog.e(mTag, "response is null.");
                return;
            }

            int respCode = response.getRespCode();
            // A non-200 code is only logged; matching callbacks still receive the converted
            // response, carrying the mapped code.
            if (respCode != 200) {
                VLog.e(mTag, "callbacks respCode: " + respCode + ", respMsg: " + response.getRespMsg());
            }

            int callbackId = response.getCallbackId();
            VLog.d(mTag, "bridge callback, id: " + callbackId);
            // subscribe ability
            Set<IAbilityCallback> subCallbacks = mChangeListeners.get(callbackId);
            exeAbilityCallback(response, callbackId, subCallbacks);
            // query async ability
            Set<IAbilityCallback> queryCallbacks = mQueryListeners.remove(callbackId);
            exeAbilityCallback(response, callbackId, queryCallbacks);
        }
    };

    /**
     * A null set means no callback is registered for the id. convertResponse runs once per
     * callback, so each callback gets its own Response parsed from the payload.
     */
    private void exeAbilityCallback(BridgeResponse response, int callbackId, Set<IAbilityCallback> callbacks) {
        if (callbacks != null) {
            VLog.d(mTag, "match callback, id: " + callbackId);
            mCallbackHandler.post(() -> {
                for (IAbilityCallback abilityCallback : callbacks) {
                    Response callbackResp = BridgeDataConverterExtra.convertResponse(response);
                    try {
                        abilityCallback.onResult(callbackResp);
                    } catch (Exception e) {
                        VLog.e(mTag, "ability callback execute error. " + e);
                    }
                }
            });
        }
    }

    /**
     * Returns whether the set changed, so a duplicate listener returns false. If already
     * connected, an onConnected is still posted to the listener even when it is a duplicate.
     */
    public boolean addConnectionListener(IConnectionListener listener) {
        if (listener != null) {
            // isConnected logs "no init." and returns false before init, so no immediate callback
            // is posted then.
            if (isConnected()) {
                // 如果已经连接，则立即触发一次
                mCallbackHandler.post(() -> {
                    try {
                        listener.onConnected();
                    } catch (Exception e) {
                        VLog.e(mTag, "connected listener execute error. " + e);
                    }
                });
            }
            return mConnectionListeners.add(listener);
        }
        VLog.e(mTag, "add listener is null.");
        return false;
    }

    public boolean removeConnectionListener(IConnectionListener listener) {
        if (listener != null) {
            return mConnectionListeners.remove(listener);
        }
        VLog.e(mTag, "remove listener is null.");
        return false;
    }

    public void tryConnect() {
        mBridgeManager.tryConnect();
    }

    public void tryDisconnect() {
        mBridgeManager.tryDisconnect();
    }

    /**
     * False before init or after release, whatever the bridge state.
     */
    public boolean isConnected() {
        if (!mIsInit) {
            VLog.e(mTag, "no init.");
        }
        return mIsInit && mBridgeManager.isConnected();
    }

    /**
     * computeIfAbsent creates the set for a new id atomically on the concurrent map. Several
     * callbacks can share one id, and adding the same callback twice has no effect.
     */
    private void addCallback(Map<Integer, Set<IAbilityCallback>> callbackMap, int callbackId,
                             IAbilityCallback callback) {
        Set<IAbilityCallback> callbackSet = callbackMap.computeIfAbsent(callbackId,
                k -> ConcurrentHashMap.newKeySet());
        callbackSet.add(callback);
    }

    /**
     * Returns a pair (is illegal, error response). The main-thread check runs first: a main-thread
     * call before init gets "cannot call in main thread." Both failures use code 82009.
     */
    private Pair<Boolean, Response> isIllegalCall() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return new Pair<>(true, new Response(82009, "cannot call in main thread."));
        }

        if (!mIsInit) {
            return new Pair<>(true, new Response(82009, "no init."));
        }

        return new Pair<>(false, null);
    }

    private Pair<Boolean, Response> isIllegalCall(Request request) {
        // The request check comes before the thread and init checks, so a null request or empty
        // ability id always yields 82001.
        if (request == null || TextUtils.isEmpty(request.getAbilityId())) {
            return new Pair<>(true, new Response(82001, "request and abilityId cannot is null."));
        }
        return isIllegalCall();
    }

    /**
     * Unlike unsubscribe and the queries, subscribe gates on isCreateBridge rather than on a
     * non-null server. Every failure is returned as a Response instead of being thrown.
     */
    public Response subscribe(Request request, IAbilityCallback callback) {
        Pair<Boolean, Response> illegalResult = isIllegalCall(request);
        if (illegalResult.first) {
            VLog.e(mTag, "subscribe illegal call, " + illegalResult.second.getRespMsg());
            return illegalResult.second;
        }

        VLog.d(mTag, "subscribe, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());
        IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
        if (mBridgeManager.isCreateBridge()) {
            ArrayList<BridgeRequest> requestList = new ArrayList<>();
            try {
                BridgeRequest bridgeRequest = BridgeDataConverterExtra.convertSubscribeRequest(request,
                        mPkgName, mBusinessId);
                requestList.add(bridgeRequest);

                if (callback != null && bridgeRequest != null) {
                    // The callback is registered before the server call, so a bridge callback that
                    // arrives during the call finds it. It stays registered even if the server
                    // returns an error code.
                    addCallback(mChangeListeners, bridgeRequest.getCallbackId(), callback);
                }
                if (bridgeRequest != null) {
                    VLog.i(mTag, "subscribe, reqId: " + bridgeRequest.getRequestId() + ", abilityId: "
                    + request.getAbilityId() + " pkg: " + bridgeRequest.getPkgName());
                }
                BridgeResponse response = bridgeServer.subscribe(requestList);
                int respCode = response.getRespCode();
                if (respCode != 200) {
                    VLog.e(mTag, "subscribe respCode: " + respCode + ", respMsg: "
                            + response.getRespMsg() + ", result: " + response.getPayload());
                }
                return BridgeDataConverterExtra.convertResponse(response);
            } catch (Exception e) {
                VLog.e(mTag, "subscribe error." + e);
                // Any exception, including one from the server call, becomes code 82100.
                return new Response(82100, "subscribe execute error.");
            }
        } else {
            VLog.e(mTag, "subscribe, no connected.");
            return new Response(82002, "server not connected");
        }
    }

    public Response unsubscribe(Request request) {
        Pair<Boolean, Response> illegalResult = isIllegalCall(request);
        if (illegalResult.first) {
            VLog.e(mTag, "unsubscribe illegal call, " + illegalResult.second.getRespMsg());
            return illegalResult.second;
        }

        VLog.d(mTag, "unsubscribe, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());
        IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
        if (bridgeServer != null) {
            ArrayList<BridgeRequest> requestList = new ArrayList<>();
            try {
                BridgeRequest bridgeRequest = BridgeDataConverterExtra.convertSubscribeRequest(request,
                        mPkgName, mBusinessId);
                // The subscribe callback id is a hash of the ability id and request fields that
                // stay the same within one process. Rebuilding the request therefore yields the
                // same id as the earlier subscribe and drops all its local callbacks. The removal
                // happens before the server call, so it holds even if that call fails.
                mChangeListeners.remove(bridgeRequest.getCallbackId());
                requestList.add(bridgeRequest);
                if (bridgeRequest != null) {
                    VLog.i(mTag, "unsubscribe, reqId: " + bridgeRequest.getRequestId() + ", abilityId: "
                    + request.getAbilityId() + " pkg: " + bridgeRequest.getPkgName());
                }
                BridgeResponse response = bridgeServer.unsubscribe(requestList);
                int respCode = response.getRespCode();
                if (respCode != 200) {
                    VLog.e(mTag, "unsubscribe respCode: " + respCode + ", respMsg: "
                            + response.getRespMsg());
                }
                return BridgeDataConverterExtra.convertResponse(response);
            } catch (Exception e) {
                VLog.e(mTag, "unsubscribe error." + e);
                return new Response(82100, "unsubscribe execute error.");
            }
        } else {
            VLog.e(mTag, "unsubscribe, no connected.");
            return new Response(82002, "server not connected");
        }
    }

    public Response unsubscribeAll() {
        Pair<Boolean, Response> illegalResult = isIllegalCall();
        if (illegalResult.first) {
            VLog.e(mTag, "unsubscribeAll illegal call, " + illegalResult.second.getRespMsg());
            return illegalResult.second;
        }

        VLog.d(mTag, "unsubscribeAll");
        // Local subscription callbacks are cleared before the server is contacted, so they are
        // gone even when the server call fails or the server is missing.
        mChangeListeners.clear();
        IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
        if (bridgeServer != null) {
            try {
                int pid = android.os.Process.myPid();
                // The server selects the subscriptions to drop by package name and this process
                // id, not by ability id.
                BridgeResponse response = bridgeServer.unsubscribeAll(mPkgName, pid);
                int respCode = response.getRespCode();
                if (respCode != 200) {
                    VLog.e(mTag, "unsubscribeAll respCode: " + respCode + ", respMsg: "
                            + response.getRespMsg());
                }
                return BridgeDataConverterExtra.convertResponse(response);
            } catch (Exception e) {
                VLog.e(mTag, "unsubscribeAll error." + e);
                return new Response(82100, "unsubscribeAll execute error.");
            }
        } else {
            VLog.e(mTag, "unsubscribeAll, no init or has been released.");
            return new Response(82002, "server not connected");
        }
    }

    /**
     * Returns the server's reply directly; no callback is registered, and the callback id is built
     * but not stored.
     */
    public Response querySync(Request request) {
        Pair<Boolean, Response> illegalResult = isIllegalCall(request);
        if (illegalResult.first) {
            VLog.e(mTag, "querySync illegal call, " + illegalResult.second.getRespMsg());
            return illegalResult.second;
        }

        VLog.d(mTag, "querySync, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());
        IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
        if (bridgeServer != null) {
            try {
                BridgeRequest bridgeRequest = BridgeDataConverterExtra.convertQueryRequest(request,
                        mPkgName, mBusinessId);
                if (bridgeRequest != null) {
                    VLog.i(mTag, "querySync, reqId: " + bridgeRequest.getRequestId() + ", abilityId: "
                    + request.getAbilityId() + " pkg: " + bridgeRequest.getPkgName());
                }
                BridgeResponse response = bridgeServer.querySync(bridgeRequest);
                int respCode = response.getRespCode();
                if (respCode != 200) {
                    VLog.e(mTag, "querySync respCode: " + respCode + ", respMsg: "
                            + response.getRespMsg());
                }
                return BridgeDataConverterExtra.convertResponse(response);
            } catch (Exception e) {
                VLog.e(mTag, "querySync error." + e);
                return new Response(82100, "querySync execute error.");
            }
        } else {
            VLog.e(mTag, "querySync, no connected.");
            return new Response(82002, "server not connected");
        }
    }

    /**
     * Results come only through the callback. Check, connection and send failures are reported at
     * once on the calling thread, not on the handler. With a null callback, nothing is reported.
     */
    public void queryAsync(Request request, IAbilityCallback callback) {
        Pair<Boolean, Response> illegalResult = isIllegalCall(request);
        if (illegalResult.first) {
            VLog.e(mTag, "queryAsync illegal call." + illegalResult.second.getRespMsg());
            if (callback != null) {
                callback.onResult(illegalResult.second);
            }
            return;
        }

        VLog.d(mTag, "queryAsync, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());
        IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
        if (mBridgeManager.isCreateBridge()) {
            try {
                // For queries the callback id comes from a random UUID, so each async query gets
                // its own slot in mQueryListeners.
                BridgeRequest bridgeRequest = BridgeDataConverterExtra.convertQueryRequest(request,
                        mPkgName, mBusinessId);
                if (callback != null) {
                    // Registered before queryAsync is sent, so a reply cannot arrive before its
                    // callback is in the map.
                    addCallback(mQueryListeners, bridgeRequest.getCallbackId(), callback);
                }
                if (bridgeRequest != null) {
                    VLog.i(mTag, "queryAsync, reqId: " + bridgeRequest.getRequestId() + ", abilityId: "
                    + request.getAbilityId() + " pkg: " + bridgeRequest.getPkgName());
                }
                bridgeServer.queryAsync(bridgeRequest);
            } catch (Exception e) {
                VLog.e(mTag, "queryAsync error." + e);
                if (callback != null) {
                    callback.onResult(new Response(82100, "queryAsync execute error."));
                }
            }
        } else {
            VLog.e(mTag, "queryAsync, no connected.");
            if (callback != null) {
                callback.onResult(new Response(82002, "server not connected"));
            }
        }
    }

    /**
     * Does nothing unless initialised. After release, calls return 82009 "no init." until init
     * runs again, which is possible because mIsInit is reset.
     */
    public void release() {
        synchronized (this) {
            if (mIsInit) {
                VLog.i(mTag, "release, mIsBind: " + mBridgeManager.isBind()
                        + ", isConnected: " + mBridgeManager.isConnected());
                mQueryListeners.clear();
                mChangeListeners.clear();
                mConnectionListeners.clear();
                // Listeners are cleared before the bridge is released, so later bridge events find
                // no callbacks to run.
                mBridgeManager.release(mBusinessId);
                mIsInit = false;
            }
        }
    }

}
