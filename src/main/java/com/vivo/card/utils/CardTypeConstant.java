/*
 * Holds card type strings, skin names and fully qualified activity class names used to recognise
 * the foreground screen, plus lookups over them. isQRCodeType classifies a type string by
 * substring. isActivityOperable and isReachObjectActivity test an activity name against one of two
 * fixed arrays by exact match, and isNonScanActivity rules out three scan screens. No method
 * trims, lowercases or prefix-matches its input.
 */
package com.vivo.card.utils;

import android.text.TextUtils;

public class CardTypeConstant {

    //卡片样式-黑色
    public static final String CARD_SKIN_TYPE_BLACK = "black";
    //卡片样式-白色
    public static final String CARD_SKIN_TYPE_WHITE = "white";

    /**
     * A plain string identifier; it contains neither "pay" nor "ride", so isQRCodeType returns
     * false for it.
     */
    public static final String FUNCTION_TYPE_FLIP_SETTING = "flip_setting";

    //卡片设置页面
    public static final String CARD_TYPE_FOR_SETTING = "card_setting";
    /**
     * Card type identifiers; by the substring rule in isQRCodeType, "wx2_pay" and "alipay_ride"
     * are QR types while "camera" and "vivo_scan" are not.
     */
    public static final String CARD_TYPE_PANORAMIC = "panoramic";
    public static final String CARD_TYPE_PROFESSION = "profession";
    public static final String CARD_TYPE_NIGHT_VIEW = "night_view";
    public static final String CARD_TYPE_PORTRAIT = "portrait";
    public static final String CARD_TYPE_DOCUMENT_CORRECTION = "document_correction";
    public static final String CARD_TYPE_CAMERA = "camera";
    public static final String CARD_TYPE_VIDEO = "video";
    public static final String CARD_TYPE_STAR_SKY = "star_sky";
    public static final String CARD_TYPE_SHORT_VIDEO = "short_video";
    public static final String CARD_TYPE_LONG_FOCUS = "long_focus";
    public static final String CARD_TYPE_MINI_DISTANCE = "mini_distance";
    public static final String CARD_TYPE_AR_CUTE = "ar_cute";
    public static final String CARD_TYPE_SUPER_MOON = "super_moon";
    public static final String CARD_TYPE_HIGH_PIEXL = "high_piexl";
    public static final String CARD_TYPE_PAY = "pay";
    public static final String CARD_TYPE_WX_PAY = "wx_pay";
    public static final String CARD_TYPE_MAX_DEGREE = "max_degree";
    public static final String CARD_TYPE_VIVO_PAY = "vivo_pay";
    public static final String CARD_TYPE_ALYPAY_PAY = "alipay_pay";
    public static final String CARD_TYPE_WX2_PAY = "wx2_pay";
    public static final String CARD_TYPE_WX2_RIDE = "wx2_ride";
    public static final String CARD_TYPE_WX2_SCAN = "wx2_scan";
    public static final String CARD_TYPE_WX_RIDE = "wx_ride";
    public static final String CARD_TYPE_WX_SACN = "wx_scan";
    public static final String CARD_TYPE_ALIPAY_RIDE = "alipay_ride";
    public static final String CARD_TYPE_ALIPAY_SCAN = "alipay_scan";
    public static final String CARD_TYPE_VIVO_SCAN = "vivo_scan";
    public static final String CARD_TYPE_MIRROR = "mirror";
    public static final String CARD_TYPE_TAKE_PHOTO = "take_photo";
    public static final String CARD_TYPE_MOTION_CAPTURE = "motion_capture";
    /**
     * Prefixes of the type strings above; "wx2_pay" starts with CARD_TYPE_WX2_PREFIX but not with
     * CARD_TYPE_WX_PREFIX, because its third character is "2", not "_".
     */
    public static final String CARD_TYPE_ALIPAY_PREFIX = "alipay_";
    public static final String CARD_TYPE_VIVO_PREFIX = "vivo_";
    public static final String CARD_TYPE_WX2_PREFIX = "wx2_";
    public static final String CARD_TYPE_WX_PREFIX = "wx_";
    /**
     * Fully qualified activity class names, compared by exact string equality against a foreground
     * activity name, so a suffixed or renamed screen will not match.
     */
    public static final String VIVO_STARTPAGE_TOP_ACTIVITY = "com.vivo.wallet.StartPageActivity";
    public static final String VIVO_PAY_HOME_TOP_ACTIVITY = "com.vivo.wallet.HomeActivity";
    public static final String VIVO_PAY_GUID_TOP_ACTIVITY = "com.vivo.pay.bank.activity.MobilePayCodeGuidActivity";
    public static final String VIVO_PAY_CODESTART_TOP_ACTIVITY = "com.vivo.pay.bank.activity.MobilePayCodeStartActivity";
    public static final String VIVO_PAY_TOP_ACTIVITY = "com.vivo.pay.bank.activity.MobilePayCodeActivity";
    public static final String WX_SPLASH_TOP_ACTIVITY = "com.tencent.mm.app.WeChatSplashActivity";
    public static final String WX_WELCOME_TOP_ACTIVITY = "com.tencent.mm.plugin.account.ui.WelcomeActivity";
    public static final String WX_AIMPLELOGINUI_TOP_ACTIVITY = "com.tencent.mm.plugin.account.ui.SimpleLoginUI";
    public static final String WX_PAY_TOP_ACTIVITY = "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI";
    public static final String WX_PAY_NEW_TOP_ACTIVITY = "com.tencent.mm.framework.app.UIPageFragmentActivity";
    /**
     * One of the three scan screens that isNonScanActivity tests for, alongside
     * ALIPAY_SCAN_TOP_ACTIVITY and VIVO_SCAN_TOP_ACTIVITY; all three are also in the reach list.
     */
    public static final String WX_SACN_TOP_ACTIVITY = "com.tencent.mm.plugin.scanner.ui.BaseScanUI";
    //微信小程序乘车码
    public static final String WX_RIDE_TOP_ACTIVITY = "com.tencent.mm.plugin.appbrand.ui.AppBrandUI";
    public static final String WX_LOGIN_TOP_ACTIVITY = "com.tencent.mm.plugin.account.ui.LoginPasswordUI";
    public static final String ALYPAY_PAY_TOP_ACTIVITY = "com.alipay.mobile.onsitepay.merge.OnsitepayActivityStandard";
    public static final String ALIPAY_SCAN_TOP_ACTIVITY = "com.alipay.mobile.scan.as.main.MainCaptureActivity";
    public static final String ALIPAY_RIDE_TOP_ACTIVITY = "com.alipay.android.phone.wallet.aptrip.ui.ApTripActivity";
    public static final String ALIPAY_GPHONE_TOP_ACTIVITY = "com.eg.android.AlipayGphone.AlipayLogin";
    public static final String ALIPAY_LOGIN_TOP_ACTIVITY = "com.alipay.mobile.security.login.ui.RecommandAlipayUserLoginActivity";
    public static final String ALIPAY_ALIUSERGUIDE_TOP_ACTIVITY = "com.ali.user.mobile.login.ui.AliuserGuideActivity";
    /**
     * A platform permission screen from the Android permission controller, not an activity of the
     * payment app itself.
     */
    public static final String ALIPAY_GRANTPERMISSION_TOP_ACTIVITY = "com.android.permissioncontroller.permission.ui.GrantPermissionsActivity";
    public static final String ALIPAY_QUINOX_TOP_ACTIVITY = "com.alipay.mobile.quinox.LauncherActivity.alias";
    public static final String ALIPAY_PRIVATE_BACKGROUND_TOP_ACTIVITY = "com.alipay.mobile.permission.PrivacyBackgroundActivity";
    public static final String ALIPAY_ONSITEPAY_TOP_ACTIVITY = "com.alipay.mobile.onsitepay.merge.OnsitepayActivity";
    //微信小程序乘车码
    public static final String WX_RIDE_TOP_ACTIVITY2 = "com.tencent.mm.plugin.appbrand.ui.AppBrandUI2";
    public static final String OLD_ALIPAY_PREINSTALL_ACTIVITY = "com.alipay.android.phone.preinstall.channel.ChannelActivity";
    public static final String TENCENT_FINGER_UI_ACTIVITY = "com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI";
    /**
     * Same string as ALIPAY_SECURITY_TOP_ACTIVITY, so an activity matching one matches the other,
     * including in the operable white list.
     */
    public static final String ALIPAY_FINGER_UI_ACTIVITY = "com.alipay.mobile.security.gesture.ui.GestureLiteActivity_";
    public static final String VIVO_LOGIN_TOP_ACTIVITY = "com.bbk.account.activity.LoginChooseActivity";
    //钱包登录页
    public static final String VIVO_WALLET_LOGIN_TOP_ACTIVITY = "com.bbk.account.activity.LoginActivityForWallet";
    //钱包基础页
    public static final String VIVO_WALLET_BASE_TOP_ACTIVITY = "com.vivo.wallet.base.account.AccountTransferActivity";
    //超级卡片的白色背景页面
    public static final String SUPER_CARD_WHITE_ACTIVITY = "com.vivo.card.ui.WhiteBackGroundActivity";
    //支付宝手势密码界面
    public static final String ALIPAY_SECURITY_TOP_ACTIVITY = "com.alipay.mobile.security.gesture.ui.GestureLiteActivity_";
    public static final String VIVO_SCAN_TOP_ACTIVITY = "com.vivo.camerascan.ui.LocalCameraActivity";
    //超级卡片召回类型
    public static final String INTERACTION_POLL_COME_FROM = "come_from";
    /**
     * Stored and compared as the string "4", not as an int.
     */
    public static final String INTERACTION_POLL_COME_FROM_VAlUE = "4";
    //白名单中的Activity可操控
    private static final String[] OPERABLE_ACTIVITY_WHITE_LIST = {
            "com.tencent.mm.plugin.walletlock.gesture.ui.GestureGuardLogicUI",
            "com.tencent.mm.plugin.appbrand.ui.AppBrandUI",
            ALIPAY_SECURITY_TOP_ACTIVITY,
            ALIPAY_RIDE_TOP_ACTIVITY,
            "com.tencent.mm.plugin.appbrand.ui.AppBrandUI00"};

