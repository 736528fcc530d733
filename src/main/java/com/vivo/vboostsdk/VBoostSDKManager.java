/*
 * Public entry point of the SDK, a lazily created singleton that checks state, rate limits,
 * parameters and permissions before forwarding each request to the boost service through
 * VBoostServiceProxy. Every request method first reads VBoostSDKDelegate.state and, unless it is
 * 3002 ("was initialized"), returns that state code unchanged. Next the function's own limiter
 * must return 0, or its code is returned. The remaining checks and the request run under that
 * function class's monitor, so calls of one function are serialized while different functions
 * proceed at once. Set and cancel calls need a PermissionCache code above 1.
 */
package com.vivo.vboostsdk;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;

import com.vivo.vboostsdk.common.CpuInfo;
import com.vivo.vboostsdk.common.GpuInfo;
import com.vivo.vboostsdk.function.FunctionConstants;
import com.vivo.vboostsdk.function.lists.CpuFreqFunction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK总的管理类，判空判参，判断权限，分发操作给各具体功能类
 * 请求类型：1 注册权限，2 设置/上报，3 取消
 */
@SuppressWarnings("CommentedOutCode")
public class VBoostSDKManager {
    private final CpuInfoProvider mCpuInfoFunction;
    private final GpuInfoLoader mGpuInfoFunction;
    private final CpuFreqFunction mCpuFreqFunction;
    private final ThreadAffinityFunction mThreadAffinityFunction;
    private final ProcessPriorityFunction mProcessPriorityFunction;
    private final ThreadPriorityFunction mThreadPriorityFunction;
    private final GpuFreqFunction mGpuFreqFunction;
    private final CpuLimitFunction mCpuLimitFunction;
    /**
     * Used by registerScene for its rate limit and registration, and by unRegisterScene for its
     * rate limit.
     */
    private final SceneManager mSceneManager;
    /**
     * Supplies only the rate limit for reportEvent; the event checks themselves are done in this
     * class.
     */
    private final BurstRateLimiter mEventManager;

    private VBoostSDKManager() {
        mCpuInfoFunction = new CpuInfoProvider();
        mGpuInfoFunction = new GpuInfoLoader();
        mCpuFreqFunction = new CpuFreqFunction();
        mThreadAffinityFunction = new ThreadAffinityFunction();
        mProcessPriorityFunction = new ProcessPriorityFunction();
        mThreadPriorityFunction = new ThreadPriorityFunction();
        mGpuFreqFunction = new GpuFreqFunction();
        mCpuLimitFunction = new CpuLimitFunction();
        mSceneManager = new SceneManager();
        mEventManager = new BurstRateLimiter();
    }

    /**
     * Holder idiom: manager is created once, during class initialization, when getInstance first
     * touches SdkManagerHolder, with no explicit locking.
     */
    private static class SdkManagerHolder {
        private static final VBoostSDKManager manager = new VBoostSDKManager();
    }

    public static VBoostSDKManager getInstance() {
        return VBoostSDKManager.SdkManagerHolder.manager;
    }

    public void init(Application application, Handler handler, OnVBoostCallback callback) {
        VBoostSDKDelegate.getInstance();
        Handler mHandler;
        // A caller-supplied handler is used as is and never stored in SdkHandlerHolder.
        if (handler != null) {
            mHandler = handler;
        } else {
            // Without a caller handler, one process-wide SdkHandlerHolder is created with
            // double-checked locking and its handler is reused by every later init that also
            // passes null.
            if (SdkHandlerHolder.instance == null) {
                synchronized (SdkHandlerHolder.class) {
                    if (SdkHandlerHolder.instance == null) {
                        SdkHandlerHolder.instance = new SdkHandlerHolder();
                    }
                }
            }
            mHandler = SdkHandlerHolder.instance.handler;
        }
        // The chosen handler, the application and the callback are passed on together.
        VBoostSDKDelegate.initWithHandler(application, mHandler, callback);
    }

