/*
 * Builds analytics events for the card feature and sends each one through
 * VCodeReportUtils.onSingleEvent as an event id plus a String-to-String map. Every event map gets
 * a fresh random UUID under "uuid", followed by fields taken from the arguments or read from
 * settings through CardUtil. The static sScenes is written only by reportCardShow and read by most
 * other reports, so the scene they send is the one from the latest card show. handleForDataReport
 * runs on a background pool and sends a batch of state reports. That batch covers switch settings,
 * dialog open styles, and the pay and camera card state parsed from cached JSON.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.InvalidateRegionHelper;
import com.vivo.card.model.CardSetBean;

import java.util.HashMap;
import java.util.UUID;

/**
 * 数据上报工具
 */
public class CardDataReportUtils {
    /**
     * Log tag passed to LogUtil.d by the methods that log before reporting.
     */
    private static final String TAG = "CardDataReportUtils";

    /**
     * Scene from the most recent reportCardShow call; it stays 0 until that first call, so earlier
     * reports send scenes "0" and desktop_type "-1". getDesktopTypeForReport also reads it, so the
     * desktop type follows the same stored scene.
     */
    private static int sScenes;

    /**
     * Each event id below is passed unchanged as the first argument of onSingleEvent, and each
     * report method uses exactly one of them.
     */
    public static final String DATA_REPORT_CARD_SHOW = "A518|10001";
    public static final String DATA_REPORT_USE_PAY = "A518|10002";
    public static final String DATA_REPORT_USE_SCAN = "A518|10003";
    public static final String DATA_REPORT_USE_RIDE = "A518|10004";
    public static final String DATA_REPORT_LOCK_SWITCH = "A518|10005";
    public static final String DATA_REPORT_BLACK_LOCK_SWITCH = "A518|10006";
    public static final String DATA_REPORT_PAYCARD_STATUS = "A518|10007";
    public static final String DATA_REPORT_CAMERACARD_STATUS = "A518|10008";
    public static final String DATA_REPORT_PAYCARD_FUNC = "A518|10009";
    public static final String DATA_REPORT_PAYCARD_STYLE = "A518|10010";
    public static final String DATA_REPORT_CAMERACARD_STYLE = "A518|10011";
    public static final String DATA_REPORT_CAMERACARD_SUPPORT_STATUS = "A518|10012";
    public static final String DATA_REPORT_CAMERACARD_FUNC = "A518|10013";
    public static final String DATA_REPORT_CRAD_DISMISS = "A518|10014";
    public static final String DATA_REPORT_CAMERA_FUNCTION_CLICK = "A518|10015";
    public static final String DATA_REPORT_PAY_FUNCTION_CLICK = "A518|10016";
    public static final String DATA_REPORT_LOCK_SWITCH_CLICK = "A518|10017";
    public static final String DATA_REPORT_LOCK_SWITCH_DAILY = "A518|10018";
    public static final String DATA_REPORT_LOCK_BLACK_SWITCH_CLICK = "A518|10019";
    public static final String DATA_REPORT_LOCK_BLACK_SWITCH_DAILY = "A518|10020";
    public static final String DATA_REPORT_UNLOCK_SWITCH_CLICK = "A518|10021";
    public static final String DATA_REPORT_UNLOCK_SWITCH_DAILY = "A518|10022";
    public static final String DATA_REPORT_INTERACTION_CUBE_CLICK = "A518|10023";
    public static final String DATA_REPORT_FULL_SCREEN_CLICK = "A518|10024";
    public static final String DATA_REPORT_SPECIFIC_FUNCTION_CLICK = "A518|10025";
    public static final String DATA_REPORT_BOTTOM_TAB_CLICK = "A518|10026";
    public static final String DATA_REPORT_LOCK_DIALOG_CLICK = "A518|10029";
    public static final String DATA_REPORT_LOCK_DIALOG_OPTION_CLICK = "A518|10030";
    public static final String DATA_REPORT_LOCK_DIALOG_OPTION_STATE_DAILY = "A518|10031";
    public static final String DATA_REPORT_BLACK_DIALOG_CLICK = "A518|10032";
    public static final String DATA_REPORT_BLACK_DIALOG_OPTION_CLICK = "A518|10033";
    public static final String DATA_REPORT_BLACK_DIALOG_OPTION_STATE_DAILY = "A518|10034";
    public static final String DATA_REPORT_CARD_THEME_DELETE = "A518|10035";
    //卡片排序及透明度
    public static final String DATA_REPORT_CARD_SETTING_EXPOSE = "A518|10038";
    public static final String DATA_REPORT_CARD_ORDER_CHANGED = "A518|10039";
    public static final String DATA_REPORT_CARD_SETTING_BTN_CLICKED = "A518|10040";
    public static final String DATA_REPORT_CARD_EDIT_SETTING_EXPOSE = "A518|10041";
    public static final String DATA_REPORT_EXCHANGE_CARD_STYLE = "A518|10042";
    public static final String DATA_REPORT_CARD_ADD_OR_DELETE_FUNCTION = "A518|10043";
    public static final String DATA_REPORT_TRANSPARENT_RESET = "A518|10044";