    /**
     * Null or empty gives false; otherwise any type containing "pay" or "ride" counts, so
     * "alipay_scan" is also true because "alipay" contains "pay".
     */
    public static boolean isQRCodeType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.contains("pay") || type.contains("ride");
    }

    /**
     * 判断Activity是否可操控
     */
    public static boolean isActivityOperable(String topActivity) {
        // Linear exact-match scan over five entries; TextUtils.equals is null-safe, so a null
        // topActivity returns false.
        for (int i = 0; i < OPERABLE_ACTIVITY_WHITE_LIST.length; i++) {
            if (TextUtils.equals(OPERABLE_ACTIVITY_WHITE_LIST[i], topActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ten screens, three of which also appear in the operable list: AppBrandUI (as
     * WX_RIDE_TOP_ACTIVITY), ALIPAY_RIDE_TOP_ACTIVITY and the AppBrandUI00 literal.
     */
    private static final String[] REACH_OBJECT_ACTIVITY_list = {
            WX_SACN_TOP_ACTIVITY,
            WX_PAY_TOP_ACTIVITY,
            WX_PAY_NEW_TOP_ACTIVITY,
            WX_RIDE_TOP_ACTIVITY,
            ALIPAY_ONSITEPAY_TOP_ACTIVITY,
            ALIPAY_RIDE_TOP_ACTIVITY,
            ALIPAY_SCAN_TOP_ACTIVITY,
            VIVO_PAY_TOP_ACTIVITY,
            VIVO_SCAN_TOP_ACTIVITY,
            "com.tencent.mm.plugin.appbrand.ui.AppBrandUI00"
    };
    /**
     * Exact match like isActivityOperable; a null or empty name returns false.
     */
    public static boolean isReachObjectActivity(String topActivity) {
        for (int i = 0; i < REACH_OBJECT_ACTIVITY_list.length; i++) {
            if (TextUtils.equals(REACH_OBJECT_ACTIVITY_list[i], topActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Negated check: returns true for null, empty or any other name, and false only for the three
     * exact scan screen names.
     */
    public static boolean isNonScanActivity(String topActivity) {
        return !TextUtils.equals(topActivity, CardTypeConstant.WX_SACN_TOP_ACTIVITY)
                &&!TextUtils.equals(topActivity,CardTypeConstant.VIVO_SCAN_TOP_ACTIVITY)
                &&!TextUtils.equals(topActivity,CardTypeConstant.ALIPAY_SCAN_TOP_ACTIVITY);
    }
}