    public void destroy(OnVBoostCallback callback) {
        VBoostSDKDelegate.getInstance();
        // The check and the change of state happen under the VBoostSDKDelegate class lock, so they
        // cannot interleave with other code holding that lock.
        synchronized (VBoostSDKDelegate.class) {
            AtomicInteger state = VBoostSDKDelegate.state;
            // Only from 3002 does the state move to 3001 and the callback get 0 with "Success.";
            // in any other state, including 3000 while initializing, it logs and reports 3001.
            // Nothing else is reset here, so cached CPU data and permissions stay.
            if (state.get() == 3002) {
                state.set(3001);
                if (callback != null) {
                    callback.onCallback(0, ResultMessages.getMessage(0), null);
                }
            } else {
                String message = ResultMessages.getMessage(3001);
                Log.e(LogUtils.logTag("VBoostSDKDelegate"), message);
                if (callback != null) {
                    callback.onCallback(3001, message, null);
                }
            }
        }
    }

    public CpuInfo getCpuInfo() {
        VBoostSDKDelegate.getInstance();
        CpuInfo result = null;
        // Returns null whenever the state is not 3002, so a null result does not tell the caller
        // why; after CpuInfoProvider has once succeeded, its cached object comes back without a
        // service call.
        if (VBoostSDKDelegate.state.get() == 3002) {
            result = CpuInfoProvider.getCpuInfo();
        }
        return result;
    }

    public GpuInfo getGpuInfo() {
        VBoostSDKDelegate.getInstance();
        GpuInfo result = null;
        // Same state gate as getCpuInfo; GpuInfoLoader is reached only in state 3002.
        if (VBoostSDKDelegate.state.get() == 3002) {
            result = GpuInfoLoader.getGpuInfo();
        }
        return result;
    }

