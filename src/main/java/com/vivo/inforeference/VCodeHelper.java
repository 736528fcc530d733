/*
 * Builds analytics events for the dock, quick-launch panel, all-apps box, settings and
 * small-window features, and sends each one through one shared VCodeProxy. Each public save method
 * fills a fresh HashMap of string keys and values. It passes that map with an event id to the
 * private singleEvent. singleEvent moves the report to the load thread pool when called from the
 * main thread and runs it inline otherwise. The singleton also holds mutable state: a target page
 * and two request ids, which setters update and several events copy when they build their maps.
 * Those setters must run before the events that should carry the new values.
 */
package com.vivo.inforeference;

import android.text.TextUtils;

import com.vivo.card.utils.CardThreadUtils;

import java.util.HashMap;

public class VCodeHelper {
    /**
     * Event ids handed unchanged to VCodeProxy.singleEvent as its eventId argument; the proxy adds
     * its own module id separately.
     */
    public static final String EVENT_ID_ADD_AND_DELETE_BEHAVIOR = "F427|10095";
    public static final String EVENT_ID_ALL_BOX_APPS_EXPOSE = "F427|10096";
    public static final String EVENT_ID_ALL_BOX_APP_ITEM_CLICK = "F427|10098";
    public static final String EVENT_ID_ALL_BOX_BUTTON_CLICK = "F427|10099";
    public static final String EVENT_ID_ALL_BOX_PANEL_USED_INFO = "F427|10098";
    public static final String EVENT_ID_DOCK_LAUNCHER_SUPPORT_CLICK = "F427|10103";
    public static final String EVENT_ID_DOCK_LAUNCHER_SUPPORT_TIMER = "F427|10104";
    public static final String EVENT_ID_GESTURE_SMALL_WINDOW_DIALOG_CLICK = "F427|10081";
    public static final String EVENT_ID_GESTURE_SMALL_WINDOW_DIALOG_EXPOSURE = "F427|10080";
    public static final String EVENT_ID_LOOPING_CRASH = "F427|10091";
    public static final String EVENT_ID_QUICK_LAUNCH_APP_ADJUST_LIST = "F427|10094";
    public static final String EVENT_ID_QUICK_LAUNCH_APP_CLICK = "F427|10018";
    public static final String EVENT_ID_QUICK_LAUNCH_APP_DRAG = "F427|10020";
    public static final String EVENT_ID_QUICK_LAUNCH_APP_PANEL = "F427|10019";
    public static final String EVENT_ID_QUICK_LAUNCH_APP_TIMET = "F427|10017";
    public static final String EVENT_ID_REQUEST_AIE = "F427|10118";
    public static final String EVENT_ID_SEARCH_INFO = "F427|10097";
    public static final String EVENT_ID_SETTINGS_ACTIVITY_EXPOSURE = "F427|10016";
    public static final String EVENT_ID_SETTINGS_BUTTON_CLICK = "F427|10110";
    public static final String EVENT_ID_SIDE_DOCK_AI_RECOMMEND_CLICK = "F427|10107";
    public static final String EVENT_ID_SIDE_DOCK_AI_RECOMMEND_STATE = "F427|10108";
    public static final String EVENT_ID_SIDE_DOCK_AI_SCENE_CLICK = "F427|10105";
    public static final String EVENT_ID_SIDE_DOCK_AI_SCENE_STATE = "F427|10106";
    public static final String EVENT_ID_SIDE_DOCK_MORE_CLICK = "F427|10093";
    public static final String EVENT_ID_START_APP_WITH_SMALL_WINDOW_CLICK = "F427|10076";
    public static final String EVENT_ID_START_APP_WITH_SMALL_WINDOW_STATE = "F427|10077";
    /**
     * Keys for the params maps. Several methods write the same keys as string literals instead of
     * through these constants, so changing a constant's text does not change what those methods
     * send; keep both in step.
     */
    public static final String EVENT_LABEL_AI_FUNCTION = "ai_func";
    public static final String EVENT_LABEL_APPLIST = "applist";
    public static final String EVENT_LABEL_APP_LIST_AFTER = "app_list_af";
    public static final String EVENT_LABEL_APP_LIST_BEFORE = "app_list_bf";
    public static final String EVENT_LABEL_APP_SITE = "site";
    public static final String EVENT_LABEL_APP_STATUS = "app_status";
    public static final String EVENT_LABEL_APP_TYPE = "app_type";
    public static final String EVENT_LABEL_ASSISTANT_SHOW = "assistant_show";
    public static final String EVENT_LABEL_BACK_PKG = "back_pkg";
    public static final String EVENT_LABEL_BUTTON_NAME = "button_name";
    public static final String EVENT_LABEL_CLASS_NAME = "class_name";
    public static final String EVENT_LABEL_CLICK = "click";
    public static final String EVENT_LABEL_EXPOSE = "exp";
    public static final String EVENT_LABEL_FUNC_LIST = "scene_func";
    public static final String EVENT_LABEL_FUNC_NAME = "fun_name";
    public static final String EVENT_LABEL_LOCATION = "location";
    public static final String EVENT_LABEL_LOOPING_CRASH_CARD_VERSION = "appVersion";
    public static final String EVENT_LABEL_LOOPING_CRASH_EXCEPTION_REASON = "exReason";
    public static final String EVENT_LABEL_LOOPING_CRASH_EXCEPTION_TRACE = "exTrace";
    public static final String EVENT_LABEL_LOOPING_CRASH_SIDE_DOCK = "2";
    public static final String EVENT_LABEL_LOOPING_CRASH_SUPER_CARD = "1";
    public static final String EVENT_LABEL_PAGE = "pkg_activity";
    public static final String EVENT_LABEL_PAGE_NAME = "page";
    public static final String EVENT_LABEL_PHASE = "phase";
    public static final String EVENT_LABEL_PKG = "pkg";
    public static final String EVENT_LABEL_PKG_NAME = "p_n";
    public static final String EVENT_LABEL_RECENT_LIST = "recent_applist";
    public static final String EVENT_LABEL_RECOM_APPLIST = "recom_applist";
    public static final String EVENT_LABEL_RECOM_WAY = "recom_way";
    public static final String EVENT_LABEL_REQUEST_ID = "request_id";
    public static final String EVENT_LABEL_REQUEST_RESULT_CODE = "result_code";
    public static final String EVENT_LABEL_REQUEST_ZONE = "receive_zone";
    public static final String EVENT_LABEL_SEARCH_IS_SUCCESS = "is_succ";
    public static final String EVENT_LABEL_SEARCH_LIST = "search_applist";
    public static final String EVENT_LABEL_SEARCH_TITLE = "title";
    public static final String EVENT_LABEL_SITE = "site";
    public static final String EVENT_LABEL_SMALL_WINDOW_DIALOG_CLICK = "btn_ck";
    public static final String EVENT_LABEL_SMALL_WINDOW_DIALOG_EXPOSURE = "exposure";
    public static final String EVENT_LABEL_SMALL_WINDOW_NUMBER = "num";
    public static final String EVENT_LABEL_START_APP_WITH_SMALL_WINDOW_CLICK = "sw_ck";
    public static final String EVENT_LABEL_START_APP_WITH_SMALL_WINDOW_STATE = "sw_st";
    public static final String EVENT_LABEL_STATUS = "status";
    /**
     * Same key text as EVENT_LABEL_START_APP_WITH_SMALL_WINDOW_CLICK and EVENT_LABEL_SWITCH_CLICK,
     * so one map can hold only one of them; the click methods below all write through
     * EVENT_LABEL_SWITCH_CLICK.
     */
    public static final String EVENT_LABEL_SWITCHER_CLICK = "sw_ck";
    public static final String EVENT_LABEL_SWITCHER_STATE = "sw_st";
    public static final String EVENT_LABEL_SWITCH_CLICK = "sw_ck";
    public static final String EVENT_LABEL_SWITCH_NAME = "sw_name";
    public static final String EVENT_LABEL_SWITCH_STATE = "sw_st";
    public static final String EVENT_LABEL_TYPE = "type";
    public static final String EVENT_LABEL_WAY = "way";
    /**
     * Values stored under the keys above. Many share the text "0", "1" or "2", so a value means
     * something only together with its key: "1" is EVENT_VALUE_ADD_APP under status in
     * saveResidentAppAddedAppInfo, but EVENT_VALUE_SWITCH_ON under exp in
     * saveSettingsActivityExposeEvent.
     */
    public static final String EVENT_VALUE_ADD_APP = "1";
    public static final String EVENT_VALUE_AI_ABILITY_TYPE = "1";
    public static final String EVENT_VALUE_ALL_APP_TYPE = "1";
    public static final String EVENT_VALUE_ALL_BOX_TYPE = "1";
    public static final String EVENT_VALUE_CLOSE_REQUEST_ID = "0";
    public static final String EVENT_VALUE_COPILOT_HIDE = "0";
    public static final String EVENT_VALUE_COPILOT_SHOW = "1";
    public static final String EVENT_VALUE_COPILOT_TYPE = "4";
    /**
     * Sent as request_id by the drag and all-box item click events when the event's type does not
     * select a stored request id.
     */
    public static final String EVENT_VALUE_DEFAULT_REQUEST_ID = "-1";
    public static final String EVENT_VALUE_DELETE_APP = "0";
    public static final String EVENT_VALUE_DONE_CLICK = "1";
    public static final String EVENT_VALUE_DRAG_WAY = "2";
    public static final String EVENT_VALUE_EDIT_CLICK = "0";
    public static final String EVENT_VALUE_FULLSCRENN_WAY = "1";
    public static final String EVENT_VALUE_MORE_CLICK_COLLAPSE = "0";
    public static final String EVENT_VALUE_MORE_CLICK_EXPAND = "1";
    public static final String EVENT_VALUE_PHASE_1 = "1";
    public static final String EVENT_VALUE_PHASE_2 = "2";
    public static final String EVENT_VALUE_PHASE_ONE = "1";
    public static final String EVENT_VALUE_PHASE_TWO = "2";
    public static final String EVENT_VALUE_RECENT_TYPE = "2";
    public static final String EVENT_VALUE_RECOM_APP_TYPE = "0";
    public static final String EVENT_VALUE_RECOM_TYPE = "0";
    public static final String EVENT_VALUE_REQUEST_AI_SCENE = "1";
    public static final String EVENT_VALUE_REQUEST_RECOMMEND = "2";
    public static final String EVENT_VALUE_RESIDENT_TYPE = "3";
    public static final String EVENT_VALUE_SEARCH_APP_TYPE = "2";
    public static final String EVENT_VALUE_SEARCH_BTN = "1";
    public static final String EVENT_VALUE_SEARCH_FAILED = "0";
    public static final String EVENT_VALUE_SEARCH_SUCCESS = "1";
    public static final String EVENT_VALUE_SEARCH_TYPE = "2";
    public static final String EVENT_VALUE_SETTING_BTN = "0";
    public static final String EVENT_VALUE_SMALLWINDOW_WAY = "0";
    public static final String EVENT_VALUE_SMALL_WINDOW_DIALOG_CANCEL = "0";
    public static final String EVENT_VALUE_SMALL_WINDOW_DIALOG_EXPOSURE = "1";
    public static final String EVENT_VALUE_SMALL_WINDOW_DIALOG_OK = "1";
    public static final String EVENT_VALUE_START_APP_WITH_SMALL_WINDOW_CLOSE = "0";
    public static final String EVENT_VALUE_START_APP_WITH_SMALL_WINDOW_OPEN = "1";
    /**
     * Fallback text used when fun_name or a target page is null, so those fields are not sent as
     * null through those paths.
     */
    public static final String EVENT_VALUE_STRING_DEFAULT = "none";
    public static final String EVENT_VALUE_SWITCH_OFF = "0";
    public static final String EVENT_VALUE_SWITCH_ON = "1";
    public static final String EVENT_VALUE_TOOL_APP_TYPE = "3";

