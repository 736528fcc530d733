/*
 * Connects the side dock to an on-device AI engine service and keeps that connection in step with
 * four settings switches. A lazily created singleton checks the engine's metadata and the ROM
 * version, fills in missing switch values and registers content observers. When AI recommend or AI
 * scene is on, it creates an ability manager that retries reconnection up to three times. Observer
 * callbacks refresh cached flags and go through initOrDestroyAIEngineOnSwitchChanged, which starts
 * or releases the manager. Callers query scene functions and recommended apps synchronously,
 * report fixed-area show, exposure and click events on the load thread pool, and call dropInstance
 * to unregister observers and release the manager.
 */
package com.vivo.secnefunction.helper;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.aiengine.sdk.fw.IConnectionListener;
import com.vivo.aiengine.sdk.fw.bean.Request;
import com.vivo.aiengine.sdk.fw.bean.Response;
import com.vivo.aiengine.sdk.fw.extra.AieAbilityManagerExtra;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.secnefunction.beans.FixedAppBean;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.capability.IProVideCapability;
import com.vivo.sidedockplugin.capability.beans.RecommendAppBean;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.model.applist.ApplicationContentInfo;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * 智能体的初始化操作辅助类
 */
public class RegisterAiEngineHelper {

    private static final String TAG = "RegisterAiEngineHelper";

    /**
     * Package whose manifest metadata isAieSupportSideDock reads to decide whether the engine
     * supports the side dock.
     */
    private static final String AI_ENGINE_PACKAGE = "com.vivo.aiengine";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String USER_ID = "com.vivo.upslide";

    /**
     * Secure setting for the engine's privacy switch; isAieSwitchOpen treats a missing value as
     * on, because the default passed is AIE_SWITCH_ON.
     */
    private static final String AIE_PRIVACY_SWITCH_KEY = "vivo_aie_privacy_switch";
    /**
     * Metadata key in the engine package; isAieSupportSideDock needs its int value to be at least
     * 2.
     */
    private static final String AIE_SUPPORT_SIDE_DOCK = "smart_sidebar_version";
    private static final int AIE_SWITCH_ON = 1;

    private Context mContext;

    private ContentResolver mContentResolver;
    /**
     * Cached switch flags. initSwitchState and the observer handlers refresh them, and
     * initOrDestroyAIEngineOnSwitchChanged and the two query methods read them.
     */
    private boolean mIsAIEngineOpen;
    private boolean mIsSideDockOpen;
    private boolean mIsAIRecommendOpen;
    private boolean mIsSceneAbilityOpen;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile RegisterAiEngineHelper sAIEngineHelper;
    private Application mUpSlideApplication;
    /**
     * Volatile because main-thread retry runnables replace it while pool threads and callers read
     * it.
     */
    private volatile AieAbilityManagerExtra mAbilityManager;
    /**
     * Supplies the resident apps for the delayed show report that initAiEngine schedules.
     */
    private IProVideCapability.InitSuccessCallback mInitSuccessCallback;
    /**
     * URIs that mRelationSettingsObserver compares with the changed URI to choose a handler.
     */
    private final Uri SIDE_DOCK_TOTAL_URI = Settings.System.getUriFor("upslide_open_quick_app_small_window");
    private final Uri SIDE_DOCK_AI_SCENE_URI = Settings.System.getUriFor("settings_side_dock_ai_scene");
    private final Uri SIDE_DOCK_AI_RECOMMEND_URI = Settings.System.getUriFor("settings_side_dock_ai_recommend");
    private final Uri AI_ENGINE_URI = Settings.Secure.getUriFor(AIE_PRIVACY_SWITCH_KEY);
    /**
     * Remaining reconnect attempts. onConnected resets it to 3 and each scheduled retry decrements
     * it.
     */
    private int mInitNum = 3;
    /**
     * Outcome of the last show report. It starts true and becomes false only when a non-null
     * response has a code other than 200.
     */
    private boolean mIsReportedSuccess = true;
    /**
     * Handler on the looper of the constructing thread; initAiEngine passes it to the manager's
     * init.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Keeps the application context. Only user 0 starts the engine and observes the side dock
     * switch; for other users no manager or observer exists, so the query methods return null.
     */
    public RegisterAiEngineHelper(Context context) {
        mUpSlideApplication = (Application) context.getApplicationContext();
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        if (AppInfoUtils.getCurrentUser() == 0) {
            initAiEngine();
            registerSideDockTotalObserver();
            LogUtils.d(TAG, "current user is admin");
        }
    }