    public int registerScene(int sceneId, OnVBoostCallback callback) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            // A nonzero limiter result is returned as is and the scene is not registered.
            result = mSceneManager.checkRateLimit();
            if (result == 0) {
                result = mSceneManager.registerScene(sceneId, callback);
            }
        }
        return result;
    }

    public int unRegisterScene(int sceneId) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mSceneManager.checkRateLimit();
            if (result == 0) {
                synchronized (SceneManager.class) {
                    // Scene ids are the inclusive range 1000 to 1999; anything else logs and
                    // returns -2.
                    if (sceneId >= 1000 && 1999 >= sceneId) {
                        int permissionCode = PermissionCache.getPermission(sceneId);
                        // result is preset to 1, so a permission code of 1 or less returns 1
                        // without contacting the service.
                        result = 1;
                        if (permissionCode <= 1) {
                            String message = StringUtils.concat("unRegisterScene failed!!!permissionCode:", permissionCode);
                            Log.w(LogUtils.logTag("SceneManager"), message);
                        } else {
                            // The unregister request goes out as request type 2 with an empty
                            // bundle; the stored callback is dropped only when the service answers
                            // 0, so a failed request keeps it.
                            result = VBoostServiceProxy.getInstance().transactInt(sceneId, 2, new Bundle());
                            if (result == 0) {
                                SceneManager.callbacks.remove(sceneId);
                            }
                        }
                    } else {
                        String message = StringUtils.concat("param err sceneId:", sceneId);
                        Log.w(LogUtils.logTag("SceneManager"), message);
                        result = -2;
                    }
                }
            }
        }
        return result;
    }

    public int reportEvent(int eventId, boolean begin, Bundle bundle, Bundle willBundle) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mEventManager.checkRateLimit();
            if (result == 0) {
                synchronized (BurstRateLimiter.class) {
                    // A begin report that carries a bundle must also carry willBundle, else -2; an
                    // end report, or a begin report with no bundle, may omit it.
                    if (begin && bundle != null && willBundle == null) {
                        String message = StringUtils.concat("will is null!!!eventId:", eventId);
                        Log.w(LogUtils.logTag("EventManager"), message);
                        result = -2;
                    } else if (eventId >= 2000 && 2999 >= eventId) {
                        int permissionCode = PermissionCache.getPermission(eventId);
                        if (permissionCode <= 1) {
                            String message = StringUtils.concat("reportEvent failed!!!permissionCode:", permissionCode);
                            Log.w(LogUtils.logTag("EventManager"), message);
                            result = 1;
                        } else {
                            // Null bundles are replaced, so every request carries both a main
                            // bundle and a will bundle.
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            if (willBundle == null) {
                                willBundle = new Bundle();
                            } else if (bundle.equals(willBundle)) {
                                // copy so the bundle is not nested into itself
                                willBundle = new Bundle(willBundle);
                            }
                            // The will bundle receives isWill true, sdkVersion and appVersion but
                            // no pkgName; bundles passed in by the caller are changed in place.
                            ResultMessages.fillBaseInfo(willBundle, true);
                            bundle.putBundle("will", willBundle);
                            bundle.putBoolean("begin", begin);
                            // The event id is sent in the function id position with request type
                            // 2.
                            result = VBoostServiceProxy.getInstance().transactInt(eventId, 2, bundle);
                        }
                    } else {
                        String message = StringUtils.concat("eventId err:", eventId);
                        Log.w(LogUtils.logTag("EventManager"), message);
                        result = -2;
                    }
                }
            }
        }
        return result;
    }

    /**
     * SparseIntArray.get returns 0 for an absent key, so 0 means the permission was never granted
     * here. Only codes of 1 or more are cached; 0 or negative service results are requested again
     * on the next call. Ids outside FunctionConstants.functionIds return -2. Permission
     * requests use request type 1.
     */
    public int registerFunctionPermission(int functionId) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            if (FunctionConstants.functionIds.contains(functionId)) {
                // Holding PermissionCache.class across lookup and request makes a second caller
                // for the same id wait, then find the cached code instead of sending another
                // request.
                synchronized (PermissionCache.class) {
                    SparseIntArray permissions = PermissionCache.permissions;
                    result = permissions.get(functionId);
                    if (result == 0) {
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 1, new Bundle());
                        if (result >= 1) {
                            permissions.put(functionId, result);
                        }
                    }
                }
            } else {
                result = -2;
            }
        }
        return result;
    }

    /**
     * Unlike registerFunctionPermission, reportId is not checked against any list, so every id
     * reaches the service; only codes of 1 or more are cached, and state codes other than 3002 are
     * returned unchanged.
     */
    public int registerReportPermission(int reportId) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            synchronized (PermissionCache.class) {
                SparseIntArray permissions = PermissionCache.permissions;
                result = permissions.get(reportId);
                if (result == 0) {
                    result = VBoostServiceProxy.getInstance().transactInt(reportId, 1, new Bundle());
                    if (result >= 1) {
                        permissions.put(reportId, result);
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int setCpuFreq(int timeout, int related, int[] percentMinList, int[] percentMaxList, int enforce) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mCpuFreqFunction.checkRateLimit();
            if (result == 0) {
                synchronized (CpuFreqFunction.class) {
                    // The parameter check must return 0 before anything is sent, otherwise its
                    // code is returned; the two percent arrays go into the bundle as given, with
                    // timeout, related and enforce, under request type 2.
                    result = mCpuFreqFunction.checkCpuFreqParams(timeout, related, percentMinList, percentMaxList, enforce);
                    if (result == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("related", related);
                        bundle.putIntArray("percentMinList", percentMinList);
                        bundle.putIntArray("percentMaxList", percentMaxList);
                        bundle.putInt("enforce", enforce);
                        result = VBoostServiceProxy.getInstance().transactInt(FunctionConstants.FUNCTION_ID_CPU_FREQ, 2, bundle);
                    }
                }
            }
        }
        return result;
    }

    public int cancelCpuFreq() {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mCpuFreqFunction.checkRateLimit();
            if (result == 0) {
                synchronized (CpuFreqFunction.class) {
                    int functionId = FunctionConstants.FUNCTION_ID_CPU_FREQ;
                    // Every cancel method follows this pattern: a permission code of 1 or less is
                    // itself the return value and no request is sent; otherwise request type 3 is
                    // sent.
                    result = PermissionCache.getPermission(functionId);
                    if (result <= 1) {
                        String message = StringUtils.concat("cancelCpuFreq failed!!!permissionCode:", result);
                        Log.w(LogUtils.logTag("CpuFreqFunction"), message);
                    } else {
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 3, new Bundle());
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int setProcessPriority(final int timeout, final int priority) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mProcessPriorityFunction.checkRateLimit();
            if (result == 0) {
                synchronized (ProcessPriorityFunction.class) {
                    // Only a 0 result from the instance's setProcessPriority lets the request go
                    // out; priority travels under the key "level".
                    result = mProcessPriorityFunction.setProcessPriority(timeout, priority);
                    if (result == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("level", priority);
                        result = VBoostServiceProxy.getInstance().transactInt(FunctionConstants.FUNCTION_ID_PROCESS_PRIORITY, 2, bundle);
                    }
                }
            }
        }
        return result;
    }

    public int cancelProcessPriority() {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mProcessPriorityFunction.checkRateLimit();
            if (result == 0) {
                synchronized (ProcessPriorityFunction.class) {
                    int functionId = FunctionConstants.FUNCTION_ID_PROCESS_PRIORITY;
                    // Same pattern as cancelCpuFreq: a permission code of 1 or less is returned
                    // without a request, otherwise request type 3 with an empty bundle.
                    result = PermissionCache.getPermission(functionId);
                    if (result <= 1) {
                        String message = StringUtils.concat("cancelProcessPriority failed!!!permissionCode:", result);
                        Log.w(LogUtils.logTag("ProcessPriorityFunction"), message);
                    } else {
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 3, new Bundle());
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int setThreadPriority(final int timeout, final int tid, final int priority, final int type) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mThreadPriorityFunction.checkRateLimit();
            if (result == 0) {
                synchronized (ThreadPriorityFunction.class) {
                    // Here setThreadPriority is called statically on the class, not on the held
                    // instance.
                    result = ThreadPriorityFunction.setThreadPriority(timeout, tid, priority, type);
                    if (result == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("tid", tid);
                        bundle.putInt("level", priority);
                        // type is only passed on for level 7
                        bundle.putInt("type", priority != 7 ? 0 : type);
                        // Example: level 5 with type 3 sends type 0, while level 7 with type 3
                        // sends 3.
                        result = VBoostServiceProxy.getInstance().transactInt(FunctionConstants.FUNCTION_ID_THREAD_PRIORITY, 2, bundle);
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int cancelThreadPriority(final int tid) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mThreadPriorityFunction.checkRateLimit();
            if (result == 0) {
                synchronized (ThreadPriorityFunction.class) {
                    int functionId = FunctionConstants.FUNCTION_ID_THREAD_PRIORITY;
                    // The permission check comes before the tid check, so a caller without
                    // permission gets its permission code even for a bad tid.
                    result = PermissionCache.getPermission(functionId);
                    if (result <= 1) {
                        String message = StringUtils.concat("cancelThreadPriority failed!!!permissionCode:", result);
                        Log.w(LogUtils.logTag("ThreadPriorityFunction"), message);
                    } else if (tid <= 0) {
                        String message = StringUtils.concat("param err tid:", tid);
                        Log.w(LogUtils.logTag("ThreadPriorityFunction"), message);
                        result = -2;
                    } else {
                        // Only tid is sent with request type 3.
                        Bundle bundle = new Bundle();
                        bundle.putInt("tid", tid);
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 3, bundle);
                    }
                }
            }
        }
        return result;
    }

    /**
     * cpuCoreList is varargs; a call with no cores passes an empty array to setThreadAffinity. The same
     * array is put into the bundle.
     */
    public int setThreadAffinity(final int timeout, final int tid, final int... cpuCoreList) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mThreadAffinityFunction.checkRateLimit();
            if (result == 0) {
                synchronized (ThreadAffinityFunction.class) {
                    // Only a 0 result from the instance's setThreadAffinity lets the request go
                    // out; the core list travels under the key "coreList".
                    result = mThreadAffinityFunction.setThreadAffinity(timeout, tid, cpuCoreList);
                    if (result == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("tid", tid);
                        bundle.putIntArray("coreList", cpuCoreList);
                        result = VBoostServiceProxy.getInstance().transactInt(FunctionConstants.FUNCTION_ID_THREAD_AFFINITY, 2, bundle);
                    }
                }
            }
        }
        return result;
    }

    public int cancelThreadAffinity(final int tid) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mThreadAffinityFunction.checkRateLimit();
            if (result == 0) {
                synchronized (ThreadAffinityFunction.class) {
                    int functionId = FunctionConstants.FUNCTION_ID_THREAD_AFFINITY;
                    // Checks run in the same order as cancelThreadPriority: permission first, then
                    // tid above 0, else -2.
                    result = PermissionCache.getPermission(functionId);
                    if (result <= 1) {
                        String message = StringUtils.concat("cancelThreadAffinity failed!!!permissionCode:", result);
                        Log.w(LogUtils.logTag("ThreadAffinityFunction"), message);
                    } else if (tid <= 0) {
                        String message = StringUtils.concat("param err tid:", tid);
                        Log.w(LogUtils.logTag("ThreadAffinityFunction"), message);
                        result = -2;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("tid", tid);
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 3, bundle);
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int setGpuFreq(final int timeout, final int minIndex, final int maxIndex) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mGpuFreqFunction.checkRateLimit();
            if (result == 0) {
                synchronized (GpuFreqFunction.class) {
                    // Only a 0 result from the instance's setGpuFreq leads to the level mapping
                    // and the request.
                    result = mGpuFreqFunction.setGpuFreq(timeout, minIndex, maxIndex);
                    if (result == 0) {
                        // Index 0 leaves that bound open and sends -1; any other index is mapped
                        // through gpuPercentLevel. Example: minIndex 0 and maxIndex 0 send levelMin -1
                        // and levelMax -1.
                        int levelMax = -1;
                        int levelMin;
                        if (minIndex == 0) {
                            levelMin = -1;
                        } else {
                            levelMin = mGpuFreqFunction.gpuPercentLevel.get(minIndex);
                        }
                        if (maxIndex != 0) {
                            levelMax = mGpuFreqFunction.gpuPercentLevel.get(maxIndex);
                        }
                        // The mapped levels are logged at info level before the request is sent.
                        String message = StringUtils.concat("setGpuFreq levelMin:", levelMin, " levelMax:", levelMax);
                        Log.i(LogUtils.logTag("GpuFreqFunction"), message);
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("levelMin", levelMin);
                        bundle.putInt("levelMax", levelMax);
                        result = VBoostServiceProxy.getInstance().transactInt(FunctionConstants.FUNCTION_ID_GPU_FREQ, 2, bundle);
                    }
                }
            }
        }
        return result;
    }

    public int cancelGpuFreq() {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mGpuFreqFunction.checkRateLimit();
            if (result == 0) {
                synchronized (GpuFreqFunction.class) {
                    int functionId = FunctionConstants.FUNCTION_ID_GPU_FREQ;
                    // A permission code of 1 or less is returned without a request; otherwise
                    // request type 3 goes out with an empty bundle.
                    result = PermissionCache.getPermission(functionId);
                    if (result <= 1) {
                        String message = StringUtils.concat("cancelGpuFreq failed!!!permissionCode:", result);
                        Log.w(LogUtils.logTag("GpuFreqFunction"), message);
                    } else {
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 3, new Bundle());
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int setCpuLimit(final int timeout, final int status) {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mCpuLimitFunction.checkRateLimit();
            if (result == 0) {
                synchronized (CpuLimitFunction.class) {
                    // Only a 0 result from the instance's setCpuLimit lets the request go out;
                    // status travels under the key "level" with request type 2.
                    result = mCpuLimitFunction.setCpuLimit(timeout, status);
                    if (result == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("timeout", timeout);
                        bundle.putInt("level", status);
                        result = VBoostServiceProxy.getInstance().transactInt(FunctionConstants.FUNCTION_ID_CPU_LIMIT, 2, bundle);
                    }
                }
            }
        }
        return result;
    }

    public int cancelCpuLimit() {
        VBoostSDKDelegate.getInstance();
        int result = VBoostSDKDelegate.state.get();
        if (result == 3002) {
            result = mCpuLimitFunction.checkRateLimit();
            if (result == 0) {
                synchronized (CpuLimitFunction.class) {
                    int functionId = FunctionConstants.FUNCTION_ID_CPU_LIMIT;
                    // A permission code of 1 or less is returned without a request; otherwise
                    // request type 3 goes out with an empty bundle.
                    result = PermissionCache.getPermission(functionId);
                    if (result <= 1) {
                        String message = StringUtils.concat("cancelCpuLimit failed!!!permissionCode:", result);
                        Log.w(LogUtils.logTag("CpuLimitFunction"), message);
                    } else {
                        result = VBoostServiceProxy.getInstance().transactInt(functionId, 3, new Bundle());
                    }
                }
            }
        }
        return result;
    }
}