    public static final int DEFAULT_PARAMS_0 = 0;
    public static final int DEFAULT_PARAMS_1 = 1;
    public static final int DEFAULT_PARAMS_2 = 2;

    /**
     * 使用卡片时上报数据
     * @param scenes 卡片当前场景
     * @param type 使用的卡片类型
     */
    public static void reportCardShow(int scenes, int type, Context context) {
        LogUtil.d(TAG, "reportCardShow scenes = " + scenes + ", cardType = " + type);
        // Stored before getDesktopTypeForReport runs a few lines down, because that helper reads
        // sScenes rather than this argument; with scenes 2 the desktop type comes from CardUtil,
        // with any other value it is -1.
        sScenes = scenes;
        HashMap<String, String> dataMap = new HashMap<>();
        // A new UUID per event, so two reports sent for the same user action still carry different
        // ids.
        dataMap.put("uuid", UUID.randomUUID().toString());
        // The map holds only strings, so ints are turned into text by concatenating with an empty
        // string, e.g. 3 becomes "3".
        dataMap.put("scenes", scenes+"");
        dataMap.put("card_type", type+"");
        dataMap.put("desktop_type",getDesktopTypeForReport(context)+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_SHOW, dataMap);
    }

    /**
     * 使用卡片支付时的上报数据
     * @param type 支付的方式,默认为0，取值范围：0,默认；1,门禁；2,卡券支付；3,如意联播；4,第三方支付
     * @param reserved 备用
     */
    public static void reportCardUsePay(Context context, int reserved, int type) {
        // The scene logged and sent here is the stored sScenes, not an argument; reserved is
        // passed before type, so callers must keep that order.
        LogUtil.d(TAG, "reportCardUsePay scenes = " + sScenes);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // type goes into pay_method exactly as given; no range check is made, so values outside 0
        // to 4 are sent too.
        dataMap.put("pay_method", type+"");
        dataMap.put("scenes", sScenes+"");
        dataMap.put("desktop_type",getDesktopTypeForReport(context)+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_USE_PAY, dataMap);

    }

    /**
     * 使用卡片扫描时的上报数据
     * @param type 使用的卡片类型，取值范围 0 在卡片主页点击扫一扫按钮；1 在除主页以外的卡片其他界面点击扫一扫按钮；2 锁屏点击扫一扫按钮；3 黑屏时点击扫一扫按钮
     * @param reserved 备用
     */
    public static void reportCardUseScan(Context context, int reserved, int type) {
        // Same layout as the pay report; scan_method takes type and the scene again comes from the
        // last card show.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("scan_method", type+"");
        dataMap.put("scenes", sScenes+"");
        dataMap.put("desktop_type",getDesktopTypeForReport(context)+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_USE_SCAN, dataMap);
    }

    /**
     * 使用卡片ride模块时的上报数据
     * @param type 使用的卡片类型，取值范围：0 默认；1 在卡片主页点击ride图标；2 在除主页以外的卡片其他界面点击ride图标
     * @param reserved 备用
     */
    public static void reportCardUseRide(Context context, int reserved, int type) {
        // ride_method takes type as given, and scenes and desktop_type follow the stored sScenes.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("ride_method", type+"");
        dataMap.put("scenes", sScenes+"");
        dataMap.put("desktop_type",getDesktopTypeForReport(context)+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_USE_RIDE, dataMap);
    }

    /**
     * 卡片锁屏开关(微锁屏隐藏桌面外显仅副屏开关未开启时)的状态
     * @param status 0 关闭 1 开启
     */
    public static void reportCardLockSwitch(int status) {
        // status is sent as given without checking, so a value other than 0 or 1 is reported as
        // is.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("card_status", status+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_SWITCH, dataMap);
    }