    /**
     * Double-checked locking. The context from the first call builds the instance, and contexts
     * passed later are ignored.
     */
    public static RegisterAiEngineHelper getInstance(Context context) {
        if (sAIEngineHelper == null) {
            synchronized (RegisterAiEngineHelper.class) {
                if (sAIEngineHelper == null) {
                    sAIEngineHelper = new RegisterAiEngineHelper(context);
                }
            }
        }
        return sAIEngineHelper;
    }

    /**
     * 智能体的初始化信息
     */
    public void initAiEngine() {
        // Each call to isAieSupportSideDock re-reads the package metadata, so it is read twice
        // here.
        LogUtils.d(TAG, "isAieSupportSideDock = " + isAieSupportSideDock());
        if (!isAieSupportSideDock()) {
            return;
        }
        // Switch flags are read before the observers are registered, so the feature check below
        // uses current values.
        initSwitchState();
        registerSwitchMonitor();
        // If neither feature is on, no manager is created. The observers stay registered, so
        // turning a feature on later calls initAiEngine again.
        if (!mIsAIRecommendOpen && !mIsSceneAbilityOpen) {
            return;
        }
        try {
            // Any previous manager is released before a new one is created, so one instance holds
            // the connection.
            if (null != mAbilityManager) {
                mAbilityManager.release();
            }
            mAbilityManager = AieAbilityManagerExtra.create(APP_ID, USER_ID);
            mAbilityManager.addConnectionListener(new IConnectionListener() {
                @Override
                public void onConnected() {
                    // A successful connection restores the full budget of three retries.
                    mInitNum = 3;
                    LogUtils.d(TAG, "SDK init success!!!");
                }

                @Override
                public void onDisconnected(int code, String msg) {
                    LogUtils.d(TAG, "SDK init failed");
                    // Retries only while still disconnected and budget remains. Example: three
                    // disconnects in a row take mInitNum from 3 to 2, 1 and 0, and a fourth
                    // disconnect schedules nothing.
                    if (!mAbilityManager.isConnected()) {
                        if (mInitNum > 0) {
                            CardThreadUtils.runInMainThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    // destroyAiEngine may have cleared the field while the retry
                                    // waited; in that case a new manager is created and stored
                                    // before reconnecting.
                                    AieAbilityManagerExtra manager = mAbilityManager;
                                    if (null == manager) {
                                        manager = AieAbilityManagerExtra.create(APP_ID, USER_ID);
                                        mAbilityManager = manager;
                                    }
                                    // Disconnects first so each retry begins a fresh connection
                                    // attempt.
                                    manager.tryDisconnect();
                                    manager.tryConnect();
                                    mInitNum--;
                                }
                            }, 1000);
                        }
                    }
                }
            });
            // The listener is added before init, so it is in place when the connection result
            // arrives.
            mAbilityManager.init(mContext.getApplicationContext(), mHandler);
            mAbilityManager.setTag(USER_ID);
            // After one second, if the manager is connected, the resident apps from the callback
            // are sent as a fixed-area show report.
            CardThreadUtils.runInMainThreadDelay(new Runnable() {
                @Override
                public void run() {
                    AieAbilityManagerExtra manager = mAbilityManager;
                    if (manager != null && manager.isConnected()) {
                        reportToAIEngineFixAreaShow(mInitSuccessCallback.getResidentApps());
                    }
                }
            }, 1000);
        } catch (Exception e) {
            // Exceptions from create, listener setup or init are logged, and the field keeps
            // whatever was assigned before the failure.
            LogUtils.i(TAG, "initAiEngine err : " + e);
        }
    }

    /**
     * 智能体初始化信息
     */
    private void initSwitchState() {
        // The engine flag is read first because initAISwitchDefaultValue uses it for the scene
        // default.
        mIsAIEngineOpen = isAieSwitchOpen();
        initAISwitchDefaultValue();
        mIsSideDockOpen = isSideDockOpen();
        mIsAIRecommendOpen = isAIRecommendOpen();
        mIsSceneAbilityOpen = isSceneAbilityOpen();
        LogUtils.d(TAG, "init isAIRecommendOpen: " + mIsAIRecommendOpen + "mIsSceneAbilityOpen:" + mIsSceneAbilityOpen +
                ",mIsSideDockOpen:" + mIsSideDockOpen + ",mIsAIEngineOpen:" + mIsAIEngineOpen);
    }

    /**
     * Writes only values that are missing. Recommend defaults to "close" and scene follows the
     * engine switch. Example: engine on and no scene value gives "open". On the first init these
     * writes come before the observers are registered.
     */
    private void initAISwitchDefaultValue() {
        String aiRecommendValue = Settings.System.getString(mContext.getContentResolver(), "settings_side_dock_ai_recommend");
        String aiSceneValue = Settings.System.getString(mContext.getContentResolver(), "settings_side_dock_ai_scene");
        if (TextUtils.isEmpty(aiRecommendValue)) {
            setRelationAiEngineSwitch("settings_side_dock_ai_recommend", "close");
        }
        if (TextUtils.isEmpty(aiSceneValue)) {
            setRelationAiEngineSwitch("settings_side_dock_ai_scene", mIsAIEngineOpen ? "open" : "close");
        }
    }

    /**
     * 判断AI引擎是否支持侧边栏
     */
    private boolean isAieSupportSideDock() {
        // Starts at 0, so a missing package, a null metadata bundle (which throws and is caught)
        // or an absent key all count as unsupported.
        int smartSideBarVersion = 0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AI_ENGINE_PACKAGE, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            smartSideBarVersion = bundle.getInt(AIE_SUPPORT_SIDE_DOCK);
            LogUtils.d(TAG, "isAieSupportSideDock:" + smartSideBarVersion);
        } catch (Exception e) {
            LogUtils.d(TAG, "isAieSupportSideDock:" + e);
        }
        // Both conditions must hold. Example: metadata value 2 on ROM 13.0 gives false, and value
        // 3 on ROM 13.5 gives true.
        return smartSideBarVersion >= 2 && VersionUtils.getRomVersion() >= 13.5f;
    }

    /**
     * 访问智能体
     */
    public Response requestAbilityResponse(String id, String mode, String requestId) {
        // The request carries the ability id, an optional window-mode state that is skipped when
        // empty, and the caller's request id.
        Request request = new Request(id);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("abilityId", id);
            if (!TextUtils.isEmpty(mode)) {
                jsonObject.put("freeform_and_multiwindow_state", mode);
            }
            jsonObject.put("requestId", requestId);
            LogUtils.i(TAG, "initAbilityManager:" + jsonObject.toString());
            request.setParams(jsonObject);
            // Blocks the calling thread until the engine answers. Any exception, including one
            // from a null manager, is logged and null is returned.
            Response response = mAbilityManager.querySync(request);
            if (null != response) {
                LogUtils.i(TAG, "requestAbilityResponse code : " + response.getRespCode());
                if (null != response.getResult()) {
                    LogUtils.i(TAG, "requestAbilityResponse result : " + response.getResult().toString());
                }
            }
            return response;
        } catch (Exception e) {
            LogUtils.e(TAG, "initAbilityManager: " + e);
        }
        return null;
    }

    /**
     * 获取场景功能数据
     */
    public List<SceneFunctionBean.ParamsBean.ServicesBean> getSceneAbilityData(String mode) {
        List<SceneFunctionBean.ParamsBean.ServicesBean> servicesBeans = null;
        LogUtils.i(TAG, "mIsSceneAbilityOpen0 " + mIsSceneAbilityOpen + " AbilityManager :" + (mAbilityManager == null ? " null " : mAbilityManager.isConnected()));
        // When the scene feature is off or the manager is missing or disconnected, an exposure
        // event with request id "-1" and "none" values is recorded, and null is returned.
        if (!mIsSceneAbilityOpen || null == mAbilityManager || !mAbilityManager.isConnected()) {
            VCodeHelper.get().saveAIExposureEvent("-1", "1", "none", "none");
            VCodeHelper.get().setCurrentAiSceneRequestId("-1");
            return null;
        }

        try {
            // 访问智能体-场景功能板块
            String requestId = UUID.randomUUID().toString();
            VCodeHelper.get().setCurrentAiSceneRequestId(requestId);
            Response response = requestAbilityResponse("1000-FF000010", mode, requestId);
            if (null != response) {
                LogUtils.i(TAG, " getSceneAbilityData,response.getResult = " + response.getResult().toString());
                // The result JSON is parsed with Gson into ParamsBean and wrapped in a
                // SceneFunctionBean only to read back its services list.
                SceneFunctionBean.ParamsBean paramsBean = new Gson().fromJson(response.getResult().toString(), SceneFunctionBean.ParamsBean.class);
                SceneFunctionBean sceneFunctionBean = new SceneFunctionBean();
                sceneFunctionBean.setParams(paramsBean);
                sceneFunctionBean.setAbilityId("1000-FF000010");
                servicesBeans = sceneFunctionBean.getParams().getServices();
                // The exposure event records the unfiltered list together with the response code.
                VCodeHelper.get().saveAIExposureEvent(requestId, "1", ListUtils.parseFunctionsToString(servicesBeans), String.valueOf(response.getRespCode()));
                return filterAISubtitle(servicesBeans);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getSceneAbilityData: " + e);
        }
        // Reached when the response is null or an exception occurs. It returns null, or the
        // unfiltered list if the exception came after the services were read.
        return servicesBeans;
    }

    /**
     * 智能体-不显示实时字幕
     */
    private List<SceneFunctionBean.ParamsBean.ServicesBean> filterAISubtitle(List<SceneFunctionBean.ParamsBean.ServicesBean> servicesBeans) {
        // Null or empty input is returned as it is. Otherwise a new list is built that drops
        // entries with ability 3 and keeps the rest in order.
        if (servicesBeans == null || servicesBeans.isEmpty()) {
            return servicesBeans;
        }
        return servicesBeans.stream().filter(s -> s.getAbility() != 3).collect(Collectors.toList());
    }

    /**
     * 获取智能体推荐数据
     */
    public List<FixedAppBean.ParamsBean.AppBean> getRecommendAppData() {
        LogUtils.i(TAG, "mIsAIRecommendOpen " + mIsAIRecommendOpen + " AbilityManager :" + (mAbilityManager == null ? " null " : mAbilityManager.isConnected()));
        // Same gate as the scene query, recorded under event type "2" and request id "-1".
        if (!mIsAIRecommendOpen || null == mAbilityManager || !mAbilityManager.isConnected()) {
            VCodeHelper.get().saveAIExposureEvent("-1", "2", "none", "none");
            VCodeHelper.get().setCurrentAppRecommendRequestId("-1");
            return null;
        }
        // Starts as an empty list, so a response with a null result returns an empty list rather
        // than null.
        List<FixedAppBean.ParamsBean.AppBean> arrayList = new ArrayList<>();
        String requestId = UUID.randomUUID().toString();
        Response response = requestAbilityResponse("1000-FF000013", "", requestId);
        // When the response is null, no exposure event is recorded and the stored recommend
        // request id is left unchanged.
        if (null != response) {
            LogUtils.d(TAG, "getRecommendAppData requested:" + response.toString());
            if (null != response.getResult()) {
                FixedAppBean.ParamsBean paramsBean = new Gson().fromJson(response.getResult().toString(), FixedAppBean.ParamsBean.class);
                if (paramsBean != null) {
                    arrayList = paramsBean.getApps();
                }
            }
            VCodeHelper.get().saveAIExposureEvent(requestId, "2", ListUtils.getParamsBeansPkgNames(arrayList), String.valueOf(response.getRespCode()));
            VCodeHelper.get().setCurrentAppRecommendRequestId(requestId);
        }
        LogUtils.d(TAG, "getRecommendAppData after deal:" + arrayList);
        return arrayList;
    }

    /**
     * Turning the engine switch off also writes "close" to both feature switches. Those writes
     * fire this observer again for the scene and recommend handlers.
     */
    private void onAIEngineSwitchSateChanged() {
        mIsAIEngineOpen = isAieSwitchOpen();
        LogUtils.i(TAG, "onAIEngineSwitchSateChanged, mIsAIEngineOpen = " + mIsAIEngineOpen);
        if (!mIsAIEngineOpen) {
            setRelationAiEngineSwitch("settings_side_dock_ai_scene", "close");
            setRelationAiEngineSwitch("settings_side_dock_ai_recommend", "close");
        }
        initOrDestroyAIEngineOnSwitchChanged();
    }

    /**
     * Fired by mSideDockTotalObserver; it re-reads the global dock switch and then applies the
     * shared decision.
     */
    private void onSideDockSwitchSateChanged() {
        mIsSideDockOpen = isSideDockOpen();
        LogUtils.i(TAG, "onSideDockSwitchSateChanged, mIsSideDockOpen = " + mIsSideDockOpen);
        initOrDestroyAIEngineOnSwitchChanged();
    }

    private void onAISceneSwitchSateChanged() {
        mIsSceneAbilityOpen = isSceneAbilityOpen();
        LogUtils.i(TAG, "onAISceneSwitchSateChanged, mIsSceneAbilityOpen = " + mIsSceneAbilityOpen);
        initOrDestroyAIEngineOnSwitchChanged();
    }

    private void onAIRecommendSwitchSateChanged() {
        mIsAIRecommendOpen = isAIRecommendOpen();
        LogUtils.i(TAG, "onAIRecommendSwitchSateChanged, mIsSceneAbilityOpen = " + mIsSceneAbilityOpen);
        initOrDestroyAIEngineOnSwitchChanged();
    }

    /**
     * Keeps a manager only when the engine and the dock are on and at least one feature is on.
     * Example: engine on, dock on, recommend off, scene on, no manager: initAiEngine runs. With
     * the engine off the manager is destroyed whatever the other switches say.
     */
    private void initOrDestroyAIEngineOnSwitchChanged() {
        if (mIsAIEngineOpen && mIsSideDockOpen) {
            if (mIsAIRecommendOpen || mIsSceneAbilityOpen) {
                // A manager that is already connected is left alone, so repeated switch events do
                // not reconnect.
                if (null == mAbilityManager || !mAbilityManager.isConnected()) {
                    LogUtils.i(TAG, "3.initOrDestroyAIEngineOnSwitchChanged");
                    initAiEngine();
                }
            } else {
                LogUtils.i(TAG, "2.initOrDestroyAIEngineOnSwitchChanged");
                destroyAiEngine();
            }
        } else {
            LogUtils.i(TAG, "1.initOrDestroyAIEngineOnSwitchChanged");
            destroyAiEngine();
        }
    }

    /**
     * Releases and clears only a connected manager; a disconnected one stays referenced.
     */
    private void destroyAiEngine() {
        LogUtils.d(TAG, "destroyAiEngine");
        if (null != mAbilityManager && mAbilityManager.isConnected()) {
            mAbilityManager.release();
            mAbilityManager = null;
        }
    }

    /**
     * 监听侧边栏全局开关
     */
    public void registerSideDockTotalObserver() {
        // notifyForDescendants is true. Only dropInstance unregisters this observer.
        mContentResolver.registerContentObserver(SIDE_DOCK_TOTAL_URI, true, mSideDockTotalObserver);
    }

    /**
     * 监听AI场景、AI推荐、智能体总开关
     */
    private void registerSwitchMonitor() {
        // Unregisters first so that repeated initAiEngine calls leave a single registration. One
        // observer serves all three URIs and dispatches on the URI it receives.
        mContentResolver.unregisterContentObserver(mRelationSettingsObserver);
        mContentResolver.registerContentObserver(SIDE_DOCK_AI_SCENE_URI, true, mRelationSettingsObserver);
        mContentResolver.registerContentObserver(SIDE_DOCK_AI_RECOMMEND_URI, true, mRelationSettingsObserver);
        mContentResolver.registerContentObserver(AI_ENGINE_URI, true, mRelationSettingsObserver);
    }

    /**
     * 检查智能体开关开启还是关闭
     */
    boolean isAieSwitchOpen() {
        // The default makes a missing key read as open.
        boolean isOpen = Settings.Secure.getInt(mContentResolver,
                AIE_PRIVACY_SWITCH_KEY, AIE_SWITCH_ON) == AIE_SWITCH_ON;
        return isOpen;
    }

    /**
     * 检查侧边栏开关开启还是关闭
     */
    private boolean isSideDockOpen() {
        // Only the exact string "open" counts as on; null or any other value is off.
        String value = Settings.System.getString(mContext.getContentResolver(),
                "upslide_open_quick_app_small_window");
        return "open".equals(value);
    }

    private boolean isAIRecommendOpen() {
        String value = Settings.System.getString(mContext.getContentResolver(),
                "settings_side_dock_ai_recommend");
        return "open".equals(value);
    }

    private boolean isSceneAbilityOpen() {
        String value = Settings.System.getString(mContext.getContentResolver(),
                "settings_side_dock_ai_scene");
        return "open".equals(value);
    }

    /**
     * Writes a System setting, which notifies the observers registered on that key.
     */
    public void setRelationAiEngineSwitch(String key, String value) {
        Settings.System.putString(mContentResolver, key, value);
    }

    /**
     * 上报智能体固定板块曝光埋点
     */
    public void reportToAIEngineFixAreaExposure(List<SideDockAppBean> data) {
        // Returns early only when a manager exists and is disconnected.
        if (null != mAbilityManager && !mAbilityManager.isConnected()) {
            return;
        }
        if (data == null || data.size() == 0) {
            return;
        }
        // Runs on the load thread pool and locks the caller's list while iterating, so callers
        // that lock the same list do not change it during the loop.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (data) {
                    FixedAppBean.ParamsBean paramsBean = new FixedAppBean.ParamsBean();
                    List<FixedAppBean.ParamsBean.AppBean> appBeans = new ArrayList<>();
                    // Exposure, show and click reports all use the same ability id and are told
                    // apart by type: 3 here, 1 for show and 2 for click.
                    paramsBean.setType(3);
                    for (SideDockAppBean appBean : data) {
                        FixedAppBean.ParamsBean.AppBean bean = new FixedAppBean.ParamsBean.AppBean();
                        bean.setPkgName(appBean.getAppKey().getPackageName());
                        // The user id comes from the uid that AppChangeMonitor has stored for this
                        // app key, or 0 if none is found.
                        bean.setUserId(getCurrentUserId(appBean.getAppKey()));
                        appBeans.add(bean);
                    }
                    paramsBean.setApps(appBeans);
                    String requestJsonStr = new Gson().toJson(paramsBean);
                    Request request = new Request("1000-FF000012");
                    try {
                        request.setParams(new JSONObject(requestJsonStr));
                        Response response = mAbilityManager.querySync(request);
                        LogUtils.d(TAG, "reportToAIEngineFixAreaExposure:" + response.getRespCode());
                    } catch (Exception e) {
                        LogUtils.e(TAG, "initAbilityManager: " + e);
                    }
                    LogUtils.d(TAG, "reportToAIEngineFixAreaExposure: requestJsonStr=" + requestJsonStr);
                }
            }
        });
    }

    /**
     * 上报智能体固定板块点击埋点
     */
    public void reportToAIEngineFixAreaClick(SideDockAppBean data) {
        // Same connection gate as the exposure report; a null bean is ignored.
        if (null != mAbilityManager && !mAbilityManager.isConnected()) {
            return;
        }
        if (data == null) {
            return;
        }
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RecommendAppBean.ParamsBean paramsBean = new RecommendAppBean.ParamsBean();
                paramsBean.setType(2);
                paramsBean.setPkgName(data.getAppKey().getPackageName());
                // Click time in epoch milliseconds.
                paramsBean.setTime(System.currentTimeMillis());
                paramsBean.setUserId(getCurrentUserId(data.getAppKey()));
                String requestJsonStr = new Gson().toJson(paramsBean);
                Request request = new Request("1000-FF000012");
                try {
                    request.setParams(new JSONObject(requestJsonStr));
                    Response response = mAbilityManager.querySync(request);
                    LogUtils.d(TAG, "reportToAIEngineFixAreaClick:" + response.getRespCode());
                } catch (Exception e) {
                    LogUtils.e(TAG, "initAbilityManager: " + e);
                }
                LogUtils.d(TAG, "reportToAIEngineFixAreaClick: requestJsonStr=" + requestJsonStr);
            }
        });
    }

    /**
     * 上报智能体固定板块展示埋点
     */
    public void reportToAIEngineFixAreaShow(List<SideDockAppBean.AppKey> data) {
        // Same connection gate; a null or empty list is ignored.
        if (null != mAbilityManager && !mAbilityManager.isConnected()) {
            return;
        }
        if (data == null || data.size() == 0) {
            return;
        }
        // The copy is taken on the calling thread, so later changes to the caller's list do not
        // change what is reported.
        List<SideDockAppBean.AppKey> dataCopy = new ArrayList<>(data);
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (data) {
                    FixedAppBean.ParamsBean paramsBean = new FixedAppBean.ParamsBean();
                    List<FixedAppBean.ParamsBean.AppBean> appBeans = new ArrayList<>();
                    paramsBean.setType(1);
                    for (int i = 0; i < dataCopy.size(); i++) {
                        SideDockAppBean.AppKey appKey = dataCopy.get(i);
                        FixedAppBean.ParamsBean.AppBean appBean = new FixedAppBean.ParamsBean.AppBean();
                        appBean.setPkgName(appKey.getPackageName());
                        appBean.setUserId(getCurrentUserId(appKey));
                        appBeans.add(appBean);
                    }

                    paramsBean.setApps(appBeans);

                    String requestJsonStr = new Gson().toJson(paramsBean);
                    Request request = new Request("1000-FF000012");
                    try {
                        request.setParams(new JSONObject(requestJsonStr));
                        Response response = mAbilityManager.querySync(request);
                        LogUtils.d(TAG, "reportToAIEngineFixAreaShow:" + (response == null ? null : response.getRespCode()));
                        // Example: code 500 sets false, and code 200 or a null response sets true.
                        // An exception leaves the previous value.
                        if (response != null && response.getRespCode() != 200) {
                            mIsReportedSuccess = false;
                        } else {
                            mIsReportedSuccess = true;
                        }
                        LogUtils.d(TAG, "reportToAIEngineFixAreaShow: requestJsonStr =" + paramsBean);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "initAbilityManager: " + e);
                    }
                }
            }
        });
    }

    /**
     * Reports the last completed show report, which may not yet reflect one still running on the
     * pool.
     */
    public boolean getIsReportedSuccess() {
        return mIsReportedSuccess;
    }


    /**
     * Synchronized on this instance. It looks up the app key in AppChangeMonitor's content map and
     * returns that entry's getUid value. A missing map or entry, or any exception, returns 0.
     */
    public synchronized int getCurrentUserId(SideDockAppBean.AppKey appKey) {
        int userId = 0;
        try {
            AppChangeMonitor appChangeMonitor = AppChangeMonitor.getInstance(mContext);
            HashMap<SideDockAppBean.AppKey, ApplicationContentInfo> contentInfoHashMap = appChangeMonitor.getContentInfoMap();
            if (contentInfoHashMap != null) {
                ApplicationContentInfo contentInfo = contentInfoHashMap.get(appKey);
                if (contentInfo != null) {
                    userId = contentInfo.getUid();
                }
            }
            LogUtils.d(TAG, "getCurrentUserId userId:" + userId);
        } catch (Exception e) {
            LogUtils.d(TAG, "getCurrentUserId e:" + e);
        }
        return userId;
    }

    /**
     * Must be set before initAiEngine's one-second runnable runs, because that runnable reads the
     * resident apps from it.
     */
    public void setInitSuccessCallback(IProVideCapability.InitSuccessCallback initSuccessCallback) {
        mInitSuccessCallback = initSuccessCallback;
    }

    /**
     * Created with no handler, so onChange is not posted to a looper. URIs other than the three
     * known ones are ignored.
     */
    private ContentObserver mRelationSettingsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogUtils.d(TAG, "mRelationSettingsObserver uri: " + uri);
            if (AI_ENGINE_URI.equals(uri)) {
                onAIEngineSwitchSateChanged();
            } else if (SIDE_DOCK_AI_SCENE_URI.equals(uri)) {
                onAISceneSwitchSateChanged();
            } else if (SIDE_DOCK_AI_RECOMMEND_URI.equals(uri)) {
                onAIRecommendSwitchSateChanged();
            }
        }
    };

    /**
     * 侧边栏总开关是否生效
     */
    private ContentObserver mSideDockTotalObserver = new ContentObserver(null) {
        // Any change under the dock switch URI re-reads that switch; the URI itself is not
        // checked.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onSideDockSwitchSateChanged();
        }
    };

    /**
     * Removes only the relation observer; the dock switch observer stays registered.
     */
    public void unRegisterSwitchMonitor() {
        mContentResolver.unregisterContentObserver(mRelationSettingsObserver);
    }

    /**
     * 销毁该单例
     */
    public static void dropInstance() {
        // The null check and cleanup run outside the lock. Both observers are removed and the
        // manager is released whether or not it is connected, unlike destroyAiEngine.
        if(null != sAIEngineHelper) {
            sAIEngineHelper.unRegisterSwitchMonitor();
            sAIEngineHelper.mContentResolver.unregisterContentObserver(sAIEngineHelper.mSideDockTotalObserver);
            if (null != sAIEngineHelper.mAbilityManager) {
                sAIEngineHelper.mAbilityManager.release();
                sAIEngineHelper.mAbilityManager = null;
            }
        }
        // Cleared under the class lock so the next getInstance builds a new helper.
        synchronized (RegisterAiEngineHelper.class) {
            sAIEngineHelper = null;
        }
    }
}