    private static final String TAG = "VCodeHelper";
    /**
     * Declared volatile so that the double-checked locking in get() publishes a fully built
     * instance; without it another thread could see a non-null reference before the constructor's
     * writes are visible.
     */
    private static volatile VCodeHelper sInstance;
    /**
     * Single sink for every event, created once in the constructor and shared by all reports.
     */
    private VCodeProxy mVCodeProxy;
    /**
     * Reported as pkg_activity by the panel, all-box and drag events. It is null until
     * setTargetPage first runs, and never null after that, because setTargetPage maps null to
     * none.
     */
    private String mTargetPage;
    /**
     * Copied into quick-launch panel and drag events; it stays null, and is sent as null, until
     * setCurrentAiSceneRequestId runs.
     */
    private String mCurrentAiSceneRequestId;
    /**
     * Copied into all-box exposure events and recommendation item clicks; null until
     * setCurrentAppRecommendRequestId runs.
     */
    private String mCurrentAppRecommendRequestId;

    private VCodeHelper() {
        mTargetPage = null;
        mCurrentAiSceneRequestId = null;
        mCurrentAppRecommendRequestId = null;
        mVCodeProxy = new VCodeProxy();
    }


    /**
     * Lazily creates the one instance. The outer null check skips the lock on every call after
     * creation. The inner check stops two threads that both passed the outer check from each
     * building an instance.
     */
    public static VCodeHelper get() {
        if (sInstance == null) {
            synchronized (VCodeHelper.class) {
                if (sInstance == null) {
                    sInstance = new VCodeHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Dispatches one event to the proxy. From the main thread the report is queued on the load
     * thread pool, so the reflective call runs off that thread; from any other thread it runs at
     * once. The map is handed over as is, and the proxy adds a uuid entry to it, so callers must
     * not reuse or change the map after this call.
     */
    private void singleEvent(final String eventId, final HashMap<String, String> params) {
        if (CardThreadUtils.isMainThread()) {
            CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the task runs, not when it is queued.
                    if (mVCodeProxy != null) {
                        mVCodeProxy.singleEvent(eventId, params);
                    }
                }
            });
        } else {
            if (mVCodeProxy != null) {
                mVCodeProxy.singleEvent(eventId, params);
            }
        }
    }

    /* saveSideDockMoreClickValue从底部持续部分上划展开底部持续按钮时上报埋点。
     * 参数：
     * status：1展开 0折叠，
     * num：展开状态下应用个数
     */
    public void saveSideDockMoreClickValue(String status, String num) {
        // Keys are literals equal to EVENT_LABEL_STATUS and EVENT_LABEL_SMALL_WINDOW_NUMBER; num
        // is passed through as given, with no check that it holds a count.
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("status", status);
        singleEvent.put("num", num);
        singleEvent(EVENT_ID_SIDE_DOCK_MORE_CLICK, singleEvent);
    }

    /* saveQuickLaunchAppAdjustListBefore 在点击底部持续部分应用列表编辑按钮时上报。
     * 不带参数 由定义好的参，
     */
    public void saveQuickLaunchAppAdjustListBefore() {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // The fixed "0" marks the edit step. saveQuickLaunchAppAdjustListAfter sends "1" plus a
        // count under the same event id, so the two reports differ only by status and the presence
        // of num.
        singleEvent.put("status", "0");
        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_ADJUST_LIST, singleEvent);
    }

