/*
 * Provides a business-facing API over BridgeManager for subscribing to and querying abilities
 * through an IMixBridgeServer. init registers a listener with BridgeManager. Subscribe,
 * unsubscribe, unsubscribeAll and both queries refuse calls made on the main thread or before init
 * or after release. Each call converts a Request to a BridgeRequest, sends it, and converts the
 * BridgeResponse back. Callbacks are keyed by the callback id of the converted request: change
 * callbacks stay until unsubscribe, unsubscribeAll or release, while async query callbacks fire
 * once. Events coming from the bridge are posted to the handler given to init.
 */
package com.vivo.aiengine.sdk.fw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.aiengine.abilityhub.BridgeRequest;
import com.vivo.aiengine.abilityhub.BridgeResponse;
import com.vivo.aiengine.abilityhub.IMixBridgeServer;
import com.vivo.aiengine.sdk.fw.bean.Request;
import com.vivo.aiengine.sdk.fw.bean.Response;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public class AieAbilityManager {

  private final String mBusinessId;
  /**
   * Log tag. It starts as AISDK- plus the business id, and setTag replaces only the part after the
   * prefix.
   */
  private String mTag;
  /**
   * Set by init from the caller's context, then sent with each converted request and with
   * unsubscribeAll.
   */
  private String mPkgName;
  /**
   * Thread on which connection listeners and ability callbacks run. It is null until init, so code
   * that posts to it runs only after init has set it or after isConnected has returned true.
   */
  private Handler mCallbackHandler;
  /**
   * Written only inside synchronized init and release, but read without the lock by isConnected
   * and isIllegalCall; volatile makes those unlocked reads see the latest write.
   */
  private volatile boolean mIsInit;

  private final BridgeManager mBridgeManager;
  private final Set<IConnectionListener> mConnectionListeners = ConcurrentHashMap.newKeySet();
  /**
   * Subscription callbacks by callback id; an entry persists across results until it is removed.
   */
  private final Map<Integer, Set<IAbilityCallback>> mChangeListeners = new ConcurrentHashMap<>();
  /**
   * Async query callbacks by callback id; the whole entry is removed when the first result for
   * that id arrives.
   */
  private final Map<Integer, Set<IAbilityCallback>> mQueryListeners = new ConcurrentHashMap<>();

  private AieAbilityManager(String businessId) {
    this.mBusinessId = businessId;
    this.mTag = "AISDK-" + businessId;
    this.mBridgeManager = BridgeManager.getInstance();
  }

  /**
   * 自定义打印日志TAG，方便区分业务。
   * 默认值："AISDK-" + businessId。
   */
  public void setTag(String tag) {
    // The prefix is always kept: setTag("demo") gives the tag AISDK-demo.
    mTag = "AISDK-" + tag;
  }

  /**
   * 创建一个aie ability manager对象
   * @param businessId 自定义唯一接入ID
   * @return aie ability manager对象
   */
  public static AieAbilityManager create(String businessId) {
    // Each call builds a separate manager with its own listener maps, taking its BridgeManager
    // from BridgeManager.getInstance().
    return new AieAbilityManager(businessId);
  }

  /**
   * 初始化
   * @param context 使用方上下文
   * @param handler 回调线程
   * @return 是否成功
   */
  public boolean init(Context context, Handler handler) {
    // Null arguments fail before the lock is taken and leave the manager uninitialized.
    if (context == null || handler == null) {
      VLog.e(mTag, "context or callbackHandler is null.");
      return false;
    }
    synchronized (this) {
      // A repeated init returns true and keeps the first handler and package name; the new handler
      // is ignored.
      if (mIsInit) {
        VLog.d(mTag, "multiple init.");
        return true;
      }
      this.mCallbackHandler = handler;
      this.mPkgName = context.getPackageName();
      // The application context is passed on, and the listener registered here is how bridge
      // events reach this manager.
      mBridgeManager.init(context.getApplicationContext(),
              mBusinessId, mBridgeListener);

      // Set last, after the handler is stored, so any reader that sees true also finds
      // mCallbackHandler set.
      mIsInit = true;
    }
    return true;
  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when init
   * passes it on. Each of its methods hands the event to mCallbackHandler.
   */
  private final BridgeManager.OnBridgeListener mBridgeListener = new BridgeManager.OnBridgeListener() {
    @Override
    public void onConnected() {
      mCallbackHandler.post(() -> {
        for (IConnectionListener connectionListener : AieAbilityManager.this.mConnectionListeners) {
          // Each listener gets its own try block, so one throwing listener does not stop the rest
          // from being notified.
          try {
            connectionListener.onConnected();
          } catch (Exception e) {
            VLog.e(mTag, "connected listener execute error. " + e);
          }
        }
      });
    }

    @Override
    public void onDisconnected(int respCode, String respMsg) {
      mCallbackHandler.post(() -> {
        for (IConnectionListener connectionListener : AieAbilityManager.this.mConnectionListeners) {
          try {
            connectionListener.onDisconnected(respCode, respMsg);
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
      // A non-200 code is only logged; the response is still routed to the callbacks matching its
      // id.
      int respCode = response.getRespCode();
      if (respCode != 200) {
        VLog.e(mTag, "callbacks respCode: " + respCode + ", respMsg: " + response.getRespMsg());
      }
      int callbackId = response.getCallbackId();
      VLog.d(mTag, "bridge callback, id: " + callbackId);
      // Change callbacks are looked up, not removed, so they keep receiving results for this id.
      // If the id is in both maps, both sets are posted, change callbacks first.
      Set<IAbilityCallback> changeCallbacks = mChangeListeners.get(callbackId);
      exeAbilityCallback(response, callbackId, changeCallbacks);
      // 查询回调只触发一次，触发后即移除
      Set<IAbilityCallback> queryCallbacks = mQueryListeners.remove(callbackId);
      exeAbilityCallback(response, callbackId, queryCallbacks);
    }
  };

  /**
   * Does nothing for a null set. Otherwise it posts one task that converts the response separately
   * for each callback and isolates each callback's exception.
   */
  private void exeAbilityCallback(BridgeResponse response, int callbackId,
                                  Set<IAbilityCallback> callbacks) {
    if (callbacks != null) {
      VLog.d(mTag, "match callback, id: " + callbackId);
      mCallbackHandler.post(() -> {
        for (IAbilityCallback abilityCallback : callbacks) {
          Response abilityResponse = BridgeDataConverter.convertResponse(response);
          try {
            abilityCallback.onResult(abilityResponse);
          } catch (Exception e) {
            VLog.e(mTag, "ability callback execute error. " + e);
          }
        }
      });
    }
  }

  /**
   * 添加连接监听
   * @param connectionListener 监听
   * @return 是否添加成功
   *         注：返回值仅表示监听有添加到监听列表中，不是绑定结果.
   *         如需获取绑定结果，请实现监听自行处理.
   */
  public boolean addConnectionListener(IConnectionListener connectionListener) {
    if (connectionListener != null) {
      // The new listener gets onConnected posted right away only when already connected.
      // isConnected is false before init, so the null handler is never used. A listener already in
      // the set makes add return false, but it may still receive that immediate onConnected.
      if (isConnected()) {
        mCallbackHandler.post(() -> {
          try {
            connectionListener.onConnected();
          } catch (Exception e) {
            VLog.e(mTag, "connected listener execute error. " + e);
          }
        });
      }
      return mConnectionListeners.add(connectionListener);
    } else {
      VLog.e(mTag, "add listener is null.");
      return false;
    }
  }

  /**
   * 移除连接监听
   * @param connectionListener 监听
   * @return 是否移除成功
   */
  public boolean removeConnectionListener(IConnectionListener connectionListener) {
    if (connectionListener != null) {
      // Returns false when the listener was not registered.
      return mConnectionListeners.remove(connectionListener);
    } else {
      VLog.e(mTag, "remove listener is null.");
      return false;
    }
  }

  /**
   * 尝试连接
   */
  public void tryConnect() {
    // Makes no init check; it delegates straight to BridgeManager.
    mBridgeManager.tryConnect();
  }

  /**
   * 判断连接状态是否正常
   * @return true已连接成功，否则为未连接成功
   */
  public boolean isConnected() {
    // Before init, this logs and returns false whatever BridgeManager reports.
    if (!mIsInit) {
      VLog.e(mTag, "no init.");
    }
    return mIsInit && mBridgeManager.isConnected();
  }

  private void addCallback(Map<Integer, Set<IAbilityCallback>> callbackMap,
                           int callbackId, IAbilityCallback callback) {
    // computeIfAbsent creates the set atomically, so concurrent adds for one id share one set.
    // Adding the same callback twice keeps one entry, so it fires once per result.
    Set<IAbilityCallback> queryCallbacks =
            callbackMap.computeIfAbsent(callbackId, k -> ConcurrentHashMap.newKeySet());
    queryCallbacks.add(callback);
  }

  private Pair<Boolean, Response> isIllegalCall() {
    // Checks run in order: the main thread is rejected before init is considered, and both use
    // code 82009. In the pair, first is true when the call must be refused, and second is the
    // response to return.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      return new Pair<>(true, new Response(82009, "cannot call in main thread."));
    }
    if (!mIsInit) {
      return new Pair<>(true, new Response(82009, "no init."));
    }
    return new Pair<>(false, null);
  }

  private Pair<Boolean, Response> isIllegalCall(Request request) {
    // Request checks come first, so a null request or an empty ability id on the main thread
    // yields 82001, not 82009.
    if (request == null || TextUtils.isEmpty(request.getAbilityId())) {
      return new Pair<>(true, new Response(82001, "request and abilityId cannot is null."));
    }
    return isIllegalCall();
  }

  /**
   * 订阅能力结果
   * @param request 请求参数
   * @param abilityCallback 订阅监听回调
   * @return 操作结果
   */
  public Response subscribe(Request request, IAbilityCallback abilityCallback) {
    Pair<Boolean, Response> callPair = isIllegalCall(request);
    if (callPair.first) {
      VLog.e(mTag, "subscribe illegal call, " + callPair.second.getRespMsg());
      return callPair.second;
    }

    VLog.d(mTag, "subscribe, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());

    // The server is fetched but the gate is isCreateBridge; unsubscribe, unsubscribeAll and
    // querySync only check for a non-null server instead.
    IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
    if (mBridgeManager.isCreateBridge()) {
      try {
        ArrayList<BridgeRequest> subscribeRequests = new ArrayList<>();
        BridgeRequest bridgeRequest = BridgeDataConverter.convertSubscribeRequest(
                request, mPkgName, mBusinessId);
        subscribeRequests.add(bridgeRequest);
        if (abilityCallback != null) {
          // Registered before the remote call, so a result for this id that arrives while
          // subscribe is still in flight finds the callback.
          addCallback(mChangeListeners, bridgeRequest.getCallbackId(), abilityCallback);
        }
        // Blocking binder call on the caller's thread. A null response makes getRespCode throw,
        // and the catch turns that into 82100.
        BridgeResponse bridgeResponse = bridgeServer.subscribe(subscribeRequests);
        int respCode = bridgeResponse.getRespCode();
        if (respCode != 200) {
          VLog.e(mTag, "subscribe respCode: " + respCode + ", respMsg: "
                  + bridgeResponse.getRespMsg() + ", result: " + bridgeResponse.getPayload());
        }
        return BridgeDataConverter.convertResponse(bridgeResponse);
      } catch (Exception e) {
        VLog.e(mTag,"subscribe error." + e);
        return new Response(82100, "subscribe execute error.");
      }
    } else {
      VLog.e(mTag, "subscribe, no connected.");
      return new Response(82002, "server not connected");
    }
  }

  /**
   * 取消订阅能力结果
   * @param request 请求参数
   * @return 操作结果
   */
  public Response unsubscribe(Request request) {
    Pair<Boolean, Response> callPair = isIllegalCall(request);
    if (callPair.first) {
      VLog.e(mTag, "unsubscribe illegal call, " + callPair.second.getRespMsg());
      return callPair.second;
    }

    VLog.d(mTag, "unsubscribe, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());

    IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
    if (bridgeServer != null) {
      try {
        ArrayList<BridgeRequest> subscribeRequests = new ArrayList<>();
        BridgeRequest bridgeRequest = BridgeDataConverter.convertSubscribeRequest(
                request, mPkgName, mBusinessId);

        // Removed locally before the remote call, so later results for this id find no change
        // callbacks even if unsubscribe then fails.
        mChangeListeners.remove(bridgeRequest.getCallbackId());
        subscribeRequests.add(bridgeRequest);
        BridgeResponse bridgeResponse = bridgeServer.unsubscribe(subscribeRequests);
        int respCode = bridgeResponse.getRespCode();
        if (respCode != 200) {
          VLog.e(mTag, "unsubscribe respCode: " + respCode + ", respMsg: "
                  + bridgeResponse.getRespMsg());
        }
        return BridgeDataConverter.convertResponse(bridgeResponse);
      } catch (Exception e) {
        VLog.e(mTag, "unsubscribe error." + e);
        return new Response(82100, "unsubscribe execute error.");
      }
    } else {
      VLog.e(mTag, "unsubscribe, no connected.");
      return new Response(82002, "server not connected");
    }
  }

  /**
   * 取消订阅所有能力结果
   * @return 操作结果
   */
  public Response unsubscribeAll() {
    Pair<Boolean, Response> callPair = isIllegalCall();
    if (callPair.first) {
      VLog.e(mTag, "unsubscribeAll illegal call, " + callPair.second.getRespMsg());
      return callPair.second;
    }

    VLog.d(mTag, "unsubscribeAll");

    // Local change callbacks are cleared first, even when no server is available; pending async
    // query callbacks are kept.
    mChangeListeners.clear();
    IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
    if (bridgeServer != null) {
      try {
        // Tells the server which package and process to drop subscriptions for, using this
        // process's pid.
        BridgeResponse bridgeResponse = bridgeServer.unsubscribeAll(mPkgName, android.os.Process.myPid());
        int respCode = bridgeResponse.getRespCode();
        if (respCode != 200) {
          VLog.e(mTag, "unsubscribeAll respCode: " + respCode
                  + ", respMsg: " + bridgeResponse.getRespMsg());
        }
        return BridgeDataConverter.convertResponse(bridgeResponse);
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
   * 同步查询能力结果
   * @param request 请求参数
   * @return 操作结果
   */
  public Response querySync(Request request) {
    Pair<Boolean, Response> callPair = isIllegalCall(request);
    if (callPair.first) {
      VLog.e(mTag, "querySync illegal call, " + callPair.second.getRespMsg());
      return callPair.second;
    }

    VLog.d(mTag, "querySync, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());

    IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
    if (bridgeServer != null) {
      try {
        BridgeRequest bridgeRequest = BridgeDataConverter.convertQueryRequest(
                request, mPkgName, mBusinessId);
        // Blocks the calling thread until the remote querySync returns; the main thread has
        // already been rejected above.
        BridgeResponse bridgeResponse = bridgeServer.querySync(bridgeRequest);
        int respCode = bridgeResponse.getRespCode();
        if (respCode != 200) {
          VLog.e(mTag, "querySync respCode: " + respCode + ", respMsg: "
                  + bridgeResponse.getRespMsg());
        }
        return BridgeDataConverter.convertResponse(bridgeResponse);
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
   * 异步查询能力结果
   * @param request 请求参数
   * @param callback 回调监听
   */
  public void queryAsync(Request request, IAbilityCallback callback) {
    Pair<Boolean, Response> callPair = isIllegalCall(request);
    if (callPair.first) {
      VLog.e(mTag, "queryAsync illegal call." + callPair.second.getRespMsg());
      // Refusals call the callback directly on the caller's thread, not through the handler, since
      // the method has no return value.
      if (callback != null) {
        callback.onResult(callPair.second);
      }
      return;
    }

    VLog.d(mTag, "queryAsync, businessId: " + mBusinessId + ", abilityId: " + request.getAbilityId());

    IMixBridgeServer bridgeServer = mBridgeManager.getBridgeServer();
    if (mBridgeManager.isCreateBridge()) {
      try {
        BridgeRequest bridgeRequest = BridgeDataConverter.convertQueryRequest(
                request, mPkgName, mBusinessId);
        if (callback != null) {
          // One-shot entry, consumed by onBridgeCallback when the result for this id arrives.
          // Without a callback the request is still sent, and nothing is posted for it unless a
          // change callback shares the id.
          addCallback(mQueryListeners, bridgeRequest.getCallbackId(), callback);
        }
        // One-way send that returns without waiting; any result can only arrive through
        // onBridgeCallback.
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
   * 释放能力Manager，与init成对使用，释放后listener失效不会收到回调
   */
  public void release() {
    synchronized (this) {
      // Only an initialized manager releases, so a second release does nothing.
      if (mIsInit) {
        VLog.i(mTag, "release, mIsBind: " + mBridgeManager.isBind()
                + ", isConnected: " + mBridgeManager.isConnected());
        // With the maps cleared, later results find no callbacks. Because mIsInit returns to
        // false, init can be called again afterwards.
        mQueryListeners.clear();
        mChangeListeners.clear();
        mConnectionListeners.clear();
        // Releases this business id from BridgeManager.
        mBridgeManager.release(mBusinessId);

        mIsInit = false;
      }
    }
  }
}