    /**
     * 卡片黑屏开关(微锁屏隐藏桌面外显开关未开启)的状态
     * @param status 0 关闭 1 开启
     */
    public static void reportCardBlackLockSwitch(int status) {
        // Shares the card_status key with the lock switch report; only the event id tells the two
        // apart.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("card_status", status+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_BLACK_LOCK_SWITCH, dataMap);
    }

    /**
     * 支付卡片的状态
     * @param status 0 关闭 1 开启
     */
    public static void reportPaycardStatus(int status) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("paycard_status", status+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_PAYCARD_STATUS, dataMap);
    }

    /**
     * 镜头卡片的状态
     * @param status 0 关闭 1 开启
     */
    public static void reportCameracardStatus(int status) {
        // lens_status carries the camera card state; handleForDataReport sends 1 when the card's
        // enable flag is set and 0 otherwise.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("lens_status", status+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CAMERACARD_STATUS, dataMap);
    }

    /**
     * 支付卡片的功能
     * @param function 卡片打开的功能，以#分隔
     */
    public static void reportPaycardFunc(String function) {
        // The string is put into the map unchanged; handleForDataReport builds it as names each
        // followed by "#", e.g. "a#b#", or "" when no function qualifies.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("paycard_info", function);
        VCodeReportUtils.onSingleEvent(DATA_REPORT_PAYCARD_FUNC, dataMap);
    }

    /**
     * 上报支付卡片样式
     * @param skinName 皮肤名称
     */
    public static void reportPaycardStyle(String skinName) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // skinName is sent as given; handleForDataReport passes the card's getSkinName value.
        dataMap.put("paycard_theme", skinName);
        VCodeReportUtils.onSingleEvent(DATA_REPORT_PAYCARD_STYLE, dataMap);
    }

    /**
     * 上报镜头卡片样式
     * @param skinName 皮肤名称
     */
    public static void reportCameracardStyle(String skinName) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("lenscard_theme", skinName);
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CAMERACARD_STYLE, dataMap);
    }

    /**
     * 上报镜头卡片的支持情况
     * @param status 0 不支持 1 支持
     */
    public static void reportCameracardSupportStatus(int status) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // Uses the key lenscard_function, which reportCameraFunctionClick also uses, but here it
        // holds 1 or 0 rather than a function name.
        dataMap.put("lenscard_function", status+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CAMERACARD_SUPPORT_STATUS, dataMap);
    }

    /**
     * 上报镜头卡片的功能
     * @param function 功能样式名称
     */
    public static void reportCameracardFunc(String function) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("lenscard_info", function);
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CAMERACARD_FUNC, dataMap);
    }


    /**
     * 主动触发数据上报
     * @param context
     */
    public static void handleForDataReport(Context context) {
        LogUtil.d(TAG, "handleForDataReport");
        // Runs on the load thread pool, so the method returns before any event is sent and the
        // settings reads and JSON parsing stay off the caller's thread.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // 锁屏、锁屏黑屏开关
                reportCardLockSwitch(CardUtil.getBbkLockDisableCardSlideSetting(context)? 1 : 0);
                reportCardBlackLockSwitch(CardUtil.getBbkScreenDisableCardSlideSetting(context)? 1 : 0);
                // 锁屏、锁屏黑屏、解锁开关每日状态
                reportLockSwitchDaily(context);
                reportLockBlackSwitchDaily(context);
                reportUnlockSwitchDaily(context);
                // 锁屏A栏开启方式、锁屏黑屏开启方式
                int unlockSwitchStateName = CardUtil.getUnlockSwitchStateName(context);
                // Maps the open style to a reported option state. For example, style 2 with unlock
                // state 1 reports 3, with state 3 reports 4, and with any other state reports 2. A
                // style outside 0 to 3 matches no case, so no option state is reported.
                switch (CardUtil.getBbkLockDisableCardSlideOpenStyle(context)) {
                    case 0:
                        reportLockDialogOptionStateDaily(6);//点⻮关闭
                        break;
                    case 1:
                        reportLockDialogOptionStateDaily(1);//⻚面关闭
                        break;
                    case 2:
                        reportLockDialogOptionStateDaily(unlockSwitchStateName == 3 ? 4 : (unlockSwitchStateName == 1 ? 3 : 2));// 小白点 小白条 小圆点
                        break;
                    case 3:
                        reportLockDialogOptionStateDaily(5);//始终开启
                        break;
                }
                // Same mapping as the lock screen switch above, applied to the black screen open
                // style and sent as a separate event.
                switch (CardUtil.getBbkScreenDisableCardSlideOpenStyle(context)) {
                    case 0:
                        reportBlackDialogOptionStateDaily(6);//点⻮打开
                        break;
                    case 1:
                        reportBlackDialogOptionStateDaily(1);//⻚面关闭
                        break;
                    case 2:
                        reportBlackDialogOptionStateDaily(unlockSwitchStateName == 3 ? 4 : (unlockSwitchStateName == 1 ? 3 : 2));// 小白点 小白条 小圆点
                        break;
                    case 3:
                        reportBlackDialogOptionStateDaily(5);//始终开启
                        break;
                }

                //获取接口返回的数据，里面包含功能状态
                String json = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
                Gson gson = new Gson();
                CardSetBean bean = gson.fromJson(json, CardSetBean.class);
                // Returning here also skips reportCameracardSupportStatus, so no camera support
                // event is sent when no bean is parsed.
                if (bean == null) {
                    return;
                }
                boolean hasCameraCard = false;//用于上报是否有镜头卡片
                // Only entries typed "pay" or "camera" send anything; entries of any other type
                // are passed over.
                for (CardSetBean.CardBean cardBean : bean.getCards()) {
                    if (TextUtils.equals(cardBean.getType(), "pay")) {
                        reportPaycardStatus(cardBean.isEnable() ? 1 : 0);
                        reportPaycardStyle(cardBean.getSkinName());
                        // Collects only functions that are both supported and enabled. For
                        // example, enabled supported names "a" and "b" give "a#b#", and a card
                        // with none gives "".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                            if (cardBean.getFunctions().get(i).isSupport()&& cardBean.getFunctions().get(i).isEnable()) {
                                sb.append(cardBean.getFunctions().get(i).getType_name()).append("#");
                            }
                        }
                        reportPaycardFunc(sb.toString());
                    } else if (TextUtils.equals(cardBean.getType(), "camera")) {
                        reportCameracardStatus(cardBean.isEnable() ? 1 : 0);
                        reportCameracardStyle(cardBean.getSkinName());
                        // Set whenever a camera entry exists, whether or not it is enabled, so the
                        // support report below depends only on the entry being present.
                        hasCameraCard = true;
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                            if (cardBean.getFunctions().get(i).isSupport() && cardBean.getFunctions().get(i).isEnable()) {
                                sb.append(cardBean.getFunctions().get(i).getType_name()).append("#");
                            }
                        }
                        reportCameracardFunc(sb.toString());
                    }
                }
                // Sent once after the loop: 1 if any camera entry was seen, otherwise 0.
                reportCameracardSupportStatus(hasCameraCard ? 1 : 0);
            }
        });
    }

    /**
     * The scene sent is the stored sScenes from the last card show; the scenes argument is not
     * read here.
     */
    public static void reportCardDismiss(int scenes, int way) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("scenes", sScenes+"");
        dataMap.put("way", way+"");
        // Duration is added only while the show flag is set, and the flag is then cleared. A
        // second dismiss without a new show therefore sends no duration. For example, a show time
        // of 10000 ms and a current time of 12500 ms give "2500".
        if(InvalidateRegionHelper.getInstance().getCardShow()){
            dataMap.put("duration", (System.currentTimeMillis() - InvalidateRegionHelper.getInstance().getCardShowTime())+"");
            InvalidateRegionHelper.getInstance().setCardShow(false);
        }
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CRAD_DISMISS, dataMap);
    }

    /**
     * name goes under lenscard_function, and scenes and desktop_type come from the stored sScenes.
     */
    public static void reportCameraFunctionClick(String name, Context context) {
        LogUtil.d(TAG, "reportCameraFunctionClick cardName = " + name + ", scenes = " + sScenes);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("lenscard_function", name);
        dataMap.put("scenes",sScenes+"");
        dataMap.put("desktop_type",getDesktopTypeForReport(context)+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CAMERA_FUNCTION_CLICK, dataMap);
    }

    /**
     * action is sent as given under "action"; no range check is made.
     */
    public static void reportPayFunctionClick(String name, Context context, int action) {
        LogUtil.d(TAG, "reportPayFunctionClick cardName = " + name + ", scenes = " + sScenes);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("paycard_function", name);
        dataMap.put("scenes",sScenes+"");
        dataMap.put("action",action+"");//0-点击添加，1-点击删除，2-点击详情
        dataMap.put("desktop_type",getDesktopTypeForReport(context)+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_PAY_FUNCTION_CLICK, dataMap);
    }


    /**
     * click is always the constant "1"; the event itself marks the click.
     */
    public static void reportInteractionCubeClick() {
        LogUtil.d(TAG, "reportInteractionCubeClick");
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("click", "1");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_INTERACTION_CUBE_CLICK, dataMap);
    }

    /**
     * The scene comes from the last reportCardShow call; click is fixed at "1".
     */
    public static void reportFullScreenClick() {
        LogUtil.d(TAG, "reportFullScreenClick scenes = " + sScenes);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("scenes",sScenes+"");
        dataMap.put("click", "1");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_FULL_SCREEN_CLICK, dataMap);
    }


    /**
     * 微锁屏黑屏_功能点击上报
     */
    public static void reportSpecificFuncClick(String funcName) {
        // funcName is put into the map as given.
        LogUtil.d(TAG, "reportSpecificFuncClick funcName = " + funcName + ", scenes = " + sScenes);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("func_name",funcName);
        dataMap.put("scenes",sScenes+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_SPECIFIC_FUNCTION_CLICK, dataMap);
    }

    /**
     * Same fields as reportSpecificFuncClick; only the event id differs.
     */
    public static void reportBottomFuncClick(String funcName) {
        LogUtil.d(TAG, "reportBottomFuncClick funcName = " + funcName + ", scenes = " + sScenes);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("func_name",funcName);
        dataMap.put("scenes",sScenes+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_BOTTOM_TAB_CLICK, dataMap);
    }
    /**
     * @param sw_ck 0 关闭 1 打开
     */
    public static void reportLockSwitchClick(int sw_ck) {
        // sw_ck is the switch value supplied by the caller, while the daily report reads the
        // current setting itself.
        LogUtil.d(TAG, "reportLockSwitchClick state = " + sw_ck);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_ck", sw_ck+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_SWITCH_CLICK, dataMap);
    }

    public static void reportLockSwitchDaily(Context context) {
        // Reads the live lock setting at call time instead of taking a parameter, e.g. true gives
        // "1".
        int sw_st = CardUtil.getBbkLockDisableCardSlideSetting(context)? 1 : 0;
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_st", sw_st+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_SWITCH_DAILY, dataMap);
    }

    /**
     * Uses the same sw_ck key as the lock switch click; only the event id separates them.
     */
    public static void reportLockBlackSwitchClick(int sw_ck) {
        LogUtil.d(TAG, "reportLockBlackSwitchClick state = " + sw_ck);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_ck", sw_ck+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_BLACK_SWITCH_CLICK, dataMap);
    }

    public static void reportLockBlackSwitchDaily(Context context) {
        // Reads the black screen setting at call time; true gives "1" and false gives "0".
        int sw_st = CardUtil.getBbkScreenDisableCardSlideSetting(context)? 1 : 0;
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_st", sw_st+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_BLACK_SWITCH_DAILY, dataMap);
    }

    public static void reportUnlockSwitchClick(Context context, int sw_ck) {
        LogUtil.d(TAG, "reportUnlockSwitchClick state = " + sw_ck);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_ck", sw_ck+"");
        // The state name is fetched twice, and a negative value becomes an empty string. For
        // example, -1 gives "" and 2 gives "2".
        dataMap.put("sw_name", CardUtil.getUnlockSwitchStateName(context)>=0? CardUtil.getUnlockSwitchStateName(context)+"" : "");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_UNLOCK_SWITCH_CLICK, dataMap);
    }

    public static void reportUnlockSwitchDaily(Context context) {
        String navigationGesture = CardUtil.getNavigationGestureRightSide(context);
        // The switch counts as on when the right side gesture value contains "side_card", e.g.
        // "x_side_card" gives "1" and anything else gives "0".
        String sw_st = navigationGesture.contains("side_card") ? "1" : "0";
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_st", sw_st);
        dataMap.put("sw_name", CardUtil.getUnlockSwitchStateName(context)>=0? CardUtil.getUnlockSwitchStateName(context)+"" : "");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_UNLOCK_SWITCH_DAILY, dataMap);
    }

    /**
     * 弹窗
     */
    public static void reportLockDialogClick() {
        // click is fixed at "1".
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("click", "1");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_DIALOG_CLICK, dataMap);
    }

    /**
     * sw_ck is sent as given under the same key used by the switch click reports.
     */
    public static void reportLockDialogOptionClick(int sw_ck) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_ck", sw_ck+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_DIALOG_OPTION_CLICK, dataMap);
    }

    /**
     * handleForDataReport calls this with the option states 1 to 6 derived from the lock open
     * style.
     */
    public static void reportLockDialogOptionStateDaily(int sw_st) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_st", sw_st+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_LOCK_DIALOG_OPTION_STATE_DAILY, dataMap);
    }

    public static void reportBlackDialogClick() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("click", "1");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_BLACK_DIALOG_CLICK, dataMap);
    }

    /**
     * Same layout as the lock dialog option click, under the black dialog event id.
     */
    public static void reportBlackDialogOptionClick(int sw_ck) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_ck", sw_ck+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_BLACK_DIALOG_OPTION_CLICK, dataMap);
    }

    /**
     * Receives the same 1 to 6 option states, derived from the black screen open style.
     */
    public static void reportBlackDialogOptionStateDaily(int sw_st) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("sw_st", sw_st+"");
        VCodeReportUtils.onSingleEvent(DATA_REPORT_BLACK_DIALOG_OPTION_STATE_DAILY, dataMap);
    }
    /**
     * 卡片主题删除上报
     */
    public static void reportCardThemeDelete(int cardType,String theme) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // cardType is turned into text with String.valueOf, and theme is sent unchanged.
        dataMap.put("card_type",String.valueOf(cardType));
        dataMap.put("theme",theme);
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_THEME_DELETE, dataMap);
    }

    /**
     * cardReset is sent as given under card_reset.
     */
    public static void reportCardTransparentReset(int cardReset) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("card_reset",String.valueOf(cardReset));
        VCodeReportUtils.onSingleEvent(DATA_REPORT_TRANSPARENT_RESET, dataMap);
    }

    /**
     * from is sent as given, as its decimal text.
     */
    public static void reportCardSettingExpose(int from) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("from",String.valueOf(from));
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_SETTING_EXPOSE, dataMap);
    }

    /**
     * order is sent as given under "order".
     */
    public static void reportCardOrderChanged(int order) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        dataMap.put("order",String.valueOf(order));
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_ORDER_CHANGED, dataMap);
    }

    /**
     * Only the exact string "pay" maps to 0; any other type, including null, maps to 1.
     */
    public static void reportCardSettingBtnClicked(String cardType) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // card_type: 0 支付卡
        dataMap.put("card_type", String.valueOf("pay".equals(cardType) ? 0 : 1));
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_SETTING_BTN_CLICKED, dataMap);
    }

    public static void reportCardEditSettingExpose(String cardType) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // card_type: 0 支付卡
        dataMap.put("card_type", String.valueOf("pay".equals(cardType) ? 0 : 1));
        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_EDIT_SETTING_EXPOSE, dataMap);
    }

    /**
     * card_type follows the same "pay" to 0, otherwise 1 rule, and cardTheme is sent unchanged.
     */
    public static void reportExchangeCardStyle(String cardType, String cardTheme) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // card_type: 0 支付卡
        dataMap.put("card_type", String.valueOf("pay".equals(cardType) ? 0 : 1));
        dataMap.put("card_theme", cardTheme);
        VCodeReportUtils.onSingleEvent(DATA_REPORT_EXCHANGE_CARD_STYLE, dataMap);
    }

    /**
     * 卡片功能新增或删除
     */
    public static void reportCardFunctionAddOrDelete(String cardType, int action, String funcName, String screenType) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("uuid", UUID.randomUUID().toString());
        // Only the exact string "pay" gives 0; any other value, including null, gives 1.
        dataMap.put("card_type", String.valueOf("pay".equals(cardType) ? 0 : 1));
        dataMap.put("operation_type",String.valueOf(action));
        dataMap.put("func_name",funcName);
        // screenType is put into the map as given.
        dataMap.put("screen_type",screenType);

        VCodeReportUtils.onSingleEvent(DATA_REPORT_CARD_ADD_OR_DELETE_FUNCTION, dataMap);
    }

    /**
     * 获取桌面类型
     */
    private static int getDesktopTypeForReport(Context context){
        // Queries CardUtil only when the stored scene is 2; for any other scene, including the
        // initial 0, it returns -1, which callers send as "-1".
        return sScenes == 2? CardUtil.getDesktopType(context): -1;
    }
}