    /* saveQuickLaunchAppAdjustListAfter 在点击底部持续部分应用列表完成按钮时上报。
     * 参数：
     * value：编辑后应用个数
     */
    public void saveQuickLaunchAppAdjustListAfter(int value) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("status", "1");
        // The int becomes its decimal text, for example 5 becomes "5"; negative values pass
        // through as "-5", with no range check.
        singleEvent.put("num", Integer.toString(value));
        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_ADJUST_LIST, singleEvent);
    }

    /* saveLoopingCrashInfo 保存AILauncher在安装超级卡片或者底部持续出现崩溃
     * 参数：
     * exReason : 异常原因
     * exTrace : 异常堆栈
     */
    public void saveLoopingCrashInfo(String exReason, String exTrace) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("exReason", exReason);
        singleEvent.put("exTrace", exTrace);
        // The version value is fixed in code rather than read at run time, so every crash report
        // carries this exact string until it is edited here.
        singleEvent.put("appVersion", "8.0.1.60");
        singleEvent(EVENT_ID_LOOPING_CRASH, singleEvent);
    }

    /* saveQuickLaunchAppPanelInfo
     * 参数：
     * appList：面板实际展示的普通应用信息，如p_a-p_b，若为空，则已请求，但为空
     * recent_applist：面板实际展示的最近应用信息，具体格式为app_name-p_n-fun_name-hot-p_a-p_b，若为空，则已请求，但为空
     * ai_func：面板实际展示的场景功能列表信息，具体格式为：app_name-p_n-fun_name-type-hot-p_a-p_b，若为空，则已请求，但为空
     * type：主题类型
     * pkg：目标应用包名
     * num：面板展示几个推荐应用（1-9）
     * assistant_show：面板展示时是否有视觉助理
     */
    public void saveQuickLaunchAppPanelInfo(String appList, String recent_applist, String ai_func, String type, String pkg, String num, boolean assistant_show) {
        // Reports the panel as shown in phase two and copies the current target page and AI scene
        // request id at call time; assistant_show becomes "1" for true and "0" for false.
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("applist", appList);
        singleEvent.put("recent_applist", recent_applist);
        singleEvent.put("ai_func", ai_func);
        singleEvent.put("type", type);
        singleEvent.put("phase", EVENT_VALUE_PHASE_2);//直接在第二阶段有埋点
        singleEvent.put("pkg", pkg);
        singleEvent.put("pkg_activity", mTargetPage);
        singleEvent.put("num", num);
        singleEvent.put("assistant_show", assistant_show ? "1" : "0");
        singleEvent.put("request_id", mCurrentAiSceneRequestId);
        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_PANEL, singleEvent);
    }

    /**
     * This overload sends location in place of assistant_show and request_id, so events built here
     * carry no request id key at all.
     */
    public void saveQuickLaunchAppPanelInfo(String appList, String recent_applist, String ai_func, String type, String pkg, String location, String num) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("applist", appList);
        singleEvent.put("recent_applist", recent_applist);
        singleEvent.put("ai_func", ai_func);
        singleEvent.put("type", type);
        singleEvent.put("phase", EVENT_VALUE_PHASE_2);//直接在第二阶段有埋点
        singleEvent.put("pkg", pkg);
        singleEvent.put("pkg_activity", mTargetPage);
        singleEvent.put("location", location);
        singleEvent.put("num", num);

        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_PANEL, singleEvent);
    }

    /* saveAllBoxAppInfoList
     * 参数：
     * recom_applist：展示的应用推荐信息：app_name-p_n，若为空，则已请求，但返回为空
     * applist：全部应用列表信息，app_name-p_n（爱应用列表不加），若为空，则已请求，但返回为空
     * scene_func：面板实际展示的场景功能列表信息，具体格式为app_name-p_n-fun_name-type-hot（app_name-p_n-fun_name-type-hot-p_a-p_b），若为空，则已请求，但返回为空
     * back_pkg：上一级来源，无来源时为none
     */
    public void saveAllBoxAppInfoList(String recom_applist, String applist, String scene_func, String back_pkg) {
        // Copies mTargetPage and the app recommendation request id at call time, so
        // setCurrentAppRecommendRequestId must run before this for the exposure to carry the id of
        // its request.
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("recom_applist", recom_applist);
        singleEvent.put("applist", applist);
        singleEvent.put("scene_func", scene_func);
        singleEvent.put("back_pkg", back_pkg);
        singleEvent.put("pkg_activity", mTargetPage);
        singleEvent.put("request_id", mCurrentAppRecommendRequestId);
        singleEvent(EVENT_ID_ALL_BOX_APPS_EXPOSE, singleEvent);
    }

    /*
     * saveAllBoxAppItemClick  全部应用功能模块点击  F427|10098
     * 参数：
     * app_type：0：应用推荐  1：全部应用列表  2：搜索  3：智能工具  4：副作用判断
     * site：app_name（如果app_type为4[副作用判断实验]，此项为副作用判断的结果包：create_intent/（成命令且合法）  gen_cmd/（成功生成命令但不符合无副作用规则）  gen_cmd_safe/（成功生成命令且合法））
     * pkg：该item的包名
     * recom_way：展示位置：排在第几个应用
     * fun_name：出处(如果app_type为2（搜索类型），则为搜索结果的来源信息)
     * back_pkg：之前途径哪个app进入遥感
     */
    public void saveAllBoxAppItemClick(String app_type, String site, String pkg, String recom_way, String fun_name, String back_pkg, String way) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("app_type", app_type);
        singleEvent.put("site", site);
        singleEvent.put("pkg", pkg);
        singleEvent.put("recom_way", recom_way);
        // A null fun_name is sent as none; the other fields, including site and pkg, go out
        // exactly as given, even when null.
        singleEvent.put("fun_name", fun_name != null ? fun_name : EVENT_VALUE_STRING_DEFAULT);
        singleEvent.put("back_pkg", back_pkg);
        singleEvent.put("way", way);
        singleEvent.put("pkg_activity", mTargetPage);
        // Only recommendation items, app_type "0", carry the stored recommendation request id; any
        // other type sends "-1". For example, app_type "2" for a search result gives request_id
        // "-1". A null app_type never equals "0", so it also gives "-1".
        singleEvent.put(EVENT_LABEL_REQUEST_ID, TextUtils.equals(app_type, EVENT_VALUE_RECOM_APP_TYPE) ? mCurrentAppRecommendRequestId : EVENT_VALUE_DEFAULT_REQUEST_ID);
        singleEvent(EVENT_ID_ALL_BOX_APP_ITEM_CLICK, singleEvent);
    }

    /*
     * saveHotSeatDragAppInfo 应用拖拽时保存应用信息
     * 参数：
     * p_n: 被拖拽的目标应用包名
     * app_status： 应用状态（0：爱应用 1：AI应用）
     * site：（若类型为爱应用，则为app_name-p_n-context）（若类型为AI应用，则为app_name-p_n-context-fun_name-type-hot-p_a-p_b）
     * type：类型（1：普通应用 0：应用推荐）
     * way: 1:全面屏 2：拖拽 0:常驻小窗
     * fun_name：上报的item所处的模块的名称
     * pkg：来源包名
     */
    public void saveHotSeatDragAppInfo(String p_n, String app_status, String site, String type, String way, String fun_name, String pkg) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("p_n", p_n);
        singleEvent.put("app_status", app_status);
        singleEvent.put("site", site);
        singleEvent.put("type", type);
        // Phase is fixed at "2" here, while saveQuickLaunchAppInfo takes its phase from the
        // caller.
        singleEvent.put("phase", EVENT_VALUE_PHASE_2);
        singleEvent.put("pkg", pkg);
        singleEvent.put("way", way);
        singleEvent.put("pkg_activity", mTargetPage);
        singleEvent.put("fun_name", fun_name != null ? fun_name : EVENT_VALUE_STRING_DEFAULT);
        // The stored AI scene request id is attached only when app_status equals
        // EVENT_VALUE_ADD_APP, whose text is "1"; with app_status "0" the event carries "-1". The
        // id is read now, so a later setter call does not change this event.
        singleEvent.put("request_id", TextUtils.equals(app_status, EVENT_VALUE_ADD_APP) ? mCurrentAiSceneRequestId : EVENT_VALUE_DEFAULT_REQUEST_ID);

        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_DRAG, singleEvent);
    }

    /* saveResidentAppRemovedAppInfo 删除小窗应用列表中某个应用
     * 参数：
     * p_n: 被删除应用包名
     * back_pkg：删除来源模块的名称
     */
    public void saveResidentAppRemovedAppInfo(String p_n, String back_pkg) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // Shares its event id with saveResidentAppAddedAppInfo, and status "0" here versus "1"
        // there is what separates removal from addition. back_pkg is stored under the fun_name
        // key, not back_pkg.
        singleEvent.put("status", EVENT_VALUE_DELETE_APP);
        singleEvent.put("p_n", p_n);
        singleEvent.put("fun_name", back_pkg);
        singleEvent(EVENT_ID_ADD_AND_DELETE_BEHAVIOR, singleEvent);

    }

    /* saveResidentAppAddedAppInfo 添加小窗应用列表中某个应用
     * 参数：
     * p_n: 被添加应用包名
     * back_pkg：添加来源模块的名称
     */
    public void saveResidentAppAddedAppInfo(String p_n, String back_pkg) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // Status "1" marks addition under the shared add and delete event id.
        singleEvent.put("status", EVENT_VALUE_ADD_APP);
        singleEvent.put("p_n", p_n);
        singleEvent.put("fun_name", back_pkg);
        singleEvent(EVENT_ID_ADD_AND_DELETE_BEHAVIOR, singleEvent);
    }

    /* saveAllBoxAppUsedInfo 打开全部应用面板的应用统计
     * 参数：
     * p_n: 全部应用面板中展开的应用
     * app_type：类型（0：应用推荐  1：全部应用列表  2：搜索  3：智能工具  4：副作用判断）
     * site：(从哪个展开的应用进入遥感-打开的遥感位置)
     */
    public void saveAllBoxAppUsedInfo(String p_n, String app_type, String site) {
        // No target page or request id is attached here, unlike saveAllBoxAppItemClick.
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("p_n", p_n);
        singleEvent.put("app_type", app_type);
        singleEvent.put("site", site);
        // EVENT_ID_ALL_BOX_PANEL_USED_INFO has the same text as EVENT_ID_ALL_BOX_APP_ITEM_CLICK,
        // so this event and saveAllBoxAppItemClick reach the proxy under one id and differ only in
        // the keys they carry.
        singleEvent(EVENT_ID_ALL_BOX_PANEL_USED_INFO, singleEvent);
    }

    public void saveAllBoxBtnClick(String button_name) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // button_name is passed through without any check against a known set of names.
        singleEvent.put("button_name", button_name);
        singleEvent(EVENT_ID_ALL_BOX_BUTTON_CLICK, singleEvent);
    }

    /*
     * 参数：
     * search_applist：搜索请求后返回App应用结果列表
     * title：搜索词
     * p_n：打开的应用包名
     * is_succ：界面是否成功返回:(为0，搜索请求失败或者返回结果为空，为1，搜索请求成功并返回成功)
     */
    public void saveSearchResultInfo(final String search_applist, final String title, final String p_n, final String is_succ) {
        // Unlike the other save methods, this one always queues its work on the load thread pool,
        // even when called off the main thread. The map is built on the pool thread and passed to
        // singleEvent, which then chooses again based on the thread it runs on.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> singleEvent = new HashMap<String, String>();
                singleEvent.put("search_applist", search_applist);
                singleEvent.put("title", title);
                singleEvent.put("p_n", p_n);
                singleEvent.put("is_succ", is_succ);

                singleEvent(EVENT_ID_SEARCH_INFO, singleEvent);
            }
        });
    }

    public void setTargetPage(String targetPage) {
        // Maps null to none, so later events do not send a null page once this has run. Any other
        // string, including an empty one, is kept as is.
        mTargetPage = targetPage != null ? targetPage : EVENT_VALUE_STRING_DEFAULT;
    }

    public String getTargetPage() {
        // Returns null if setTargetPage has never been called.
        return mTargetPage;
    }


    /* saveSideDockAISceneClick 保存用户点击底部持续部分AI场景和实时应用开关的点击事件埋点
     * 参数：
     * clickValue：开或关
     */
    public void saveSideDockAISceneClick(String clickValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // Click and state events write the shared key text sw_ck or sw_st, so only the event id
        // tells which switch the value belongs to.
        singleEvent.put(EVENT_LABEL_SWITCH_CLICK, clickValue);
        singleEvent(EVENT_ID_SIDE_DOCK_AI_SCENE_CLICK, singleEvent);
    }

    /* saveSideDockAIRecommendClick 保存用户点击底部持续部分AI智能助推荐应用开关的点击事件埋点
     * 参数：
     * clickValue：开或关
     */
    public void saveSideDockAIRecommendClick(String clickValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_CLICK, clickValue);
        singleEvent(EVENT_ID_SIDE_DOCK_AI_RECOMMEND_CLICK, singleEvent);
    }

    /* saveSideDockAISceneStateSchedule 保存底部持续部分AI场景开关状态的日常埋点
     * 参数：
     * stateValue：开或关
     */
    public void saveSideDockAISceneStateSchedule(String stateValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_STATE, stateValue);
        singleEvent(EVENT_ID_SIDE_DOCK_AI_SCENE_STATE, singleEvent);
    }

    /* saveSideDockAIRecommendStateSchedule 保存底部持续部分AI智能推荐开关状态的日常埋点
     * 参数：
     * stateValue：开或关
     */
    public void saveSideDockAIRecommendStateSchedule(String stateValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_STATE, stateValue);
        singleEvent(EVENT_ID_SIDE_DOCK_AI_RECOMMEND_STATE, singleEvent);
    }

    /* saveDockLauncherSupportInfoSchedule 保存底部持续部分(仅)非AI场景相关的开关状态
     * 参数：
     * stateValue：开或关
     */
    public void saveDockLauncherSupportInfoSchedule(String stateValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_STATE, stateValue);
        // The schedule report and saveDockLauncherSupportInfo use separate event ids but follow
        // the same one-value pattern, sw_st for state and sw_ck for click.
        singleEvent(EVENT_ID_DOCK_LAUNCHER_SUPPORT_TIMER, singleEvent);
    }

    /* saveDockLauncherSupportInfo点击底部持续部分(仅)非AI场景相关的开关
     * 参数：
     * clickValue：开或关
     */
    public void saveDockLauncherSupportInfo(String clickValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_CLICK, clickValue);
        singleEvent(EVENT_ID_DOCK_LAUNCHER_SUPPORT_CLICK, singleEvent);
    }

    /* saveQuickLaunchAppInfoSchedule 中控快速启动常驻应用日常
     * 参数：
     * p_n：中控快速启动常驻应用包名
     * type：主题类型（不知道调哪个界面，通过中控点击时看不到掉起的界面，目前用的上一个界面包名代替）
     * phase：是否为第二阶段点击入口(1:否，2:是)
     */
    public void saveQuickLaunchAppInfoSchedule(String p_n, String switchState, String type, String phase) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("p_n", p_n);
        // switchState goes under sw_st, while saveQuickLaunchAppInfo stores its value under sw_ck.
        // The other three fields match, and phase is taken from the caller rather than fixed.
        singleEvent.put(EVENT_LABEL_SWITCH_STATE, switchState);
        singleEvent.put("type", type);
        singleEvent.put("phase", phase);
        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_TIMET, singleEvent);
    }

    /* saveQuickLaunchAppInfo：
     * 参数：
     * p_n：中控快速启动常驻应用包名
     * type：主题类型（不知道调哪个界面，通过中控点击时看不到掉起的界面，目前用的上一个界面包名代替）
     * phase：是否为第二阶段点击入口(1:否，2:是)
     */
    public void saveQuickLaunchAppInfo(String p_n, String switchClick, String type, String phase) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put("p_n", p_n);
        singleEvent.put(EVENT_LABEL_SWITCH_CLICK, switchClick);
        singleEvent.put("type", type);
        singleEvent.put("phase", phase);
        singleEvent(EVENT_ID_QUICK_LAUNCH_APP_CLICK, singleEvent);
    }

    /* saveStartAppWithSmallWindowClickValue小窗打开应用模式开关点击事件
     * 参数：
     * clickValue：开或关
     */
    public void saveStartAppWithSmallWindowClickValue(String clickValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_CLICK, clickValue);
        singleEvent(EVENT_ID_START_APP_WITH_SMALL_WINDOW_CLICK, singleEvent);
    }

    /* saveStartAppWithSmallWindowStateValue小窗打开应用模式开关日常
     * 参数：
     * stateValue：开或关
     */
    public void saveStartAppWithSmallWindowStateValue(String stateValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_STATE, stateValue);
        singleEvent(EVENT_ID_START_APP_WITH_SMALL_WINDOW_STATE, singleEvent);
    }

    /* saveShowSmallWindowDialogValue引导设置弹窗展示事件
     */
    public void saveShowSmallWindowDialogValue() {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // Takes no input: each call sends exposure "1", so one event stands for one showing of the
        // dialog.
        singleEvent.put(EVENT_LABEL_SMALL_WINDOW_DIALOG_EXPOSURE, EVENT_VALUE_SMALL_WINDOW_DIALOG_EXPOSURE);
        singleEvent(EVENT_ID_GESTURE_SMALL_WINDOW_DIALOG_EXPOSURE, singleEvent);
    }

    /* saveSmallWindowDialogClickValue引导设置弹窗按钮点击事件
     * 参数：
     * clickValue：1确定 0取消
     */
    public void saveSmallWindowDialogClickValue(String clickValue) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SMALL_WINDOW_DIALOG_CLICK, clickValue);
        singleEvent(EVENT_ID_GESTURE_SMALL_WINDOW_DIALOG_CLICK, singleEvent);
    }

    /* saveSettingsActivityExposeEvent 设置页面曝光（点击进设置页面曝光）
     */
    public void saveSettingsActivityExposeEvent() {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // exp is set with EVENT_VALUE_SWITCH_ON, whose text "1" is sent, and phase is fixed at
        // "2".
        singleEvent.put(EVENT_LABEL_EXPOSE, EVENT_VALUE_SWITCH_ON);
        singleEvent.put(EVENT_LABEL_PHASE, EVENT_VALUE_PHASE_2);
        singleEvent(EVENT_ID_SETTINGS_ACTIVITY_EXPOSURE, singleEvent);
    }

    /* saveSettingsButtonClick 设置页面开关 F427|10110
     * 参数：
     * buttonName：按钮选项
     * switchClick：打开关闭
     * className：上级页面名称
     * pageName：当前页面名称
     */
    public void saveSettingsButtonClick(String buttonName, String switchClick, String className, String pageName) {
        // Stores the button name and its state under the switch name and switch click keys, plus
        // class_name and page for the parent and current pages.
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        singleEvent.put(EVENT_LABEL_SWITCH_NAME, buttonName);
        singleEvent.put(EVENT_LABEL_SWITCH_CLICK, switchClick);
        singleEvent.put(EVENT_LABEL_CLASS_NAME, className);
        singleEvent.put(EVENT_LABEL_PAGE_NAME, pageName);
        singleEvent(EVENT_ID_SETTINGS_BUTTON_CLICK, singleEvent);
    }

    /* saveAIExposureEvent 视觉助理的识别结果展示和点击是否成功
     * 参数：
     * requestId：请求场景返回的identifier
     * receiveZone：是否收到响应结果
     * applist：是否有布局部分
     * resultCode:不为零的情况下根据模块不同给不同的值
     *
     */
    public void saveAIExposureEvent(String requestId, String receiveZone, String applist, String resultCode) {
        HashMap<String, String> singleEvent = new HashMap<String, String>();
        // Unlike the panel and drag events, the request id here comes from the caller, not from
        // the stored fields.
        singleEvent.put(EVENT_LABEL_REQUEST_ID, requestId);
        singleEvent.put(EVENT_LABEL_APPLIST, applist);
        singleEvent.put(EVENT_LABEL_REQUEST_RESULT_CODE, resultCode);
        singleEvent.put(EVENT_LABEL_REQUEST_ZONE, receiveZone);
        singleEvent(EVENT_ID_REQUEST_AIE, singleEvent);
    }
    public void setCurrentAiSceneRequestId(String aiSceneRequestId) {
        // Stored without change, including null. Later panel and drag events read it when they
        // build their maps, so events already queued keep the id they were built with.
        mCurrentAiSceneRequestId = aiSceneRequestId;
    }

    public void setCurrentAppRecommendRequestId(String appRecommendRequestId) {
        // Read by saveAllBoxAppInfoList and by recommendation item clicks; passing null clears it,
        // and those events then send null as request_id.
        mCurrentAppRecommendRequestId = appRecommendRequestId;
    }
}
