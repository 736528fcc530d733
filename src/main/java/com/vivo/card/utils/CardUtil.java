/*
 * Collects static helpers for the card feature: cached readers and writers of system settings and
 * properties, device-model and OS-version checks, screen and density conversions, bitmap helpers,
 * and reflective calls into window and activity-task services. Several settings are cached in
 * static fields that hold -1 (or 0) until the first read and are then served from memory until a
 * matching setter reloads them. The main data path runs through formatCardSettingData and
 * getDefaultData. The card set stored as JSON under key_card_setting is parsed into CardSetBean
 * and reconciled with the default asset JSON, installed apps and the camera function provider. It
 * is then written back, handed to CardDataHelper and announced through a RefreshCardEvent on
 * EventBus. needSkipCardSlide combines many of the cached flags, in a fixed order, to decide
 * whether a card slide gesture is ignored.
 */
package com.vivo.card.utils;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.FtBuild;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.card.CameraProviderHelper;
import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.SkinUtil;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.global.GlobalStateMonitor;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.model.CameraFunctionBean;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.CardSkinBean;
import com.vivo.card.provider.CardDataHelper;
import com.vivo.card.service.CardServiceImpl;
import com.vivo.card.skin.SkinConstantKt;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.provider.VivoSettings;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateIdle;
import com.vivo.supercard.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so the caches below are shared by all callers in the process and need no
 * instance.
 */
public class CardUtil {

    /**
     * Fetched once at class load; getFilletLevel asks it for the system corner level that drives
     * updateOutlineProvider.
     */
    private static final ThemeIconManager mInstance = ThemeIconManager.getInstance();

    /**
     * Corner levels as returned by the theme icon manager; updateOutlineProvider chooses a radius
     * style for each of these four values and keeps its 17 dp default for any other.
     */
    public static final int SYSTEM_FILLET_LEVEL0 = 0;
    public static final int SYSTEM_FILLET_LEVEL1 = 1;
    public static final int SYSTEM_FILLET_LEVEL2 = 2;
    public static final int SYSTEM_FILLET_LEVEL3 = 3;
    public static final String KEY_CARD_STATE_BEFORE_SUPER_POWER = "card_state_before_super_power";
    public static final String TAG = "CardUtil";
    /**
     * isUDFingerVersion compares the string stored under KEY_FINGERPRINT_TYPE with this value.
     */
    public static final String HAVE_UNDER_DISPLAY_FINGERPRINT = "1";

    public static final String NOT_HAVE_UNDER_DISPLAY_FINGERPRINT = "0";

    /**
     * Secure int settings read and written by the get/set pairs below; a stored 1 reads as true
     * for the SETTING keys, while the OPEN_STYLE keys hold one of the SUPER_CARD_OPEN_STYLE
     * values.
     */
    public static final String BBK_SCREEN_DISABLE_CARD_SLIDE_SETTING =
            "bbk_screen_disable_card_slide_setting";
    public static final String BBK_SCREEN_DISABLE_CARD_SLIDE_OPEN_STYLE =
            "bbk_screen_disable_card_slide_open_style";
    /**
     * Holds either an empty string or a "start,end" pixel pair, written by setBlackScreenCardArea.
     */
    public static final String BBK_SCREEN_DISABLE_CARD_SLIDE_HEIGHT_AREA =
            "bbk_screen_disable_card_slide_height_area";
    /**
     * Secure setting filled once from a touch-driver file by readBlackScreenSettingFromFile;
     * getBlackScreenSetting compares it with the two string values that follow.
     */
    public static final String BLACK_AREA_SETTING_FROM_SCREEN_DRIVER =
            "black_area_setting_from_screen_driver";
    public static final String BLACK_AREA_SETTING_CLOSE = "0";
    public static final String BLACK_AREA_SETTING_OPEN = "1";
    public static final String BBK_LOCK_DISABLE_CARD_SLIDE_SETTING =
            "bbk_lock_disable_card_slide_setting";
    public static final String BBK_LOCK_DISABLE_CARD_SLIDE_OPEN_STYLE =
            "bbk_lock_disable_card_slide_open_style";
    /**
     * Secure ints written by setCardUsingFingerprint and setCardShowSystemFingerprint, each only
     * under its own keyguard conditions.
     */
    public static final String KEY_CARD_CAN_USING_FINGERPRINT = "super_card_visibility_for_fingerprint";
    public static final String KEY_CARD_SHOW_SYSTEM_FINGERPRINT = "super_card_show_part_for_fingerprint";

    public static final String FLOATING_BALL_EXPAND_STATUS = "floating_ball_expand_status";
    public static final String VIVO_SUPER_POWER_SAVE = "sys.super_power_save";

    public static final String VIVO_INTERACTION_GESTURE_ENABLED =
            "vivo_interaction_gesture_enabled";
    /**
     * Holds the same key string as NAVIGATION_GESTURE below; getNavigationGestureType caches this
     * setting once, while isNavigationGestureOff reads it fresh each time.
     */
    public static final String NAVIGATION_GESTURE_TYPE = "navigation_gesture_on";
    public static final String LOCK_SCREEN_THEME_ID = "lock_screen_theme_id";

    public static final String CURRENT_DESKTOP_TYPE = "current_desktop_type";
    /**
     * getDesktopType returns DESKTOP_TYPE_A's value 0 when the setting is missing or unreadable.
     */
    public static final int DESKTOP_TYPE_A = 0;
    public static final int DESKTOP_TYPE_B = 1;
    /**
     * getLockScreenType falls back to LOCK_SCREEN_OLD when the theme id setting is missing or
     * unreadable.
     */
    public static final int LOCK_SCREEN_OLD = 15;
    public static final int LOCK_SCREEN_NEW = 21;

    public static final String KEY_SKIN_PATH = "skin_path";
    public static final String KEY_RES_ID = "res_id";
    public static final String CARD_SKIN_TYPE_BLACK_SUFFIX = "_black";

    public static final String VIVO_CHILD_MODE_ENABLE = "vivo_children_mode_enable";

    public static final String NAVIGATION_GESTURE_RIGHT_SIDE = "navigation_gesture_right_side";
    public static final String NAVIGATION_GESTURE_SIDE_BACK = "navigation_gesture_slide_back";
    public static final int NAVIGATION_GESTURE_SLIDE_BACK_OFF = 0;
    public static final int NAVIGATION_GESTURE_SLIDE_BACK_ON = 1;
    public static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    public static final int NAVIGATION_GESTURE_OFF = 0;
    public static final int NAVIGATION_GESTURE_ON = 1;
    public static final String VIVO_KEYGUARD_AOD_TYPE = "vivo_keyguard_aod_type";

    /**
     * Stores a semicolon-separated range; isCardEnable, isInteractiveCubeClosed and
     * setBlackScreenCardArea read fields 1 and 3 as dp values and need at least four fields.
     */
    public static final String KEY_NAVIGATION_SLIDE_CARD_RANGE =
            "navigation_slide_card_range";
    public static final String KEY_NEED_SHOW_CARD_ANIM_GUIDE =
            "key_need_show_card_anim_guide";
    public static final String KEY_IS_FIRST_BOOT =
            "key_super_card_first_boot";
    /**
     * Preference string "true" or "false"; while "true", formatCardSettingData queries the camera
     * provider, it turns "false" once provider functions are merged, and initCameraFormat sets it
     * back to "true".
     */
    public static final String KEY_NEED_FORMAT_CAMERA_FUNCTION =
            "key_need_format_camera_function";
    public static final String KEY_CURRENT_PASSWORD_TIPS =
            "key_current_password_error_tips";
    public static final String KEY_CURRENT_PASSWORD_POSITION =
            "key_current_password_position";
    public static final String KEY_CURRENT_PASSWORD_TYPE =
            "key_current_password_type";
    /**
     * Preference boolean that defaults to true; formatCardSettingData clears it the first time it
     * finds stored cards and runs the migration at that moment.
     */
    public static final String KEY_IS_CARD_SECOND_VERSION_FIRST_BOOT =
            "key_super_card_OS2.0_first_boot";
    public static final String KEY_SMALL_WINDOW_SETTING = "minscreen_state_switch";
    public static final String PREF_TASK_BAR_SHOW_INNER_SETTING =
            "pref_task_bar_show_inner_setting";
    public static final String VIVO_MULTI_TASK_MODE = "vivo_multi_task_mode";
    public static final String NOTIFY_SUPER_CARD_ANIMATE_MULTIWINDOW_END =
            "notify_super_card_animate_multiwindow_end";

    /**
     * Kept in the cardValues preference file and accessed only through setLockedArea and
     * getLockedArea.
     */
    public static final String KEY_UNAVALIABLE_AREA_LOCKED = "card_unavaliable_area";
    public static final String KEY_FINGERPRINT_TYPE = "key_phone_fingerprint_type";

    public static final int KEY_INTERACTIVE_CUBE_CLOSE_CARD_TYPE_A = 0;
    public static final int KEY_INTERACTIVE_CUBE_CLOSE_CARD_TYPE_B = 1;

    /**
     * Side slide types; the right-side setting stores two of them as "left;right", built by
     * getMixSideSlideType and split by getUnlockSwitchStateName.
     */
    public static final String SIDE_SLIDE_NONE = "side_none";
    public static final String SIDE_SLIDE_CARD = "side_card";
    public static final String SIDE_SLIDE_BACK = "side_back";
    public static final String SIDE_SLIDE_MUSIC = "side_music";
    public static final String RIGHT_ADJUST_VIEW_AREA_PERCENTAGE =
            "gesture_slide_right_top_area_percentage";
    /**
     * Height in dp kept free at the bottom by getRightTopAreaDefaultPercentage.
     */
    public static final int CARD_AREA_SIZE_DP = 80;

    public static final String PWD_NONE = "NONE";
    public static final String PWD_DISABLE = "DISABLE";
    public static final String PWD_FORGOTTON = "FORGOTTON";

    /**
     * Values for sSecurityViewType; getSecurityViewMargin singles out the mixed password type and
     * isInvalidSecurityView tests for 0.
     */
    public static final int SECURITY_VIEW_TYPE_INVALIDE = 0;
    public static final int SECURITY_VIEW_TYPE_PASSWORD = 1;
    public static final int SECURITY_VIEW_TYPE_FACE = 2;
    public static final int SECURITY_VIEW_TYPE_FINGER = 3;
    public static final int SECURITY_VIEW_TYPE_FINGER_AND_FACE = 4;

    public static final int SECURITY_VIEW_TYPE_PASSWORD_FORGOTTEN = 5;
    public static final int SECURITY_VIEW_TYPE_PASSWORD_MIX = 6;
    public static final int SECURITY_VIEW_TYPE_PASSWORD_PATTERN = 7;
    public static final int SECURITY_VIEW_TYPE_PASSWORD_PIN = 8;
    public static final int SECURITY_VIEW_TYPE_PASSWORD_PIN_COMPLEX = 9;

    /**
     * Values stored under the two OPEN_STYLE keys; processOpenCardStyle chooses FOLLOW_CUBE,
     * RIGHT_BOTTOM or FULL_SCREEN depending on the device.
     */
    public static final int SUPER_CARD_OPEN_STYLE_CLOSE_CARD = 0;
    public static final int SUPER_CARD_OPEN_STYLE_FULL_SCREEN = 1;
    public static final int SUPER_CARD_OPEN_STYLE_FOLLOW_CUBE = 2;
    public static final int SUPER_CARD_OPEN_STYLE_RIGHT_BOTTOM = 3;

    public static final String FINISH_CARD_SETTING_RECEIVE = "intent.action.close_card_setting_activity";
    public static final String FINISH_WHITE_BACKGROUND_RECEIVE = "intent.action.close_white_backgroud_activity";

    public static final String KEY_BLACK_SCREEN_OPEN_CARD_COUNT = "key_black_screen_open_card_count";
    public static final String MINI_SCREEN_OPEN_SECRET_APP = "mini_screen_open_secret_app";

    /**
     * System property read by getBottomGestureBarPortraitSize, which returns 14 when it is unset.
     */
    private static final String PROPERTY_BOTTOM_BAR_PORTRAIT_SIZE = "persist.vivo.bottom.bar.portrait.size";
    public static final String MUSIC_WORLD_PANEL_STATE = "music_widget_mix_panel_show";

    public static final int LOCK_SCREEN_MUSIC_PANEL_CLOSE = 0;
    public static final int LOCK_SCREEN_MUSIC_PANEL_OPEN = 1;

    public static final String HEALTH_CODE_PANEL_STATE = "health_code_widget_mix_panel_show";

    public static final String VIVO_FACE_UNLOCK_KEYGUARD_ENABLED = "face_unlock_keyguard_enabled";
    public static final String VIVO_FINGER_UNLOCK_OPEN = "finger_unlock_open";

    public static final int HEALTH_CODE_PANEL_CLOSE = 0;
    public static final int HEALTH_CODE_PANEL_OPEN = 1;

    public static final String FLOATING_BALL_PANEL_STATE = "floating_ball_widget_mix_panel_show";

    public static final int FLOATING_BALL_PANEL_CLOSE = 0;
    public static final int FLOATING_BALL_PANEL_OPEN = 1;
    public static final int RECORD_WRITTING_PANEL_OPEN = 1;
    public static final int RECORD_WRITTING_PANEL_CLOSE = 0;

    public static final String RECORD_WRITTING_PANEL_SHOW = "record_writting_panel_show";
    public static final String DOCUMENT_CORRECTION_NAME_CHANGE_STATE = "document_correction_named_clear_document";
    public static final String SHORT_VIDEO_NAME_CHANGE_STATE = "short_video_named_micro_movie";
    public static final String SUPER_CARD_EXPAND_COLLAPSE_STATE = "super_card_expand_collapse_state";

    public static final int FLOATING_BALL_CLOSED = 0;
    public static final int FLOATING_BALL_EXPAND = 1;

    /**
     * Package names checked by isAppInstalled calls and returned by getLaunchPackageName and
     * getOpenTypePackageName for the matching function types.
     */
    public static final String VIVO_WALLET_PACKAGE = "com.vivo.wallet";
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Minimum gap in milliseconds between two clicks that isFastDoubleClick still accepts.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;


    public static final String CAMERA_SHORT_VIDEO_SUFFIX = "_change";
    public static final String CAMERA_SHORT_VIDEO_SUFFIX_NEW = "_change_new";

    /**
     * Sentinels for getFirstOsVersion: "-1" means not read yet or the reflective read failed, and
     * "0" replaces an empty or null result.
     */
    private static final String DEFAULT_OS_VERSION = "0";
    private static final String UNKOWN_OS_VERSION = "-1";
    private static String sFirstOsVersion = UNKOWN_OS_VERSION;
    /**
     * Set by setCameraUnderWaterMood from a global setting; needSkipCardSlide clears it once the
     * camera is no longer on top.
     */
    private static boolean sCameraUnderWaterMood;
    /**
     * The %s is filled with the full model by getIqooExternalSkin and with the model's first six
     * characters by getExternalSkin.
     */
    private static final String IQOO_EXTERNAL_PATH = "/system/media/wallpaper/%s/card/";
    private static final String SKIN_EXTERNAL_PATH = "/system/media/wallpaper/%s/skin/";
    /**
     * Touch-driver files read by readBlackScreenSettingFromFile; the second path is chosen when
     * isNexFoldDevice reports a foldable device.
     */
    private static final String GESTURE_POINT_MAIN_PATH = "/sys/class/vts/vivo_ts/card_region";
    private static final String GESTURE_POINT_VICE_PATH = "/sys/class/vts/vivo_ts_second/card_region";
    private static final String NEX_SPECIAL_PRODUCT = "THEME_LX";
    private static final String BMW_VGC_PRODUCT = "BMW";

    private static final String BMW_OEM_PRODUCT = "CT-BMW";
    /**
     * -1 until isOnChildMode reads the setting, then 1 or 0; being public, outside code can set it
     * back to -1 to force a fresh read.
     */
    public static int sIsInChildrenMode = -1;


    /**
     * Holds one of the SECURITY_VIEW_TYPE values; no method here writes it, so callers assign it
     * before getSecurityViewMargin or isInvalidSecurityView read it.
     */
    public static int sSecurityViewType;

    /**
     * While true, isKeyguardLocked reports false even though AppGlobals still reports the keyguard
     * as locked.
     */
    private static boolean isKeyguardUnLockButStillInUnkockScreen = false;
    /**
     * Filled by setIsFloatingBallExpand; needSkipCardSlide consumes it, resetting it to false on
     * the slide it skips because of it.
     */
    public static boolean sIsFloatingBallExpand;
    /**
     * Filled by setIsTaskBarShowSettingOpen; disableNavigationBar does nothing while it is false.
     */
    public static boolean sIsTaskBarShowSettingOpen;
    /**
     * -1 until getNavigationGestureType reads the setting successfully; no method here refreshes
     * it afterwards.
     */
    public static int sNavigationGestureOnType = -1;

    /**
     * Filled by setSmartShotWriteFunctionOpen; needSkipCardSlide skips slides while it is true.
     */
    public static boolean isSmartShotWriteFunctionOpen;

    public static boolean sKeyguardFingerShow = false;

    /**
     * -1 until setKeyguardAodType reads the secure setting; isBlackScreenNeedDelayShowCard loads
     * it lazily.
     */
    private static int sKeyguardAodType = -1;

    /**
     * Both start at -1 so the lazy getters know to load them; sDefaultDisplayDensity feeds dip2px
     * and px2dip.
     */
    private static int sMultiTaskMode = -1;
    private static int sDefaultDisplayDensity = -1;

    /**
     * -1 until isDeviceProvisioned caches 1 or 0; being public, it can be reset to -1 to force a
     * new read.
     */
    public static int sIsDeviceProvisionedFinished = -1;

    /**
     * Model substrings matched with contains by isSpecialGestureProject.
     */
    private static final String[] SPECIAL_GESTURE_AREA = {"PD2148", "PD2145", "PD2141", "PD2136", "PD2135",
            "PD2134", "PD2133", "PD2132"};

    /**
     * Set after startWhiteActivity succeeds so later calls return early; nothing here clears it,
     * so only outside code can allow a second start.
     */
    public static boolean activityStarted = false;

    /**
     * Binder proxy cached by getIActivityManager; stays null until a lookup returns a value.
     */
    private static Object mIActivityManager = null;
    /**
     * -1 until the background lookup in isSupportCustomeMeteData stores the metadata int; only 1
     * counts as supported.
     */
    private static int sIsSupport = -1;
    /**
     * RAM size in whole gigabytes; 0 means not computed yet, which is also what a failed read
     * produces.
     */
    private static int sTotalRamValueGb = 0;

    /**
     * Loads the setting on first use through setMultiTaskMode; afterwards the cached value is
     * returned until setMultiTaskMode is called again, and only 1 counts as multi-task mode.
     */
    public static boolean isMultiTaskMode(Context context) {
        if (sMultiTaskMode < 0) {
            setMultiTaskMode(context);
        }
        LogUtils.i(TAG, "sMultiTaskMode: " + sMultiTaskMode);
        return sMultiTaskMode == 1;
    }

    /**
     * Refreshes the cache from the System setting with 0 as its default; on failure the previous
     * value, possibly -1, is kept, so isMultiTaskMode retries on its next call.
     */
    public static void setMultiTaskMode(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sMultiTaskMode = Settings.System.getInt(contentResolver, VIVO_MULTI_TASK_MODE, 0);
            LogUtil.i(TAG, "sMultiTaskMode " + sMultiTaskMode);
        } catch (Exception e) {
            LogUtil.e(TAG, "sMultiTaskMode " + e);
        }
    }

    public static int getsDefaultDisplayDensity() {
        return sDefaultDisplayDensity;
    }

    /**
     * Overrides the density used by dip2px and px2dip; storing a negative value makes
     * getDefaultDisplayDensity reload it through reflection.
     */
    public static void setsDefaultDisplayDensity(int sDefaultDisplayDensity) {
        CardUtil.sDefaultDisplayDensity = sDefaultDisplayDensity;
    }

    public static int getsKeyguardAodType() {
        return sKeyguardAodType;
    }

    /**
     * True only when the cached AOD type equals 2; the first call loads the setting, later calls
     * reuse the cache until setKeyguardAodType is called again, and a failed load leaves -1 so the
     * next call retries.
     */
    public static boolean isBlackScreenNeedDelayShowCard(Context context) {
        if (sKeyguardAodType < 0) {
            setKeyguardAodType(context);
        }
        if (sKeyguardAodType == 2) {
            return true;
        }
        LogUtils.i(TAG, "isBlackScreenNeedDelayShowCard false sKeyguardAodType " + sKeyguardAodType);
        return false;
    }

    /**
     * An unset key reads as 0; on failure the old cached value remains.
     */
    public static void setKeyguardAodType(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sKeyguardAodType = Settings.Secure.getInt(contentResolver, VIVO_KEYGUARD_AOD_TYPE, 0);
            LogUtil.i(TAG, "sKeyguardAodType " + sKeyguardAodType);
        } catch (Exception e) {
            LogUtil.e(TAG, "sKeyguardAodType " + e);
        }
    }

    public static final String CAMERA_SECURE_ACTIVITY =
            "com.android.camera.SecureCameraActivity";
    public static final String CAMERA_FUNCTION_URI =
            "content://com.android.camera.CameraToolProvider/cameraTools";
    public static final String CAMERA_DATABASE_NAME_NOT_CHANGED = "0";
    public static final String CAMERA_DATABASE_NAME_CHANGED = "1";
    public static final String CAMERA_DATABASE_NAME_CHANGED_NEW = "2";
    public static final String SETTING_SYSTEM_CAM_UNDER_WATER_MODE = "cam_under_water_mode";
    public static final int UNDER_WATER_MODE = 1;

    public static boolean getCameraUnderWaterMood() {
        return sCameraUnderWaterMood;
    }

    /**
     * Global setting compared with 1, the same value as UNDER_WATER_MODE; on failure the previous
     * flag value is kept.
     */
    public static void setCameraUnderWaterMood(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sCameraUnderWaterMood = Settings.Global.getInt(contentResolver, SETTING_SYSTEM_CAM_UNDER_WATER_MODE, 0) == 1;
            LogUtil.i(TAG, "sCameraUnderWaterMood " + sCameraUnderWaterMood);
        } catch (Exception e) {
            LogUtil.e(TAG, "sCameraUnderWaterMood " + e);
        }
    }

    /**
     * The floating ball state is read from Secure settings, and only 1 counts as expanded.
     */
    public static void setIsFloatingBallExpand(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sIsFloatingBallExpand = Settings.Secure.getInt(contentResolver, FLOATING_BALL_EXPAND_STATUS, 0) == 1;
            LogUtil.i(TAG, "sIsFloatingBallExpand: " + sIsFloatingBallExpand);
        } catch (Exception e) {
            LogUtil.e(TAG, "sIsFloatingBallExpand " + e);
        }
    }


    public static final String CLONED_APP_DISPLAY_PREFIX = "Ⅱ·";

    public static int getBottomGestureBarPortraitSize() {
        return SystemProperties.getInt(PROPERTY_BOTTOM_BAR_PORTRAIT_SIZE, 14);
    }

    /**
     * Landscape means rotation 90 or 270; a missing window service or any other failure counts as
     * not landscape.
     */
    public static boolean isHorizontalScreen(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "isHorizontalScreen err" + e);
        }
        return false;
    }

    /**
     * The context argument is unused; the value comes from the cardValues preferences, and an
     * unset entry defaults to "1", so this reports true until something stores another value.
     */
    public static boolean isUDFingerVersion(Context context) {
        String fingerType = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                KEY_FINGERPRINT_TYPE, "1", "cardValues");
        return TextUtils.equals(fingerType, HAVE_UNDER_DISPLAY_FINGERPRINT);
    }

    /**
     * Cached after the first successful read, with 1 as the default for a missing key; if the read
     * throws, the field stays -1 and the next call tries again.
     */
    public static int getNavigationGestureType(Context context) {
        if (sNavigationGestureOnType == -1) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                sNavigationGestureOnType = Settings.Secure.getInt(contentResolver, NAVIGATION_GESTURE_TYPE, 1);
            } catch (Exception e) {
                LogUtil.d(TAG, "getNavigationGestureType exception, " + e);
            }
        }
        return sNavigationGestureOnType;
    }

    /**
     * getInt without a default throws when the key was never written; in that case the answer
     * depends on the model list in updateFromROM11_0: on for listed models, off for the rest.
     */
    public static int getNavigationGestureSideBack(Context context) {
        int sideBack;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sideBack = Settings.Secure.getInt(contentResolver, NAVIGATION_GESTURE_SIDE_BACK);
        } catch (Exception e) {
            LogUtil.d(TAG, "getNavigationGestureSideBack exception, " + e);
            sideBack = updateFromROM11_0() ? NAVIGATION_GESTURE_SLIDE_BACK_ON : NAVIGATION_GESTURE_SLIDE_BACK_OFF;
        }

        return sideBack;
    }

    /**
     * Falls back to LOCK_SCREEN_OLD both when the key is missing and when the read fails.
     */
    public static int getLockScreenType(Context context) {
        int type = LOCK_SCREEN_OLD;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            type = Settings.System.getInt(contentResolver, LOCK_SCREEN_THEME_ID, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static int getDesktopType(Context context) {
        int type = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            type = Settings.System.getInt(contentResolver, CURRENT_DESKTOP_TYPE, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Returns the "left;right" pair and never returns null. When the setting is null or empty,
     * models in any isUpdateVersion list get "side_back;side_back" and the rest get
     * "side_back;side_card", so callers can call contains on the result directly.
     */
    public static String getNavigationGestureRightSide(Context context) {
        String side;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            side = Settings.Secure.getString(contentResolver, NAVIGATION_GESTURE_RIGHT_SIDE);
        } catch (Exception e) {
            LogUtil.d(TAG, "getNavigationGestureRightSide exception, " + e);
            side = "";
        }

        if (TextUtils.isEmpty(side)) {
            if (CardUtil.isUpdateVersion()) {
                side = CardUtil.getMixSideSlideType(CardUtil.SIDE_SLIDE_BACK, CardUtil.SIDE_SLIDE_BACK);
            } else {
                side = CardUtil.getMixSideSlideType(CardUtil.SIDE_SLIDE_BACK, CardUtil.SIDE_SLIDE_CARD);
            }
        }

        return side;
    }

    public static void setNavigationGestureRightSide(Context context, String side) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putString(contentResolver, NAVIGATION_GESTURE_RIGHT_SIDE, side);
        } catch (Exception e) {
            LogUtil.d(TAG, "setNavigationGestureRightSide exception, " + e);
        }
    }

    /**
     * Builds the stored two-part format, for example ("side_card", "side_back") gives
     * "side_card;side_back".
     */
    public static String getMixSideSlideType(String leftType, String rightType) {
        return leftType + ";" + rightType;
    }

    /**
     * Maps which halves hold side_card: left only gives 2, both give 3, right only gives 1, and a
     * string without side_card returns -1 before any split. Example: "side_back;side_card" splits
     * into "side_back" and "side_card" and yields 1.
     */
    public static int getUnlockSwitchStateName(Context context) {
        String info = getNavigationGestureRightSide(context);
        if (!info.contains(SIDE_SLIDE_CARD)) {
            return -1;
        }
        String[] typeArr = info.split(";");
        if (TextUtils.equals(typeArr[0], SIDE_SLIDE_CARD) && !TextUtils.equals(typeArr[1], SIDE_SLIDE_CARD)) {
            return 2;
        }
        if (TextUtils.equals(typeArr[0], SIDE_SLIDE_CARD) && TextUtils.equals(typeArr[1], SIDE_SLIDE_CARD)) {
            return 3;
        }
        if (!TextUtils.equals(typeArr[0], SIDE_SLIDE_CARD) && TextUtils.equals(typeArr[1], SIDE_SLIDE_CARD)) {
            return 1;
        }
        return -1;
    }

    /**
     * getFloat without a default throws when the key is missing, so an unset setting falls back to
     * the value computed from the screen height.
     */
    public static float getSlideRightAreaTopPercentage(Context context) {
        float percentage;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            percentage = Settings.Secure.getFloat(contentResolver, RIGHT_ADJUST_VIEW_AREA_PERCENTAGE);
        } catch (Exception e) {
            LogUtil.d(TAG, "getSlideRightAreaTopPercentage exception, " + e);
            percentage = CardUtil.getRightTopAreaDefaultPercentage(context);
        }

        return percentage;
    }

    /**
     * Share of the screen height above an 80 dp bottom band, for example a height of 800 dp gives
     * (800 - 80) / 800 = 0.9; a height of 0 returns 0 instead of dividing by zero.
     */
    public static float getRightTopAreaDefaultPercentage(Context context) {
        float height = getScreenSizeDp(context)[1];
        float result = 0;

        if (height != 0) {
            result = (height - CARD_AREA_SIZE_DP) / height;
        }

        return result;
    }

    /**
     * Real metrics cover the whole display including system bars; both sides are divided by the
     * resources density, so 1080 x 2400 px at density 3 gives 360 x 800 dp.
     */
    public static float[] getScreenSizeDp(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        float widthDp = px2dip(context, displayMetrics.widthPixels);
        float heightDp = px2dip(context, displayMetrics.heightPixels);

        return new float[] {widthDp, heightDp};
    }

    /**
     * Unlike the int overload further down, this float version uses the current resources density
     * and does no rounding.
     */
    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * Returns "" only when the read fails; a key that was never written comes back as null from
     * Settings.Secure.getString.
     */
    public static String getNavigationSlideCardRange(Context context) {
        String range = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            range = Settings.Secure.getString(contentResolver, KEY_NAVIGATION_SLIDE_CARD_RANGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return range;
    }

    public static void setNavigationSlideCardRange(Context context, String range) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putString(contentResolver, KEY_NAVIGATION_SLIDE_CARD_RANGE, range);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the perf context rather than a caller context, so it can be called without one.
     */
    public static void setLockedArea(String range) {
        CardPrefManager.putString(CardPerfContext.getPerfContext(),
                KEY_UNAVALIABLE_AREA_LOCKED, range, "cardValues");
    }

    public static String getLockedArea() {
        return CardPrefManager.getString(CardPerfContext.getPerfContext(),
                KEY_UNAVALIABLE_AREA_LOCKED, "", "cardValues");
    }

    /**
     * Stores the guide flag as a Secure int that GetCardAnimGuide reads back.
     */
    public static void setCardAnimGuide(Context context, int isShowGuide) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putInt(contentResolver, KEY_NEED_SHOW_CARD_ANIM_GUIDE, isShowGuide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getInt without a default throws when the key is missing, so 0 is returned both for an unset
     * key and for any other failure.
     */
    public static int GetCardAnimGuide(Context context) {
        int isShowGuide = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            isShowGuide = Settings.Secure.getInt(contentResolver, KEY_NEED_SHOW_CARD_ANIM_GUIDE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowGuide;
    }

    /**
     * True only when the stored int is exactly 1; a missing key reads as 0.
     */
    public static boolean isBbkScreenDisableChangeMusicSetting(Context context) {
        boolean enable = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int result = Settings.System.getInt(contentResolver,
                    VivoSettings.System.BBK_SCREEN_DISABLE_CHANGE_MUSIC_SETTING, 0);
            if (result == 1) {
                enable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Writes the same System key that isBbkScreenDisableChangeMusicSetting reads.
     */
    public static void setBbkScreenDisableChangeMusicSetting(Context context, int result) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putInt(contentResolver, VivoSettings.System.BBK_SCREEN_DISABLE_CHANGE_MUSIC_SETTING, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only LOCK_SCREEN_MUSIC_PANEL_OPEN counts as open; a failed read leaves false.
     */
    public static boolean isMusicPanelOpen(Context context) {
        boolean isMusicWorldPanelOpen = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int isPanelOpen = Settings.System.getInt(contentResolver, MUSIC_WORLD_PANEL_STATE, 0);
            if (isPanelOpen == LOCK_SCREEN_MUSIC_PANEL_OPEN) {
                isMusicWorldPanelOpen = true;
            } else {
                isMusicWorldPanelOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMusicWorldPanelOpen;
    }

    /**
     * CommonCardUtil.mCardViewState changes at once, while both settings writes run later on the
     * load pool, so a read right after this call can still see the old settings. The second key
     * gets 1 only for FLOATING_BALL_PANEL_OPEN and 0 for any other state. The try only guards
     * submitting the task; exceptions inside run are not caught here.
     */
    public static void setFloatingBallSetting(final Context mContext, final int state) {
        try {
            CommonCardUtil.mCardViewState = state;
            CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ContentResolver contentResolver = mContext.getContentResolver();
                    Settings.System.putInt(contentResolver, FLOATING_BALL_PANEL_STATE, state);
                    if (state == FLOATING_BALL_PANEL_OPEN) {
                        Settings.System.putInt(contentResolver, MINI_SCREEN_OPEN_SECRET_APP, 1);
                    } else {
                        Settings.System.putInt(contentResolver, MINI_SCREEN_OPEN_SECRET_APP, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only HEALTH_CODE_PANEL_OPEN counts as open; any failure reads as closed.
     */
    public static boolean isHealthCodePanelOpen(Context context) {
        boolean isHealthCodePanelOpen = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int isPanelOpen = Settings.System.getInt(contentResolver, HEALTH_CODE_PANEL_STATE, 0);
            if (isPanelOpen == HEALTH_CODE_PANEL_OPEN) {
                isHealthCodePanelOpen = true;
            } else {
                isHealthCodePanelOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHealthCodePanelOpen;
    }

    /**
     * Caches the setting into the public flag that needSkipCardSlide checks on every slide.
     */
    public static void setSmartShotWriteFunctionOpen(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            isSmartShotWriteFunctionOpen = Settings.System.getInt(contentResolver, RECORD_WRITTING_PANEL_SHOW, 0) == 1;
            LogUtil.i(TAG, "isSmartShotWriteFunctionOpen: " + isSmartShotWriteFunctionOpen);
        } catch (Exception e) {
            LogUtil.e(TAG, "isWriteFunctionOpen " + e);
        }
    }

    public static void setDocumentCorrectionNameChanged(Context context, String documentState) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putString(contentResolver, DOCUMENT_CORRECTION_NAME_CHANGE_STATE, documentState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is unset and "" only on failure; queryCameraFuncNameChanged treats
     * both as not yet known and queries the camera provider.
     */
    public static String getDocumentCorrectionNameChanged(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String currentType = Settings.System.getString(contentResolver, DOCUMENT_CORRECTION_NAME_CHANGE_STATE);
            LogUtil.i(TAG, "getDocumentCorrectionNameChanged currentType: " + currentType);
            return currentType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setShortVideoNameChanged(Context context, String shortvideoState) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putString(contentResolver, SHORT_VIDEO_NAME_CHANGE_STATE, shortvideoState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as getDocumentCorrectionNameChanged: null for an unset key, "" only on
     * failure.
     */
    public static String getShortVideoNameChanged(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String currentType = Settings.System.getString(contentResolver, SHORT_VIDEO_NAME_CHANGE_STATE);
            LogUtil.i(TAG, "getShortVideoNameChanged currentType: " + currentType);
            return currentType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every setter in this group logs its value before writing, and swallows failures after
     * logging them.
     */
    public static void setBbkScreenDisableCardSlideSetting(Context context, int state) {
        try {
            LogUtil.i(TAG, "setBbkScreenDisableCardSlideSetting state=" + state);
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putInt(contentResolver, BBK_SCREEN_DISABLE_CARD_SLIDE_SETTING, state);
        } catch (Exception e) {
            LogUtil.e(TAG, "setBbkScreenDisableCardSlideSetting error: " + e);
        }
    }

    /**
     * A stored 1 reads as true; a missing key, any other value or a failure reads as false.
     */
    public static boolean getBbkScreenDisableCardSlideSetting(Context context) {
        boolean enable = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int result = Settings.Secure.getInt(contentResolver, BBK_SCREEN_DISABLE_CARD_SLIDE_SETTING, 0);
            if (result == 1) {
                enable = true;
            }
            LogUtil.i(TAG, "getBbkScreenDisableCardSlideSetting enable=" + enable);
        } catch (Exception e) {
            LogUtil.e(TAG, "getBbkScreenDisableCardSlideSetting error: " + e);
        }
        return enable;
    }

    public static void setBbkScreenDisableCardSlideOpenStyle(Context context, int style) {
        try {
            LogUtil.i(TAG, "setBbkScreenDisableCardSlideOpenStyle style=" + style);
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putInt(contentResolver, BBK_SCREEN_DISABLE_CARD_SLIDE_OPEN_STYLE, style);
        } catch (Exception e) {
            LogUtil.e(TAG, "setBbkScreenDisableCardSlideOpenStyle error: " + e);
        }

    }

    /**
     * Returns 0, which is SUPER_CARD_OPEN_STYLE_CLOSE_CARD, when the key is missing or the read
     * fails.
     */
    public static int getBbkScreenDisableCardSlideOpenStyle(Context context) {
        int style = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            style = Settings.Secure.getInt(contentResolver, BBK_SCREEN_DISABLE_CARD_SLIDE_OPEN_STYLE, 0);
            LogUtil.i(TAG, "getBbkScreenDisableCardSlideOpenStyle style=" + style);
        } catch (Exception e) {
            LogUtil.e(TAG, "getBbkScreenDisableCardSlideOpenStyle error: " + e);
        }
        return style;
    }

    public static void setBbkLockDisableCardSlideSetting(Context context, int state) {
        try {
            LogUtil.i(TAG, "setBbkLockDisableCardSlideSetting state=" + state);
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putInt(contentResolver, BBK_LOCK_DISABLE_CARD_SLIDE_SETTING, state);
        } catch (Exception e) {
            LogUtil.e(TAG, "setBbkLockDisableCardSlideSetting error: " + e);
        }
    }

    /**
     * Same rules as the screen variant above, for the lock-screen key.
     */
    public static boolean getBbkLockDisableCardSlideSetting(Context context) {
        boolean enable = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int result = Settings.Secure.getInt(contentResolver, BBK_LOCK_DISABLE_CARD_SLIDE_SETTING, 0);
            if (result == 1) {
                enable = true;
            }
            LogUtil.i(TAG, "getBbkLockDisableCardSlideSetting enable=" + enable);
        } catch (Exception e) {
            LogUtil.e(TAG, "getBbkLockDisableCardSlideSetting error: " + e);
        }
        return enable;
    }

    public static void setBbkLockDisableCardSlideOpenStyle(Context context, int style) {
        try {
            LogUtil.i(TAG, "setBbkLockDisableCardSlideOpenStyle style=" + style);
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putInt(contentResolver, BBK_LOCK_DISABLE_CARD_SLIDE_OPEN_STYLE, style);
        } catch (Exception e) {
            LogUtil.e(TAG, "setBbkLockDisableCardSlideOpenStyle error: " + e);
        }
    }

    public static int getBbkLockDisableCardSlideOpenStyle(Context context) {
        int style = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            style = Settings.Secure.getInt(contentResolver, BBK_LOCK_DISABLE_CARD_SLIDE_OPEN_STYLE, 0);
            LogUtil.i(TAG, "getBbkLockDisableCardSlideOpenStyle style=" + style);
        } catch (Exception e) {
            LogUtil.e(TAG, "getBbkLockDisableCardSlideOpenStyle error: " + e);
        }
        return style;
    }

    public static void setBbkScreenDisableCardSlideHeightArea(Context context, String param) {
        try {
            LogUtil.i(TAG, "setBbkScreenDisableCardSlideHeightArea param=" + param);
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putString(contentResolver, BBK_SCREEN_DISABLE_CARD_SLIDE_HEIGHT_AREA, param);
        } catch (Exception e) {
            LogUtil.e(TAG, "setBbkScreenDisableCardSlideHeightArea error: " + e);
        }
    }

    /**
     * Returns null when the key is unset and "" only when the read throws.
     */
    public static String getBbkScreenDisableCardSlideHeightArea(Context context) {
        String range = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            range = Settings.Secure.getString(contentResolver, BBK_SCREEN_DISABLE_CARD_SLIDE_HEIGHT_AREA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * With useDefaultBlackArea an empty or missing value becomes BLACK_AREA_SETTING_CLOSE; without
     * it an empty string comes back, which lets readBlackScreenSettingFromFile tell whether a
     * driver value was ever stored.
     */
    public static String getBlackScreenSetting(Context context, boolean useDefaultBlackArea) {
        String value = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            value = Settings.Secure.getString(contentResolver, BLACK_AREA_SETTING_FROM_SCREEN_DRIVER);
        } catch (Exception e) {
            LogUtil.e(TAG, "getBlackScreenSetting error: " + e);
        }
        if (TextUtils.isEmpty(value)) {
            if (useDefaultBlackArea) {
                value = BLACK_AREA_SETTING_CLOSE;
            } else {
                value = "";
            }
        }
        LogUtil.d(TAG, "getBlackScreenSetting value" + value);
        return value;
    }

    /**
     * Reads the driver file only while the setting is still empty, so once a value has been stored
     * every later call returns at once.
     */
    public static void readBlackScreenSettingFromFile(Context context) {
        if (!TextUtils.isEmpty(CardUtil.getBlackScreenSetting(context, false))) {
            return;
        }
        LogUtil.d(TAG, "isNexFoldDevice =" + isNexFoldDevice());
        String cardRegionPath;
        if (isNexFoldDevice()) {
            cardRegionPath = GESTURE_POINT_VICE_PATH;
        } else {
            cardRegionPath = GESTURE_POINT_MAIN_PATH;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(cardRegionPath);
            // available() is taken as the whole file size and a single read fills the buffer.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            String arrayStr = new String(bytes, "UTF-8");
            // The file is expected to hold exactly four space-separated fields and only the first
            // is stored; any other field count leaves the setting empty, so the file is read again
            // on the next call.
            String[] arrayStrings = arrayStr.split(" ");
            LogUtil.d(TAG, "readBlackScreenSettingFromFile arrayStrings length " + arrayStrings.length);
            if (arrayStrings != null && arrayStrings.length == 4) {
                ContentResolver contentResolver = context.getContentResolver();
                LogUtil.d(TAG, "readBlackScreenSettingFromFile value" + arrayStrings[0]);
                Settings.Secure.putString(contentResolver, BLACK_AREA_SETTING_FROM_SCREEN_DRIVER, arrayStrings[0]);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "readBlackScreenSettingFromFile =" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the state as a System int; nothing in this class reads it back.
     */
    public static void setSuperCardExpandCollapseState(Context context, int state) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putInt(contentResolver, SUPER_CARD_EXPAND_COLLAPSE_STATE, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nothing unless finger unlock is on and the user is unlocked; a request for 1 is also
     * dropped while isKeyguardLocked is false. On models matched by isBigFingerProjects, an
     * expanded card forces 1 whatever value was requested.
     */
    public static void setCardUsingFingerprint(Context context, int invisibleStatus) {
        if (!isFingerUnlockOpen(context) || !isUserUnlocked(context)) {
            return;
        }
        try {
            if (invisibleStatus == 1 && !isKeyguardLocked(context)) {
                return;
            }
            LogUtil.d(TAG, "setCardUsingFingerprint =" + invisibleStatus);
            if (isBigFingerProjects() && CardSlideHelper.isCardExpand()) {
                invisibleStatus = 1;
            }
            ContentResolver contentResolver = context.getContentResolver();
            Settings.Secure.putInt(contentResolver, KEY_CARD_CAN_USING_FINGERPRINT, invisibleStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The perf context is not an activity, so the explicit start needs FLAG_ACTIVITY_NEW_TASK.
     * activityStarted is set only after startActivity returns, so a start that throws can be
     * retried by the next call.
     */
    public static void startWhiteActivity() {
        LogUtil.i(TAG, "startWhiteActivity " + activityStarted);
        if (activityStarted) {
            return;
        }
        try {
            Intent startWhiteActivityIntent = new Intent();
            startWhiteActivityIntent.setComponent(new ComponentName("com.vivo.card",
                    "com.vivo.card.ui.WhiteBackGroundActivity"));
            startWhiteActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CardPerfContext.getPerfContext().startActivity(startWhiteActivityIntent);
            activityStarted = true;
        } catch (Exception e) {
            LogUtil.w(TAG, "startWhiteActivity err. " + e);
        }
    }

    /**
     * The value is written only while isKeyguardLocked is true; at other times the call does
     * nothing.
     */
    public static void setCardShowSystemFingerprint(Context context, int cardStatus) {
        if (CardUtil.isKeyguardLocked(context)) {
            try {
                LogUtil.d(TAG, "setCardShowSystemFingerprint =" + cardStatus);
                ContentResolver contentResolver = context.getContentResolver();
                Settings.Secure.putInt(contentResolver, KEY_CARD_SHOW_SYSTEM_FINGERPRINT, cardStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager.isUserUnlocked();
    }

    /**
     * Uses isDeviceSecure, which reports whether a PIN, pattern or password is set, not whether
     * the keyguard is showing.
     */
    public static boolean isPasswordKeyguard(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isDeviceSecure();
    }

    /**
     * The context argument is unused; locked means AppGlobals reports locked and the
     * unlocked-but-still-on-unlock-screen flag is false.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (AppGlobals.isKeyguardLocked() && !CardUtil.isIsKeyguardUnLockButStillInUnkockScreen()) {
            return true;
        }
        return false;
    }

    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isKeyguardSecure();
    }

    public static boolean isIsKeyguardUnLockButStillInUnkockScreen() {
        return isKeyguardUnLockButStillInUnkockScreen;
    }

    public static void setIsKeyguardUnLockButStillInUnkockScreen(boolean isKeyguardUnLockButStillInUnkockScreen) {
        CardUtil.isKeyguardUnLockButStillInUnkockScreen = isKeyguardUnLockButStillInUnkockScreen;
    }

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isDeviceLocked();
    }

    /**
     * Read fresh on each call with no caching; an unset key reads as disabled.
     */
    public static boolean isFaceUnlockKeyguardEnable(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean enabled = Settings.Secure.getInt(contentResolver,
                VIVO_FACE_UNLOCK_KEYGUARD_ENABLED, 0) == 1;
        return enabled;
    }

    /**
     * Read from System settings, unlike face unlock which uses Secure settings; only 1 counts as
     * open, and nothing is cached.
     */
    public static boolean isFingerUnlockOpen(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean isOpen = android.provider.Settings.System.getInt(contentResolver,
                VIVO_FINGER_UNLOCK_OPEN, 0) == 1;
        return isOpen;
    }

    /**
     * Caches the first reading; once 0 is cached it is not read again unless the public field is
     * reset to -1.
     */
    public static boolean isDeviceProvisioned(Context context) {
        if (sIsDeviceProvisionedFinished == -1) {
            ContentResolver contentResolver = context.getContentResolver();
            int deviceProvisioned = Settings.Global.getInt(contentResolver,
                    Settings.Global.DEVICE_PROVISIONED, 0);

            if (deviceProvisioned == 1) {
                sIsDeviceProvisionedFinished = 1;
            } else {
                sIsDeviceProvisionedFinished = 0;
            }
        }

        return sIsDeviceProvisionedFinished == 1;
    }

    /**
     * Only ROTATION_0 counts, so a display turned 180 degrees is neither portrait here nor
     * landscape in isHorizontalScreen.
     */
    public static boolean isPortrait(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int angle = wm.getDefaultDisplay().getRotation();
        LogUtil.d(TAG, "isPortrait angle=" + angle);
        return (Surface.ROTATION_0 == angle);
    }

    /**
     * The context is unused; the answer comes from a system property that defaults to false.
     */
    public static boolean isSuperPowerSave(Context context) {
        return SystemProperties.getBoolean(VIVO_SUPER_POWER_SAVE, false);
    }

    /**
     * Only the exact string "true" counts as child mode; the answer is cached after the first
     * call.
     */
    public static boolean isOnChildMode(Context context) {
        if (sIsInChildrenMode == -1) {
            String childMode = Settings.System.getString(context.getContentResolver(),
                    VIVO_CHILD_MODE_ENABLE);
            if (!TextUtils.isEmpty(childMode) && "true".equals(childMode)) {
                sIsInChildrenMode = 1;
            } else {
                sIsInChildrenMode = 0;
            }
        }
        return sIsInChildrenMode == 1;
    }

    /**
     * getIdentifier yields 0 for an unknown name and getString(0) then throws, which is caught so
     * the result is "".
     */
    public static String getStringByResName(Context context, String resName) {
        String result = "";
        try {
            Resources resources = context.getResources();
            int strId = resources.getIdentifier(resName, "string", "com.vivo.card");
            result = context.getString(strId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when no drawable of that name exists in the card package.
     */
    public static int getResIdByName(Context context, String resName) {
        int resId = 0;
        try {
            Resources resources = context.getResources();
            resId = resources.getIdentifier(resName, "drawable", "com.vivo.card");
        } catch (Exception e) {
            LogUtil.i(TAG, "getResIdByName error " + e);
        }
        return resId;
    }


    /**
     * Any package the package manager cannot find reads as not installed; the exception is ignored
     * on purpose of the check.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }

    public static boolean isPackageExist(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo != null;
    }

    /**
     * Returns null and logs the package name when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo;
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "check PackageInfo, error = " + packageName);
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * Calls the static FtFeature.isFeatureSupport through reflection; the Class passed as the
     * receiver is ignored for a static method. A missing class or method, or any other failure,
     * reads as unsupported.
     */
    public static boolean isFeatureSupport(String feature) {
        try {
            Class cls = Class.forName("android.util.FtFeature");
            Method isSupport = cls.getMethod("isFeatureSupport", new Class[]{String.class});
            Boolean result = (Boolean) isSupport.invoke(cls, new Object[]{feature});
            return result.booleanValue();
        } catch (Exception e) {
            LogUtil.i(TAG, "isFeatureSupport feature is " + feature + ", exception-->" + e.getMessage());
            return false;
        }
    }

    /**
     * Scale is the initial display density over 160, so the result does not change when the user
     * alters the display size. Example: initial density 480 gives scale 3, and 10 dp gives 10 x 3
     * + 0.5 = 30.5, truncated to 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = getDefaultDisplayDensity() / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reverse of dip2px with truncation, for example 30 px at scale 3 gives (30 - 0.5) / 3 = 9.83,
     * which becomes 9.
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = getDefaultDisplayDensity() / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) ((pxValue - 0.5f) / scale);
    }

    /**
     * Uses the current resources density instead of the initial one, for example 10 dp at density
     * 2.75 gives 28.
     */
    public static int dip2pxDefault(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dipDefault(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((pxValue - 0.5f) / scale);
    }

    /**
     * Loads the initial density on first use; if reflection fails the value stays -1 and the load
     * is retried on the next call.
     */
    public static int getDefaultDisplayDensity() {
        if (sDefaultDisplayDensity < 0) {
            setDefaultDisplayDensity();
        }
        return sDefaultDisplayDensity;
    }

    /**
     * Reaches the window manager service through WindowManagerGlobal by reflection and asks for
     * the initial density of display 0, the size the panel was configured with before any user
     * change.
     */
    public static void setDefaultDisplayDensity() {
        try {
            Class cls = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = cls.getMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            Object o = getWindowManagerService.invoke(cls);
            Method getInitialDisplayDensity = o.getClass().getMethod("getInitialDisplayDensity",
                    new Class[]{int.class});
            getInitialDisplayDensity.setAccessible(true);
            sDefaultDisplayDensity = (Integer) getInitialDisplayDensity.invoke(o, 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "getDefaultDisplayDensity," + e);
        }

    }

    /**
     * Forces an exact measure and a layout at (0, 0) so a view without a parent gets a size before
     * it is drawn; the bitmap takes the laid-out size, so a width or height of 0 makes
     * createBitmap throw.
     */
    public static Bitmap createViewToBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0,
                view.getMeasuredWidth(),
                view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Shorthand for a normal pass without the compatibility step.
     */
    public static void formatCardSettingData(Context context) {
        formatCardSettingData(context, false);
    }

    /**
     * Shorthand that marks the refresh event as not caused by a fold change.
     */
    public static void formatCardSettingData(Context context, boolean mIsNeedCompatible) {
        formatCardSettingData(context, mIsNeedCompatible, false);
    }

    /**
     * Reconciles the stored card set with the device: pay functions are adjusted to the installed
     * apps, the camera card is rebuilt from the camera provider, skins are swapped on some models,
     * and at least one card is kept enabled. The result is stored, copied into CardDataHelper and
     * broadcast as a RefreshCardEvent that carries mByNexChange.
     */
    public static void formatCardSettingData(Context context, boolean mIsNeedCompatible, boolean mByNexChange) {
        LogUtil.d(TAG, "formatCardSettingData fromBackUp " + mIsNeedCompatible);
        String cardSetting = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                "key_card_setting", "", "cardValues");
        LogUtil.d(TAG, "formatCardSettingData data " + cardSetting);
        Gson gson = new Gson();
        // Gson returns null for an empty string, so a missing preference lands in the default
        // branch below.
        CardSetBean cardSetBean = gson.fromJson(cardSetting, CardSetBean.class);
        if (cardSetBean == null || TextUtils.isEmpty(cardSetting) ||
                cardSetBean.getCards() == null || cardSetBean.getCards().size() == 0) {
            // With no stored cards the defaults are written, and getDefaultData calls back into
            // this method, which then takes the else branch.
            getDefaultData(context, false);
        } else {

            // The migration runs only once: the flag is cleared before compatibleOldVersion and
            // processOpenCardStyle run, so a crash inside them does not repeat it.
            boolean isSecondVersionFirstBoot = CardPrefManager.getBoolean(CardPerfContext.getPerfContext(),
                    KEY_IS_CARD_SECOND_VERSION_FIRST_BOOT, true, "cardValues");
            LogUtil.d(TAG, "isSecondVersionFirstBoot" + isSecondVersionFirstBoot);
            if (isSecondVersionFirstBoot) {
                CardPrefManager.putBoolean(CardPerfContext.getPerfContext(),
                        KEY_IS_CARD_SECOND_VERSION_FIRST_BOOT, false, "cardValues");
                compatibleOldVersion(context, cardSetBean);
                processOpenCardStyle(context);
            }

            // A compatibility pass copies the current default icons and names into the stored
            // functions, even when the one-time migration above already did so.
            if (mIsNeedCompatible) {
                compatibleOldVersion(context, cardSetBean);
            }

            // defaultCamereBean ends up as the last camera card in the list, and isAllCheckFalse
            // mirrors that card's disabled state; with no camera card it stays true.
            CardSetBean.CardBean defaultCamereBean = null;
            boolean isAllCheckFalse = true;

            for (CardSetBean.CardBean cardBean : cardSetBean.getCards()) {
                if (TextUtils.equals(cardBean.getType(), "pay")) {

                    // On devices that have the external skin folder, shipped first with OS 13 or
                    // later, report isIqooPlatform and are not a BMW build, a stored bg_paycard09
                    // skin is swapped for bg_paycard08.
                    if (isIqooExternalSkinExist() && isFirstRom13ProjectOrHigher() && isIqooPlatform()
                            && !isBMWVersion()
                            && TextUtils.equals(cardBean.getSkinName(), "bg_paycard09")) {
                        cardBean.setSkinName("bg_paycard08");
                    }

                    // When a second instance of the WX package exists, the wx2 functions are
                    // marked supported; their enable flags stay as stored.
                    if (DualInstanceUtils.isDualInstanceExist(context, CardUtil.WX_PACKAGE)) {
                        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                            if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                    "wx2_scan")) {
                                cardBean.getFunctions().get(i).setSupport(true);
                            } else if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                    "wx2_pay")) {
                                cardBean.getFunctions().get(i).setSupport(true);
                            } else if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                    "wx2_ride")) {
                                cardBean.getFunctions().get(i).setSupport(true);
                            }
                        }
                    } else {
                        // Otherwise each wx2 function is disabled and marked unsupported, and an
                        // enabled one hands its state to the matching wx function. Example:
                        // wx2_pay on and wx_pay off become wx2_pay off and unsupported, wx_pay on.
                        boolean isWxScanEnable = false;
                        boolean isWxPayEnable = false;
                        boolean isWxCarEnable = false;
                        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                            if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                    "wx2_scan")) {
                                if (cardBean.getFunctions().get(i).isEnable()) {
                                    isWxScanEnable = true;
                                }
                                cardBean.getFunctions().get(i).setEnable(false);
                                cardBean.getFunctions().get(i).setSupport(false);
                            } else if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                    "wx2_pay")) {
                                if (cardBean.getFunctions().get(i).isEnable()) {
                                    isWxPayEnable = true;
                                }
                                cardBean.getFunctions().get(i).setEnable(false);
                                cardBean.getFunctions().get(i).setSupport(false);
                            } else if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                    "wx2_ride")) {
                                if (cardBean.getFunctions().get(i).isEnable()) {
                                    isWxCarEnable = true;
                                }
                                cardBean.getFunctions().get(i).setEnable(false);
                                cardBean.getFunctions().get(i).setSupport(false);
                            }
                        }
                        if (isWxScanEnable) {
                            for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                                if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                        "wx_scan")) {
                                    cardBean.getFunctions().get(i).setEnable(true);
                                }
                            }
                        }

                        if (isWxPayEnable) {
                            for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                                if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                        "wx_pay")) {
                                    cardBean.getFunctions().get(i).setEnable(true);
                                }
                            }
                        }

                        if (isWxCarEnable) {
                            for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                                if (TextUtils.equals(cardBean.getFunctions().get(i).getType(),
                                        "wx_ride")) {
                                    cardBean.getFunctions().get(i).setEnable(true);
                                }
                            }
                        }
                    }

                    // On models matched by isBigFingerProjects at most four pay functions stay
                    // enabled: the first four enabled ones in list order keep their state and any
                    // later enabled one is switched off.
                    if (isBigFingerProjects()) {
                        int enableNum = 0;
                        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
                            if (cardBean.getFunctions().get(i).isEnable() && enableNum < 4) {
                                cardBean.getFunctions().get(i).setEnable(true);
                                enableNum++;
                            } else {
                                cardBean.getFunctions().get(i).setEnable(false);
                            }
                        }
                    }


                } else if (TextUtils.equals(cardBean.getType(), "camera")) {

                    // Same skin swap as for the pay card, mapping bg_camera_card09 to
                    // bg_camera_card08 under the same device conditions.
                    if (isIqooExternalSkinExist() && isFirstRom13ProjectOrHigher() && isIqooPlatform()
                            && !isBMWVersion()
                            && TextUtils.equals(cardBean.getSkinName(), "bg_camera_card09")) {
                        cardBean.setSkinName("bg_camera_card08");
                    }

                    isAllCheckFalse = !cardBean.isEnable();
                    defaultCamereBean = cardBean;
                }
            }

            // The camera card is rebuilt only while the format flag is "true"; once functions are
            // merged the flag is "false" and the stored camera card is kept as is.
            String needFormatCamera = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                    KEY_NEED_FORMAT_CAMERA_FUNCTION, "true", "cardValues");
            if (TextUtils.equals(needFormatCamera, "true")) {
                List<CameraFunctionBean> cameraFunctions = queryCameraFunctions(context);
                // An empty result means the provider returned nothing yet: a repeated query is
                // started if CameraProviderHelper allows it, and the camera card is removed, which
                // also makes the pay cards enabled further down.
                if (cameraFunctions == null || cameraFunctions.size() == 0) {
                    if (CameraProviderHelper.getInstance().canQuery()) {
                        CameraProviderHelper.getInstance().startLoopQuery(context);
                    }

                    if (defaultCamereBean != null) {
                        cardSetBean.getCards().remove(defaultCamereBean);
                        defaultCamereBean = null;
                        isAllCheckFalse = true;
                    }

                } else {
                    // No camera card is stored yet, so one is built from the default asset JSON.
                    if (defaultCamereBean == null) {
                        defaultCamereBean = CardUtil.getDefaultCamereBean(context);
                    }

                    if (defaultCamereBean != null) {
                        // index stays -1 when the card came from the assets, so it is appended
                        // below; a stored card is replaced at its own position.
                        int index = -1;
                        if (cardSetBean.getCards().contains(defaultCamereBean)) {
                            index = cardSetBean.getCards().indexOf(defaultCamereBean);
                        }

                        // Keys are the type strings from getCameraFunType and values the provider
                        // row as JSON, so each function can find its row by type; every id outside
                        // 0 to 16 collapses onto the "" key.
                        Map<String, String> map = new HashMap<String, String>();
                        for (CameraFunctionBean bean : cameraFunctions) {
                            String jsonStr = new Gson().toJson(bean);
                            map.put(getCameraFunType(bean.getId()), jsonStr);
                        }

                        // A function is supported exactly when the provider listed its type, and
                        // only then does it receive the provider row as info; enableSize counts
                        // supported functions that are already enabled.
                        int enableSize = 0;
                        for (int i = 0; i < defaultCamereBean.getFunctions().size(); i++) {
                            String type = defaultCamereBean.getFunctions().get(i).getType();
                            if (map.containsKey(type)) {
                                defaultCamereBean.getFunctions().get(i).setSupport(true);
                                defaultCamereBean.getFunctions().get(i).setInfo(map.get(type));
                                if (defaultCamereBean.getFunctions().get(i).isEnable()) {
                                    ++enableSize;
                                }

                            } else {
                                defaultCamereBean.getFunctions().get(i).setSupport(false);
                            }
                        }

                        // The checked state is rebuilt unless this is a compatibility pass that
                        // already has more than three enabled supported functions. Rebuilding
                        // enables the first five supported functions in list order and disables
                        // the rest. Example: a compatibility pass with four enabled functions
                        // keeps the user's choice, one with three is reset.
                        if (!mIsNeedCompatible || enableSize <= 3) {
                            int checkedNum = 0;
                            for (int i = 0; i < defaultCamereBean.getFunctions().size(); i++) {
                                if (defaultCamereBean.getFunctions().get(i).isSupport()) {
                                    if (checkedNum < 5) {
                                        defaultCamereBean.getFunctions().get(i).setEnable(true);
                                        checkedNum++;
                                    } else {
                                        defaultCamereBean.getFunctions().get(i).setEnable(false);
                                    }
                                } else {
                                    defaultCamereBean.getFunctions().get(i).setEnable(false);
                                }

                            }
                        }

                        if (index == -1) {
                            cardSetBean.getCards().add(defaultCamereBean);
                        } else {
                            cardSetBean.getCards().set(index, defaultCamereBean);
                        }

                        // The flag turns "false" only after a camera card was merged; without a
                        // card the provider is queried again on the next call.
                        CardPrefManager.putString(CardPerfContext.getPerfContext(),
                                KEY_NEED_FORMAT_CAMERA_FUNCTION, "false", "cardValues");
                    }
                }

                if (defaultCamereBean != null) {
                    isAllCheckFalse = !defaultCamereBean.isEnable();
                }
            }

            // If none of the camera functions ended up supported, initCameraFormat turns the
            // format flag back on so the provider is asked again next time.
            initCameraFormat(context, defaultCamereBean);

            // When the camera card is absent or disabled, every pay card is forced on so at least
            // one card stays enabled.
            if (isAllCheckFalse) {
                for (int i = 0; i < cardSetBean.getCards().size(); i++) {
                    if (TextUtils.equals(cardSetBean.getCards().get(i).getType(), "pay")) {
                        cardSetBean.getCards().get(i).setEnable(true);
                    }
                }
            }

            // The stored JSON and the CardDataHelper copy come from the same serialisation, and
            // the copy is parsed anew so it shares no objects with cardSetBean.
            String json = gson.toJson(cardSetBean);
            LogUtil.d(TAG, "formatCardSettingData cardSetting " + json);
            CardPrefManager.putString(CardPerfContext.getPerfContext(),
                    "key_card_setting", json, "cardValues");
            CardDataHelper.setLockFunctionData(new Gson().fromJson(json, CardSetBean.class));
            RefreshCardEvent refresh = new RefreshCardEvent(true);
            refresh.setByNexFoldChange(mByNexChange);
            EventBus.getDefault().post(refresh);
        }

    }

    /**
     * Refreshes the icon, background and name resources of every stored function from the default
     * asset card of the same type, keyed by function type. Stored enable states are left alone; a
     * vivo_pay function is inserted at its default position when the stored pay card lacks it.
     */
    private static void compatibleOldVersion(Context context, CardSetBean cardSetBean) {
        for (CardSetBean.CardBean cardBean : cardSetBean.getCards()) {
            if (TextUtils.equals(cardBean.getType(), "pay")) {
                CardSetBean.CardBean defaultPayCardBean = CardUtil.getDefaultPayCardBean(context);
                if (defaultPayCardBean != null) {
                    CardSetBean.CardBean.FunctionBean vivoPay = null;
                    int voavoPayIndex = 0;
                    boolean isVivoPayExist = false;
                    // vivo_pay is only remembered here with its default index and skipped for
                    // copying; every other default function overwrites the resources of each
                    // stored function of the same type.
                    for (int i = 0; i < defaultPayCardBean.getFunctions().size(); i++) {
                        String type = defaultPayCardBean.getFunctions().get(i).getType();
                        CardSetBean.CardBean.FunctionBean newFunction = defaultPayCardBean.getFunctions().get(i);
                        if (TextUtils.equals(type, "vivo_pay")) {
                            voavoPayIndex = i;
                            vivoPay = newFunction;
                            continue;
                        }

                        for (int j = 0; j < cardBean.getFunctions().size(); j++) {
                            if (TextUtils.equals(cardBean.getFunctions().get(j).getType(), "vivo_pay")) {
                                isVivoPayExist = true;
                            }
                            if (TextUtils.equals(type, cardBean.getFunctions().get(j).getType())) {
                                CardSetBean.CardBean.FunctionBean oldFunction = cardBean.getFunctions().get(j);
                                oldFunction.setIconResId3(newFunction.getIconResId3());
                                oldFunction.setIcon_bg(newFunction.getIcon_bg());
                                oldFunction.setNameResId2(newFunction.getNameResId2());
                            }
                        }
                    }

                    // Inserts the default vivo_pay entry at the position it has in the default
                    // list, so the stored order matches the defaults.
                    if (!isVivoPayExist && vivoPay != null) {
                        cardBean.getFunctions().add(voavoPayIndex, vivoPay);
                    }
                }

            } else if (TextUtils.equals(cardBean.getType(), "camera")) {
                // The camera card gets only the resource refresh; no function is added to it.
                CardSetBean.CardBean defaultCamereBean = CardUtil.getDefaultCamereBean(context);
                if (defaultCamereBean != null) {
                    for (int i = 0; i < defaultCamereBean.getFunctions().size(); i++) {
                        String type = defaultCamereBean.getFunctions().get(i).getType();
                        CardSetBean.CardBean.FunctionBean newFunction = defaultCamereBean.getFunctions().get(i);

                        for (int j = 0; j < cardBean.getFunctions().size(); j++) {
                            if (TextUtils.equals(type, cardBean.getFunctions().get(j).getType())) {
                                CardSetBean.CardBean.FunctionBean oldFunction = cardBean.getFunctions().get(j);
                                oldFunction.setIconResId3(newFunction.getIconResId3());
                                oldFunction.setIcon_bg(newFunction.getIcon_bg());
                                oldFunction.setNameResId2(newFunction.getNameResId2());
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Picks an open style only for slide settings that are on: devices first shipped with OS 13 or
     * later (for the screen setting, those reporting an open black area) follow the cube, models
     * matched by isSpecialGestureProject use the right-bottom style, and the rest open full
     * screen.
     */
    private static void processOpenCardStyle(Context context) {
        if (getBbkLockDisableCardSlideSetting(context)) {
            if (isFirstRom13ProjectOrHigher()) {
                setBbkLockDisableCardSlideOpenStyle(context, SUPER_CARD_OPEN_STYLE_FOLLOW_CUBE);
            } else if (isSpecialGestureProject()) {
                setBbkLockDisableCardSlideOpenStyle(context, SUPER_CARD_OPEN_STYLE_RIGHT_BOTTOM);
            } else {
                setBbkLockDisableCardSlideOpenStyle(context, SUPER_CARD_OPEN_STYLE_FULL_SCREEN);
            }
        }

        if (getBbkScreenDisableCardSlideSetting(context)) {
            if (isNewProjectSupportScreenSetting(context)) {
                setBbkScreenDisableCardSlideOpenStyle(context, SUPER_CARD_OPEN_STYLE_FOLLOW_CUBE);
            } else if (isSpecialGestureProject()) {
                setBbkScreenDisableCardSlideOpenStyle(context, SUPER_CARD_OPEN_STYLE_RIGHT_BOTTOM);
            } else {
                setBbkScreenDisableCardSlideOpenStyle(context, SUPER_CARD_OPEN_STYLE_FULL_SCREEN);
            }
        }
    }

    /**
     * If any camera function is supported it returns without change; otherwise the format flag is
     * set to "true" so formatCardSettingData queries the provider again. A null card or function
     * list changes nothing.
     */
    public static void initCameraFormat(Context context, CardSetBean.CardBean defaultCamereBean) {
        if (defaultCamereBean == null || defaultCamereBean.getFunctions() == null) {
            LogUtil.d(TAG, "mCamereCardBean empty");
            return;
        }

        for (int i = 0; i < defaultCamereBean.getFunctions().size(); i++) {
            if (defaultCamereBean.getFunctions().get(i).isSupport()) {
                return;
            }
        }

        CardPrefManager.putString(CardPerfContext.getPerfContext(),
                KEY_NEED_FORMAT_CAMERA_FUNCTION, "true", "cardValues");
    }

    /**
     * These model checks read ro.vivo.product.model on every call, default to "unknown", and match
     * substrings, so any model string that contains one of the listed digit groups matches.
     */
    public static boolean isX60Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) &&(sProductName.contains("2046") ||
                sProductName.contains("2047") || sProductName.contains("2056") || sProductName.contains("2059"));
    }

     /**
      * Also logs the model on every call.
      */
     public static boolean isX100OrIqoo12() {
         String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
         boolean isX100OrIqoo12 = !TextUtils.isEmpty(sProductName) && (sProductName.contains("2309") ||
                 sProductName.contains("2307") || sProductName.contains("2324") || sProductName.contains("2329"));
         LogUtils.i(TAG , "ProductName :" + sProductName);
         return isX100OrIqoo12;
    }

    public static boolean isX70Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) &&(sProductName.contains("2132") ||
                sProductName.contains("2133") || sProductName.contains("2134") ||
                sProductName.contains("2135") ||  sProductName.contains("2145"));
    }

    public static boolean isX80Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && (sProductName.contains("2183") ||
                sProductName.contains("2185") || sProductName.contains("2186") ||sProductName.contains("2178"));
    }

    public static boolean is2112Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        LogUtil.d(TAG, "sProductName =" + sProductName);
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2112");
    }

    public static boolean is2046Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2046");
    }

    public static boolean is2170Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2170");
    }

    public static boolean is2180Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2180");
    }

    public static boolean is2199Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2199");
    }

    public static boolean isIQOOTProject() {
        boolean is2180YProject1 = false;
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        LogUtil.i(TAG, " is2180YProject sProductName=" + sProductName);
        if (!TextUtils.isEmpty(sProductName) && sProductName.contains("2180")) {
            is2180YProject1 = !sProductName.startsWith("PD2180D") && !sProductName.startsWith("PD2180d") &&
                    !sProductName.startsWith("PD2180E") && !sProductName.startsWith("PD2180e");
        } else if (!TextUtils.isEmpty(sProductName) && sProductName.contains("2199")) {
            is2180YProject1 = (sProductName.startsWith("PD2199G") || sProductName.startsWith("PD2199g") || sProductName.startsWith("PD2199H")
                    || sProductName.startsWith("PD2199h") || sProductName.startsWith("PD2199I") || sProductName.startsWith("PD2199i"));
        }
        LogUtil.i(TAG, " isIQOOTProject is = " + is2180YProject1);
        return is2180YProject1 || (TextUtils.equals("vivo_rom", "iqoo_rom") && !isIqooPlatform());
    }

    public static boolean is2145Project() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2145");
    }

    public static boolean is4GExcludeProject() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && sProductName.contains("2068");
    }

    /**
     * Maps the provider's numeric function id to the type string used in the card JSON; ids
     * outside 0 to 16 give "".
     */
    public static String getCameraFunType(int id) {
        String state = "";
        switch (id) {
            case 0:
                state = "portrait";
                break;
            case 1:
                state = "video";
                break;
            case 2:
                state = "max_degree";
                break;
            case 3:
                state = "mini_distance";
                break;
            case 4:
                state = "long_focus";
                break;
            case 5:
                state = "short_video";
                break;
            case 6:
                state = "night_view";
                break;
            case 7:
                state = "motion_capture";
                break;
            case 8:
                state = "high_piexl";
                break;
            case 9:
                state = "star_sky";
                break;
            case 10:
                state = "super_moon";
                break;
            case 11:
                state = "document_correction";
                break;
            case 12:
                state = "ar_cute";
                break;
            case 13:
                state = "profession";
                break;
            case 14:
                state = "panoramic";
                break;
            case 15:
                state = "take_photo";
                break;
            case 16:
                state = "mirror";
                break;
            default:
                break;
        }

        return state;
    }

    /**
     * Picks the variant asset (BMW build, then the 2112 model, else the common file) and falls
     * back to the common file when the variant is empty or missing. The last card of type "pay"
     * wins; null when the JSON parses to null or no pay card exists.
     */
    public static CardSetBean.CardBean getDefaultPayCardBean(Context context) {
        String json = "";
        if (isBMWVersion()) {
           json = CardUtil.getAssetsJson(context, "card_default_data_bmw.json");
        } else if (is2112Project()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_2112.json");
        } else  {
            json = CardUtil.getAssetsJson(context, "card_default_data.json");
        }

        if (TextUtils.isEmpty(json)) {
            json = CardUtil.getAssetsJson(context, "card_default_data.json");
        }

        CardSetBean.CardBean payCard = null;
        if (!TextUtils.isEmpty(json)) {
            LogUtil.i(TAG, " getDefaultPayCardBean ");
            Gson gson = new Gson();
            CardSetBean cardBean = gson.fromJson(json, CardSetBean.class);
            if (cardBean == null) {
                return null;
            }
            for (CardSetBean.CardBean card : cardBean.getCards()) {
                if (TextUtils.equals(card.getType(), "pay")) {
                    payCard = card;
                }
            }
        }

        return payCard;
    }

    /**
     * Uses the same asset choice as getDefaultData, including the iqoo asset when
     * isVivoProjectExternalIQOOSkin holds, then applies device skin overrides to the camera card
     * it returns.
     */
    public static CardSetBean.CardBean getDefaultCamereBean(Context context) {
        String json = "";
        if (isBMWVersion()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_bmw.json");
        } else if (is2112Project()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_2112.json");
        } else if (isVivoProjectExternalIQOOSkin()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_iqoo.json");
        }else {
            json = CardUtil.getAssetsJson(context, "card_default_data.json");
        }

        if (TextUtils.isEmpty(json)) {
            json = CardUtil.getAssetsJson(context, "card_default_data.json");
        }

        CardSetBean.CardBean cameraCard = null;
        if (!TextUtils.isEmpty(json)) {
            LogUtil.i(TAG, " getDefaultCamereBean ");
            Gson gson = new Gson();
            CardSetBean cardBean = gson.fromJson(json, CardSetBean.class);
            if (cardBean == null) {
                return null;
            }
            for (CardSetBean.CardBean card : cardBean.getCards()) {
                if (TextUtils.equals(card.getType(), "camera")) {
                    if (CardUtil.isIQOOTProject()) {
                        card.setSkinName("bg_camera_card01");
                    }

                    // These assignments run after the isIQOOTProject one above, so on a device
                    // matching both, the external skin name is kept.
                    if (isIqooExternalSkinExist() &&
                            (isFirstRom13ProjectOrHigher() || isVivoProjectExternalIQOOSkin())) {
                        if (isBMWVersion()) {
                            card.setSkinName("bg_camera_card09");
                        } else {
                            card.setSkinName("bg_camera_card08");
                        }

                    }

                    // Devices first shipped with OS 14 or later get the camera card disabled by
                    // default.
                    if (isFirstRom14Project()) {
                        card.setEnable(false);
                    }

                    cameraCard = card;
                }
            }
        }

        return cameraCard;
    }

    /**
     * Finds a static getService method on the ActivityManager class through ReflectUtils and
     * caches what it returns; if that is null, the next call tries again.
     */
    public static Object getIActivityManager(Context context) {
        if (mIActivityManager == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Class<?> clazz = am.getClass();
            if (clazz != null) {
                Method method = ReflectUtils.getMethod(clazz, "getService");
                if (method != null) {
                    mIActivityManager = ReflectUtils.invokeMethod(null, method, null);
                }
            }
        }

        return mIActivityManager;
    }

    /**
     * Asks for the two most recent tasks; when the top one belongs to the card package, the second
     * task's top activity is reported instead, or the first if only one task exists. The result is
     * "package/class", or null when no task is listed.
     */
    public static String getTopActivityExceptWhitActivity(Context context) {
        String topActivity = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager mActivityManager =((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(2);
        if (runningTasks != null && runningTasks.size() > 0) {
            if (TextUtils.equals(runningTasks.get(0).topActivity.getPackageName(), "com.vivo.card")) {
                if (runningTasks.size() > 1) {
                    topActivity = runningTasks.get(1).topActivity.getPackageName() + "/" + runningTasks.get(1).topActivity.getClassName();
                } else {
                    topActivity = runningTasks.get(0).topActivity.getPackageName() + "/" + runningTasks.get(0).topActivity.getClassName();
                }
            } else {
                topActivity = runningTasks.get(0).topActivity.getPackageName() + "/" + runningTasks.get(0).topActivity.getClassName();
            }
        }

        return topActivity;
    }

    /**
     * Returns "package/class" of the most recent task's top activity, or null when the list is
     * empty.
     */
    public static String getTopActivity(Context context) {
        String topActivity = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager mActivityManager =((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            topActivity = runningTasks.get(0).topActivity.getPackageName() + "/" + runningTasks.get(0).topActivity.getClassName();
        }

        return topActivity;
    }

    /**
     * Compares full class names among at most 100 running services.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running_services = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : running_services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }


    public static String CAMERA_PACKAGE_NAME = "com.android.camera";
    public static String CAMERA_CLASS_NAME = "com.android.camera.CameraActivity";
    /**
     * Shared template; startCameraFuncition copies it with new Intent(...) before adding extras,
     * so the static instance itself is not changed.
     */
    private static final Intent SECURE_CAMERA_INTENT = new Intent("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");

    /**
     * Reads the first five columns of each provider row by position. Returns an empty list, not
     * null, when the provider is missing or the query fails, and keeps the rows read before a
     * failure.
     */
    public static List<CameraFunctionBean>  queryCameraFunctions(Context context) {
        List<CameraFunctionBean > cameraFunctions = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        LogUtil.i(TAG, "queryCameraFunctions: ");
        try {
            cursor = cr.query(Uri.parse(CAMERA_FUNCTION_URI), null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CameraFunctionBean cameraFunctionBean = new CameraFunctionBean();
                    cameraFunctionBean.id = cursor.getInt(0);
                    cameraFunctionBean.name = cursor.getString(1);
                    cameraFunctionBean.cameraId = cursor.getString(2);
                    cameraFunctionBean.moduleId = cursor.getString(3);
                    cameraFunctionBean.option = cursor.getString(4);
                    cameraFunctions.add(cameraFunctionBean);
                    LogUtil.i(TAG, "queryCameraFunctions cameraFunctionBean: " + cameraFunctionBean.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "queryCameraFunctions exception, " + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return cameraFunctions;
    }

    /**
     * Queries the provider only while either stored state is still missing, empty or "0", so once
     * both are non-zero nothing is read.
     */
    public static void queryCameraFuncNameChanged(Context context) {
        String shortState = getShortVideoNameChanged(context);
        String documentState = getDocumentCorrectionNameChanged(context);
        LogUtil.i(TAG, "queryCameraFuncNameChanged: shortState" + shortState + " documentState" + documentState);
        if (TextUtils.isEmpty(shortState) || TextUtils.equals(shortState, CAMERA_DATABASE_NAME_NOT_CHANGED)
        || TextUtils.isEmpty(documentState) || TextUtils.equals(documentState, CAMERA_DATABASE_NAME_NOT_CHANGED)){
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = cr.query(Uri.parse(CAMERA_FUNCTION_URI), null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 5 of the rows with id 5 and id 11 is stored as a decimal string
                        // such as "1", the same form as the CAMERA_DATABASE_NAME values.
                        if (cursor.getInt(0) == 5) {
                            shortState = "" + cursor.getInt(5);
                            setShortVideoNameChanged(context, shortState);
                            LogUtil.i(TAG, "queryCameraFuncNameChanged shortState: " + shortState);
                        }

                        if (cursor.getInt(0) == 11) {
                            documentState = "" + cursor.getInt(5);
                            setDocumentCorrectionNameChanged(context, documentState);
                            LogUtil.i(TAG, "queryCameraFuncNameChanged documentState: " + documentState);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "queryCameraFuncNameChanged exception, " + e);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }

    }

    /**
     * While the keyguard is locked the secure camera action is used; otherwise the main camera
     * activity is named explicitly. The flags start a fresh task kept out of recents, and the
     * three NFD extras tell the camera which function to open.
     */
    public static void startCameraFuncition(Context context, String cameraId, String cameraModule, String cameraSettingOption) {
        try {
            Intent cameraIntent;
            if ((AppGlobals.isKeyguardLocked())) {
                cameraIntent = new Intent(SECURE_CAMERA_INTENT);
            } else {
                cameraIntent = new Intent();
                cameraIntent.setClassName(CAMERA_PACKAGE_NAME,CAMERA_CLASS_NAME);
            }

            cameraIntent.putExtra("new_function_demonstrate", true);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            cameraIntent.putExtra("NFD_cameraId", cameraId);
            cameraIntent.putExtra("NFD_cameraModule", cameraModule);
            cameraIntent.putExtra("NFD_cameraSettingOption", cameraSettingOption);
            context.startActivity(cameraIntent);
        } catch (Exception e) {
            LogUtil.e(TAG, "startCameraFuncition exception, " + e);
            // The null check only guards the toast; a null context already failed at startActivity
            // and ended up here.
            if (context == null) {
                return;
            }
            Toast.makeText(context, context.getString(R.string.function_no_support), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Draws the source onto a new ARGB_8888 bitmap through a colour matrix with zero saturation;
     * the input bitmap is not changed.
     */
    public static Bitmap getGrayscaleBitmap(Bitmap bitmap) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Only types starting with "wx" or "alipay" can report an uninstalled app; every other type
     * returns false. Example: "wx2_pay" with the WX package missing returns true.
     */
    public static boolean isAppUnInstalled(Context context, String type) {
        if (type.startsWith("wx")) {
            if (!isAppInstalled(context, CardUtil.WX_PACKAGE)) {
                return true;
            }
        }

        if (type.startsWith("alipay")) {
            return !isAppInstalled(context, CardUtil.ALIPAY_PACKAGE);
        }

        return false;
    }

    /**
     * Writes the default card set for this device, then runs formatCardSettingData on it.
     * mByNexFoldChanged is passed through to the refresh event.
     */
    public static void getDefaultData(Context context, boolean mByNexFoldChanged) {
        String json = "";
        if (isBMWVersion()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_bmw.json");
        } else if (is2112Project()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_2112.json");
        } else if (isVivoProjectExternalIQOOSkin()) {
            json = CardUtil.getAssetsJson(context, "card_default_data_iqoo.json");
        } else {
            json = CardUtil.getAssetsJson(context, "card_default_data.json");
        }

        if (TextUtils.isEmpty(json)) {
            json = CardUtil.getAssetsJson(context, "card_default_data.json");
        }

        if (!TextUtils.isEmpty(json)) {
            LogUtil.i(TAG, " getDefaultData ");
            Gson gson = new Gson();
            CardSetBean cardBean = gson.fromJson(json, CardSetBean.class);
            LogUtil.i(TAG, " isIqooExternalSkinExist " + isIqooExternalSkinExist());

            // Only one skin branch applies, in this order: the NEX_SPECIAL_PRODUCT theme, the
            // external skin folder on qualifying devices, then isIQOOTProject.
            if (isNEXSpecialProduct()) {
                for (CardSetBean.CardBean card : cardBean.getCards()) {
                    if (TextUtils.equals(card.getType(), "pay")) {
                        card.setSkinName("bg_paycard11");
                    } else if (TextUtils.equals(card.getType(), "camera")) {
                        card.setSkinName("bg_camera_card05");
                    }
                }
            } else if (isIqooExternalSkinExist() &&
                    (isFirstRom13ProjectOrHigher() || isVivoProjectExternalIQOOSkin()) && isIqooPlatform()) {
                for (CardSetBean.CardBean card : cardBean.getCards()) {
                    if (TextUtils.equals(card.getType(), "pay")) {
                        LogUtil.i(TAG, " CARD_TYPE_PAY isBMWVersion" + isBMWVersion());
                        if (isBMWVersion()) {
                            card.setSkinName("bg_paycard09");
                        } else {
                            card.setSkinName("bg_paycard08");
                        }
                    } else if (TextUtils.equals(card.getType(), "camera")) {
                        LogUtil.i(TAG, " CARD_TYPE_CAMERA isBMWVersion" + isBMWVersion());
                        if (isBMWVersion()) {
                            card.setSkinName("bg_camera_card09");
                        } else {
                            card.setSkinName("bg_camera_card08");
                        }
                    }
                }
            } else if (CardUtil.isIQOOTProject()) {
                for (CardSetBean.CardBean card : cardBean.getCards()) {
                    if (TextUtils.equals(card.getType(), "pay")) {

                        if (CardUtil.isFirstRom13ProjectOrHigher()) {
                            card.setSkinName("bg_paycard12");
                        } else {
                            card.setSkinName("bg_paycard00");
                        }

                    } else if (TextUtils.equals(card.getType(), "camera")) {
                        card.setSkinName("bg_camera_card01");
                    }
                }
            }

            // Runs after the skin step, so on devices first shipped with OS 14 or later the camera
            // card starts disabled whatever skin it got.
            if (CardUtil.isFirstRom14Project()) {
                for (CardSetBean.CardBean card : cardBean.getCards()) {
                    if (TextUtils.equals(card.getType(), "camera")) {
                        card.setEnable(false);
                    }
                }
            }

            String cardSetting = gson.toJson(cardBean);

            CardPrefManager.putString(CardPerfContext.getPerfContext(),
                    "key_card_setting", cardSetting, "cardValues");
            // formatCardSettingData reads back what was just stored and so takes its reconcile
            // branch.
            CardDataHelper.setLockFunctionData(new Gson().fromJson(cardSetting, CardSetBean.class));
            formatCardSettingData(context, false, mByNexFoldChanged);
        }
    }


    /**
     * Uses ScreenUtil's width for the current state when the card service exists, reports a state
     * other than -1 and that width is positive; otherwise it measures the display, which also
     * refreshes ScreenUtil. The context is unused.
     */
    public static int getScreenWidth(Context context) {
        int width = 0;
        if (null == CardServiceImpl.getInstance() || CardServiceImpl.getInstance().getCurrentStatue() == -1) {
            return getScreenParameter("width");
        }

        width = ScreenUtil.getWidth(CardServiceImpl.getInstance().getCurrentStatue());
        if (width > 0 ) {
            return width;
        } else {
            return getScreenParameter("width");
        }
    }

    /**
     * Same rules as getScreenWidth, for the height.
     */
    public static int getScreenHeight(Context context) {
        int height = 0;
        if (null == CardServiceImpl.getInstance() || CardServiceImpl.getInstance().getCurrentStatue() == -1) {
            return getScreenParameter("height");
        }
        height = ScreenUtil.getHeight(CardServiceImpl.getInstance().getCurrentStatue());
        if (height > 0) {
            return height;
        } else {
            return getScreenParameter("height");
        }
    }

    /**
     * Width means the shorter side and height the longer one, whatever the rotation; from SDK 30
     * the maximum window bounds are used, below it the real display metrics.
     */
    public static int getScreenParameter(String type) {
        WindowManager wm = (WindowManager) CardPerfContext.getOriginContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = wm.getMaximumWindowMetrics().getBounds();
            int heightPixels = bounds.height();
            int widthPixels = bounds.width();
            // ScreenUtil's cache is refreshed on every call with the shorter and longer side, for
            // example bounds of 2400 x 1080 store 1080 and 2400.
            ScreenUtil.updateWidthsAndHeights(Math.min(heightPixels, widthPixels), Math.max(heightPixels, widthPixels));
            if (TextUtils.equals("width", type)) {
                return Math.min(heightPixels, widthPixels);
            } else {
                return Math.max(heightPixels, widthPixels);
            }
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            ScreenUtil.updateWidthsAndHeights(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    ,Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels));
            if (TextUtils.equals("width", type)) {
                return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }
    }

    /**
     * Cached after the first reflective call to FtBuild.getFirstOsVersion succeeds; after a
     * reflection failure the value stays "-1" and the next call tries again.
     */
    private static String getFirstOsVersion() {
        if (sFirstOsVersion.equals(UNKOWN_OS_VERSION)) {
            try {
                Method methodGetFirstApiLevel = FtBuild.class.getMethod("getFirstOsVersion");
                methodGetFirstApiLevel.setAccessible(true);
                sFirstOsVersion = (String) methodGetFirstApiLevel.invoke(null);
                LogUtil.d(TAG, sFirstOsVersion);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                LogUtil.w("FIRST_OS_VERSION", "Exception: " + ex);
            }

            // A null or empty result becomes "0", which is then cached and parses as 0 in the
            // version checks.
            if (TextUtils.isEmpty(sFirstOsVersion)) {
                sFirstOsVersion = DEFAULT_OS_VERSION;
            }
        }

        return sFirstOsVersion;
    }

    /**
     * True when the first OS version is exactly "12.0", when it is 13 or higher, or when both the
     * current and the first version parse to at least 12. A parse failure in the last test, such
     * as an empty current version, ends in the catch and gives false.
     */
    public static boolean isFirstOriginOSProject() {
        try {
            String osVersion = CardUtil.getOsVersion();
            LogUtil.d(TAG, "osVersion" + osVersion + " getFirstOsVersion:" + getFirstOsVersion());

            if (isFirstRom12Project()) {
                return true;
            }

            if (isFirstRom13ProjectOrHigher()) {
                return true;
            }

            if (Float.parseFloat(osVersion) >= 12.0f && Float.parseFloat(getFirstOsVersion()) >= 12.0f) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isFirstOriginOSProject exception, " + e);
        }

        return false;
    }

    /**
     * Needs both strings to equal "12.0" exactly, so a current version of "12.1" or a later update
     * gives false.
     */
    public static boolean isFirstRom12Project() {
        try {
            String osVersion = CardUtil.getOsVersion();
            LogUtil.d(TAG, "osVersion" + osVersion + " getFirstOsVersion:" + getFirstOsVersion());
            if (!TextUtils.isEmpty(osVersion) && osVersion.equals(getFirstOsVersion()) && osVersion.equals("12.0")) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isFirstRom12Project exception, " + e);
        }

        return false;
    }

    /**
     * Parses the first OS version as a float: "13.5" gives true, "12.0" false, and "-1" from a
     * failed read false. An unparseable string is caught and also gives false.
     */
    public static boolean isFirstRom13ProjectOrHigher() {
        try {
            String osVersion = CardUtil.getOsVersion();
            String firstOSVersion = getFirstOsVersion();
            LogUtil.d(TAG, "osVersion" + osVersion + " getFirstOsVersion:" + firstOSVersion);
            if (!TextUtils.isEmpty(firstOSVersion) && Float.parseFloat(firstOSVersion) >= 13.0) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isFirstRom13Project exception, " + e);
        }

        return false;
    }

    /**
     * Same test with a threshold of 14.
     */
    public static boolean isFirstRom14Project() {
        try {
            String osVersion = CardUtil.getOsVersion();
            String firstOSVersion = getFirstOsVersion();
            LogUtil.d(TAG, "osVersion" + osVersion + " getFirstOsVersion:" + firstOSVersion);
            if (!TextUtils.isEmpty(firstOSVersion) && Float.parseFloat(firstOSVersion) >= 14.0) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isFirstRom14Project exception, " + e);
        }

        return false;
    }

    /**
     * Checks the current OS version, not the first one, so an updated device can pass here but
     * fail isFirstRom14Project.
     */
    public static boolean isRom14Project() {
        try {
            String osVersion = CardUtil.getOsVersion();
            if (!TextUtils.isEmpty(osVersion) && Float.parseFloat(osVersion) >= 14.0f) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isRom14_0Project exception, " + e);
        }

        return false;
    }


    /**
     * Same test as isFirstRom13ProjectOrHigher with a threshold of 13.5, on the first OS version.
     */
    public static boolean isFirstRom13_5Project() {
        try {
            String osVersion = CardUtil.getOsVersion();
            String firstOSVersion = getFirstOsVersion();
            LogUtil.d(TAG, "osVersion" + osVersion + " getFirstOsVersion:" + firstOSVersion);
            if (!TextUtils.isEmpty(firstOSVersion) && Float.parseFloat(firstOSVersion) >= 13.5) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isFirstRom13_5Project exception, " + e);
        }

        return false;
    }

    /**
     * Checks the current OS version against 13.5; an empty or unparseable version gives false.
     */
    public static boolean isRom13_5Project() {
        try {
            String osVersion = CardUtil.getOsVersion();
            if (!TextUtils.isEmpty(osVersion) && Float.parseFloat(osVersion) >= 13.5f) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "isRom13_5Project exception, " + e);
        }

        return false;
    }

    /**
     * Needs both a first OS version of at least 13 and a stored black-area value equal to
     * BLACK_AREA_SETTING_OPEN; a missing value counts as closed here.
     */
    public static boolean isNewProjectSupportScreenSetting(Context context) {
        if (isFirstRom13ProjectOrHigher()) {
            String GestureCmd = CardUtil.getBlackScreenSetting(context, true);
            if (TextUtils.equals(GestureCmd, BLACK_AREA_SETTING_OPEN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Not cached: every call reflects on FtBuild again. Returns "" on failure, and callers that
     * parse it land in their catch blocks.
     */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            Method getOsVersion = FtBuild.class.getMethod("getOsVersion");
            getOsVersion.setAccessible(true);
            osVersion =  (String) getOsVersion.invoke(null);
            LogUtil.d(TAG, osVersion);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.w("osVersion", "Exception: " + e);
        }
        return osVersion;
    }

    /**
     * Overwritten with the latest value by each getCurrentUserInfo call.
     */
    private static UserInfo currentUserInfo = null;
    /**
     * The user info is read again on each call, so a later user switch is seen. Null falls back to
     * USER_SYSTEM.
     */
    public static int getCurrentUser() {
        UserInfo ui = null;
        try {
            ui = getCurrentUserInfo();
        } catch (RemoteException re) {
            // Activity manager not running, nothing we can do assume user 0.
        }
        return ui != null ? ui.id : UserHandle.USER_SYSTEM;
    }

    public static UserInfo getCurrentUserInfo() throws RemoteException {
        try {
            // Read on every call, so a user switch is seen at once.
            currentUserInfo = ActivityManager.getService().getCurrentUser();
            return currentUserInfo;
        } catch (RemoteException re) {
            throw re.rethrowFromSystemServer();
        }
    }

    /**
     * Time of the last accepted click for isFastDoubleClick; it starts at 0, so the first click is
     * always accepted.
     */
    private static long lastClickTime;
    /**
     * Returns true at the first check that matches, in a fixed order; several checks have side
     * effects, so reordering changes which of them run. Report code "1" comes from the gesture
     * block when isSpsOn holds, and from child mode or landscape. Code "2" comes from password
     * input on a locked keyguard, "4" from the health-code panel and "5" from focus mode.
     */
    public static boolean needSkipCardSlide(Context context, boolean needPreview) {
        // The floating ball flag is consumed here: only the first slide after
        // setIsFloatingBallExpand set it is skipped.
        if (sIsFloatingBallExpand) {
            sIsFloatingBallExpand = false;
            LogUtils.i(TAG, "FloatingBallExpand");
            return true;
        }

        // Under-water mode blocks only while the top activity is in the camera package; once
        // another app is on top the flag is cleared and not checked again until reloaded.
        if (CardUtil.sCameraUnderWaterMood) {
            if (CardUtil.getTopActivity(context).contains("com.android.camera")) {
                LogUtils.i(TAG, "sCameraUnderWaterMood = ture ,need skip");
                return true;
            } else {
                CardUtil.sCameraUnderWaterMood = false;
            }
        }

        // A side dock that is not idle blocks this slide and is pushed back to idle on the main
        // thread, so a following slide can pass this check.
        if (!(SideDockState.getInstance().getCurrentState() instanceof StateIdle)) {
            LogUtils.i(TAG, "sideDock is not idle");
            CardThreadUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
                }
            });
            return true;
        }

        if (GlobalStateMonitor.getInstance(context).blockCardGesture()) {
            if (GlobalStateMonitor.getInstance(context).isSpsOn()) {
                FfpmReportHelper.getInstance().reportSlipException("1");
            }
            return true;
        }

        // Factory mode shows a toast instead of reporting. The log also prints the power-save and
        // provisioning state, which take no part in the decision.
        if (CardUtil.isOnChildMode(context) || !CardUtil.isPortrait(context) || CardUtil.isFactoryMode()) {
            LogUtil.i(TAG, "isOnChildMode =" + CardUtil.isOnChildMode(context)
                    + "isSuperPowerSave=" + CardUtil.isSuperPowerSave(context)
                    + "isDeviceProvisioned=" + CardUtil.isDeviceProvisioned(context)
                    + "isPortrait=" + CardUtil.isPortrait(context) + "isFactoryMode=" + CardUtil.isFactoryMode());

            if (CardUtil.isFactoryMode()) {
                showFactoryModeToast(context);
            } else {
                FfpmReportHelper.getInstance().reportSlipException("1");
            }
            return true;
        }

        LogUtil.i(TAG, "isKeyguardLocked =" + CardUtil.isKeyguardLocked(context)
                + "isPasswordInputIsShow=" + CardSlideHelper.isPasswordInputIsShow);

        // A locked keyguard with the password input showing always blocks the slide.
        if (CardUtil.isKeyguardLocked(context) && CardSlideHelper.isPasswordInputIsShow) {
            FfpmReportHelper.getInstance().reportSlipException("2");
            return true;
        }

        // With needPreview, a locked keyguard blocks the slide unless the lock-screen slide
        // setting is on or the magazine preview activity is on top.
        if (needPreview && CardUtil.isKeyguardLocked(context) && !getBbkLockDisableCardSlideSetting(context)
                && !TextUtils.equals(CardUtil.MAGAZINE_PREVIEW_ACTIVITY, AppGlobals.getCurrentTopActivityName())) {
            LogUtil.i(TAG, "MAGAZINE_PREVIEW_ACTIVITY =true");
            return true;
        }

        if (CardUtil.isHealthCodePanelOpen(context)) {
            FfpmReportHelper.getInstance().reportSlipException("4");
            LogUtil.i(TAG, "HealthCodeMusicPanelOpen = true");
            return true;
        }

        if (CardUtil.isZenModeOnFocusMode(context)) {
            LogUtil.i(TAG, "isZenModeOnFocusMode = true");
            FfpmReportHelper.getInstance().reportSlipException("5");
            return true;
        }

        if (CardUtil.isSmartShotWriteFunctionOpen) {
            LogUtil.i(TAG, "isWriteFunctionOpen = true");
            return true;
        }

        // The skip counter is reset to 0 only when no check fired and the device is not in CTS
        // mode.
        if (isCTSDevice()) {
            LogUtil.i(TAG, "isCTSDevice");
            return true;
        } else {
            FfpmReportHelper.getInstance().setSkipTimes(0);
        }

        return false;
    }

    private static void showFactoryModeToast(Context context) {
        Toast
                .makeText(context, context.getString(R.string.factory_mode_tips), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Only the exact property value "yes" counts.
     */
    public static boolean isCTSDevice() {
        return "yes".equals(SystemProperties.get("persist.vivo.cts.adb.enable"));
    }

    /**
     * An unset property reads as "no".
     */
    public static boolean isFactoryMode() {
        return TextUtils.equals(SystemProperties.get("persist.sys.factory.mode", "no"), "yes");
    }

    /**
     * Loads the asset named after the resource id plus ".json"; null when it is missing or empty.
     */
    public static CardSkinBean getCardSkinBeanData(Context context, String resId) {
        String json = CardUtil.getAssetsJson(context, resId + ".json");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.i(TAG, " getCardSkinBeanData");
            Gson gson = new Gson();
            CardSkinBean cardBean = gson.fromJson(json, CardSkinBean.class);
            return cardBean;
        }

        return null;
    }

    public static boolean isNEXSpecialProduct() {
        return NEX_SPECIAL_PRODUCT.equals(SystemProperties.get("ro.vivo.bbktheme.custom", ""));
    }

    /**
     * A match on either the commercial customisation property or the VGC customer property is
     * enough.
     */
    public static boolean isBMWVersion() {
        String product = SystemProperties.get("ro.product.customize.comercial", "");
        String vgcProduct = SystemProperties.get("ro.vgc.customer", "");
        return BMW_OEM_PRODUCT.equals(product) || BMW_VGC_PRODUCT.equals(vgcProduct);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; closing the stream is left to the caller.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream byteArrOutput = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int iCount;
        for(; -1 != (iCount = input.read(buff));) {
            byteArrOutput.write(buff,0, iCount);
        }
        return byteArrOutput.toByteArray();
    }

    /**
     * 读取assets文件夹中的json文件
     * @param fileName 文件名
     * @return json
     */
    public static byte[] getAssetsJsonByte(Context context, String fileName) {
        // try-with-resources closes the asset stream even when toByteArray throws; any
        // IOException, including a missing asset, yields null.
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream input = assetManager.open(fileName)) {
                return toByteArray(input);
            }
        } catch (IOException e) {
            LogUtil .e(TAG, "getAssetsJsonByte exception, " + e);
        }
        return null;
    }

    /**
     * 读取assets文件夹中的json文件
     * @param fileName 文件名
     * @return json
     */
    public static String getAssetsJson(Context context, String fileName) {
        // readLine drops line breaks, so lines are joined with nothing between them. A missing
        // asset returns null, which callers handle with TextUtils.isEmpty.
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getAssets();
            //使用IO流读取json文件内容
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            LogUtil .e(TAG, "getAssetsJson exception, " + e);
        } finally {
        	if (bf != null) {
        		try {
        			bf.close();
        		} catch (Exception e) {
                    LogUtil .e(TAG, "getAssetsJson exception, " + e);
        		}
        	}
        }
        return null;
    }

    /**
     * No emptiness check is needed, since the default "unknown" contains none of the listed
     * substrings.
     */
    public static boolean updateFromROM11_5() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return sProductName.contains("2001") || sProductName.contains("2020") ||
                sProductName.contains("2024") ||  sProductName.contains("2025") ||sProductName.contains("2005") ||
                sProductName.contains("2011") || sProductName.contains("2031");
    }

    public static boolean updateFromROM11_1() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return sProductName.contains("1962") || sProductName.contains("1963") ||
                sProductName.contains("2012") || sProductName.contains("1950") ||
                sProductName.contains("1986") || sProductName.contains("1981") || sProductName.contains("1955");
    }
    public static boolean updateFromROM11_0() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return (sProductName.contains("1924") ||
                sProductName.contains("1914") || sProductName.contains("1938") ||
                sProductName.contains("1923") || sProductName.contains("1936") ||
                sProductName.contains("1824") || sProductName.contains("1922") ||
                sProductName.contains("1916") || sProductName.contains("1932") ||
                sProductName.contains("1829") || sProductName.contains("1921") ||
                sProductName.contains("1911") || sProductName.contains("1941") ||
                sProductName.contains("1836") || sProductName.contains("1838") ||
                sProductName.contains("1831") || sProductName.contains("1832") ||
                sProductName.contains("1805") || sProductName.contains("1806") ||
                sProductName.contains("1821"));
    }

    ///判定是否为快捷返回调整版本
    public static boolean isUpdateVersion() {
        // True for any model in one of the three update lists; getNavigationGestureRightSide uses
        // it to pick its default.
        return updateFromROM11_0() || updateFromROM11_1() || updateFromROM11_5();
    }

    public static final String MAGAZINE_PREVIEW_ACTIVITY = "com.vivo.preview_module.pager.view.PreviewActivity";
    //判定超级卡片侧边栏是否开启
    public static boolean isCardEnable(Context context) {
        // Either slide setting being on is enough. Otherwise the range must have exactly four
        // fields, and fields 1 and 3, taken as dp and converted through dip2px, must differ.
        // Example: "0;100;0;300" at initial density 480 gives 300 and 900 px, so the card counts
        // as enabled; any other field count gives false.
        if (CardUtil.getBbkLockDisableCardSlideSetting(context)) {
            return true ;
        } else if (CardUtil.getBbkScreenDisableCardSlideSetting(context)) {
            return true;
        } else {
            String mRange = CardUtil.getNavigationSlideCardRange(context);
            if (TextUtils.isEmpty(mRange)) {
                LogUtil.d(TAG, "mRange= null");
                return false;
            }
            String[] areaInfo = mRange.split(";");
            if (areaInfo.length == 4) {
                int startY = CardUtil.dip2px(context,Float.valueOf(areaInfo[1]).floatValue());
                int endY = CardUtil.dip2px(context,Float.valueOf(areaInfo[3]).floatValue());
                return  (Math.abs((float) (startY - endY)) > 0.0F);
            }
        }
        return false;
    }

    //判断系统运行内存返回单位为KB
    private static int getMemTotalSize() {
        // Returns 0 when the file cannot be read or has no MemTotal line.
        FileReader fr = null;
        BufferedReader reader = null;
        int memTotalKb = 0;

        try {
            fr = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fr, 4096);
            String line;
            do {
                line = reader.readLine();
            } while (line != null && !line.contains("MemTotal"));
            reader.close();
            if (!TextUtils.isEmpty(line)) {
                // A line such as "MemTotal:        7812345 kB" splits on whitespace into the
                // label, the number and the unit, so field 1 is the count in kB.
                String[] fields = line.split("\\s+");
                if (fields.length > 1) {
                    memTotalKb = Integer.valueOf(fields[1]);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getMemTotalSize exception, " + e);
        } finally {
          try {
              if (fr != null) {
                  fr.close();
              }
              if (reader != null) {
                  reader.close();
              }
          } catch (Exception e) {
              LogUtil.e(TAG, "getMemTotalSize fail!! " + e);
          }
        }

        return memTotalKb;
    }

    /**
     * kB divided by 1048576 and rounded up gives whole gigabytes: 3,850,000 kB gives 3.67, so 4
     * and true; 7,800,000 kB gives 7.44, so 8 and false. A failed read gives 0, which counts as
     * true and is retried next call.
     */
    public static boolean isMem4GPhone() {
        if (sTotalRamValueGb == 0) {
            sTotalRamValueGb = (int) Math.ceil(Long.valueOf(CardUtil.getMemTotalSize()) / 1048576.0f);
        }

        return sTotalRamValueGb <= 4;
    }

    /**
     * The first call returns false, because the lookup is only queued on the single-thread pool.
     * Once the background task stores the metadata value, later calls answer from the cache. If
     * metadata is absent or the lookup fails, the field stays -1 and each later call queues
     * another lookup; the cached answer belongs to whichever package was asked first.
     */
    public static boolean isSupportCustomeMeteData(Context context, String packageName) {
        if (sIsSupport != -1) {
            return sIsSupport == 1;
        }
        CardThreadUtils.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = context.getPackageManager();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        sIsSupport = applicationInfo.metaData.getInt(CardUtil.SYSTEMUI_METE_DATA_NAME, 0);
                        LogUtil.i(TAG, "getMetaData pkg: " + packageName + " support: " + sIsSupport);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "getMetaData e: " + e);
                }
            }
        });

        return sIsSupport == 1;
    }


    public static final String SYSTEMUI_PACKAGE_NAME = "com.android.systemui";
    public static final String SYSTEMUI_METE_DATA_NAME = "vivo.keyguard.cardpack.level";

    /**
     * Unlike the model checks that use SystemProperties with "unknown", this returns null when the
     * property is unset.
     */
    public static String getInternalModel() {
        return SystemPropertyUtil.get("ro.vivo.product.model", null);
    }

    /**
     * Returns "" without a model, otherwise the external card folder for the full model string.
     */
    public static String getIqooExternalSkin() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return "";
        }

        String path = String.format(IQOO_EXTERNAL_PATH, model);
        LogUtil.e(TAG, "getIqooExternalSkin result: " + path);
        return path;
    }

    /**
     * Uses only the first six characters of the model, so models that share that prefix share one
     * skin folder.
     */
    public static String getExternalSkin() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return "";
        }

        String path = String.format(SKIN_EXTERNAL_PATH, model.substring(0, 6));
        LogUtil.e(TAG, "getIqooExternalSkin result: " + path);
        return path;
    }

    /**
     * Checks only that the folder path exists; its contents are not inspected.
     */
    public static boolean isIqooExternalSkinExist() {
        String path = getIqooExternalSkin();
        File file = new File(path);
        LogUtil.d(TAG, "isIqooExternalSkinExist isExist:" + file.exists());
        return file.exists();
    }

    /**
     * True when the model contains any entry of SPECIAL_GESTURE_AREA; no model means false.
     */
    public static boolean isSpecialGestureProject() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        for (String special : SPECIAL_GESTURE_AREA) {
            if (model.contains(special)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Real metrics include the system bars and follow the current rotation, so width and height
     * swap in landscape.
     */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * At present the only model counted as big-finger is the one isPD2141Project matches.
     */
    public static boolean isBigFingerProjects() {
        return isPD2141Project();
    }

    public static boolean isPD2141Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2141");
    }

    public static boolean isPD2145Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2145");
    }

    public static boolean isPD2170Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2170");
    }

    public static boolean isPD2171Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2171");
    }

    public static boolean isPD2172Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2172");
    }

    public static boolean isPD2186Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2186");
    }

    public static boolean isPD2178Project() {
        String model = getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        return model.contains("PD2178");
    }

    /**
     * Matches either of two digit groups in the model string.
     */
    public static boolean isNewNexProject() {
        String sProductName = SystemProperties.get("ro.vivo.product.model", "unknown");
        return !TextUtils.isEmpty(sProductName) && (sProductName.contains("2170") || sProductName.contains("2178"));
    }

    /**
     * Joins the values with ";" in the map's iteration order and drops the keys; comparing index
     * with the size prevents a trailing separator. Values "a" and "b" give "a;b" or "b;a"
     * depending on that order, and an empty or null map gives "".
     */
    public static String obtainProcessData(Map<String, String> map) {
        StringBuilder resultData = new StringBuilder();
        if (null == map) {
            return "";
        }

        int index = 0;
        for (String key : map.keySet()) {
            resultData.append(map.get(key));
            index++;
            if (index < map.size()) {
                resultData.append(";");
            }
        }

        return resultData.toString();

    }

    /**
     * Samples the 5 x 5 block around the centre, for example x 48 to 52 and y 98 to 102 for a 100
     * x 200 bitmap; every sample must be exactly opaque black 0xFF000000 and the first other
     * colour returns false. A side shorter than 5 pixels makes getPixel throw, which returns
     * false.
     */
    public static boolean isBackBitmapByScreenShot(Bitmap bitmap) {
        boolean isBlack = false;
        try {
            final Bitmap sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            for (int i = 0 ;i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    int color = sourceBitmap.getPixel(width / 2 - 2 + i, height / 2 - 2 + j);
                    if (color == 0xFF000000) {
                        isBlack = true;
                    } else {
                        return false;
                    }
                }
            }
        } catch(Exception e) {
            LogUtil.w(TAG, "isBackBitmapByScreenShot error " + e);
            return false;
        }

        return isBlack;
    }

    /**
     * Scale factors are target over source size, for example 200 x 100 to 100 x 100 gives 0.5 and
     * 1.0, applied with filtering; on any failure the input bitmap is returned unchanged.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Bitmap bitmap = bm;
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = (float) newWidth / width;
            float scaleHeight = (float) newHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            LogUtil.w(TAG, "zoomImg error " + e);
        }
        return bitmap;
    }

    /**
     * Scales without filtering; on failure the source bitmap is returned, so callers always get a
     * bitmap back. The context is unused.
     */
    public static Bitmap tansferScaledBitmap(Context context, Bitmap sourceBitmap, int destWidth, int destHeight) {
        Bitmap resultBitmap = sourceBitmap;
        try {
            resultBitmap = Bitmap.createScaledBitmap(sourceBitmap, destWidth, destHeight, false);
        } catch (Exception e) {
            LogUtil.w(TAG, "doBlur error : " + e);
        }

        return resultBitmap;
    }

    /**
     * Counts as closed when the right-side setting lacks side_card; otherwise an empty range means
     * not closed. Fields 1 and 3 are compared as raw dp values, and a range with fewer than four
     * fields also counts as not closed.
     */
    public static boolean isInteractiveCubeClosed(Context context) {
        //获取交互块配置信息，判定都为0才能是关闭
        String RightArea = CardUtil.getNavigationGestureRightSide(context);
        if (!RightArea.contains(CardUtil.SIDE_SLIDE_CARD)) {
            return true;
        }

        String RightTop = CardUtil.getNavigationSlideCardRange(context);
        if (TextUtils.isEmpty(RightTop)) {
            return false;
        }

        String[] areaInfo = RightTop.split(";");
        if (areaInfo != null && areaInfo.length >= 4) {
            float startX = Float.parseFloat(areaInfo[1]);
            float endX = Float.parseFloat(areaInfo[3]);
            return (startX == 0.0f && endX == 0.0f);
        }

        return false;
    }

    /**
     * Mode 1 clears the stored area, mode 3 stores the bottom third of the maximum resolution,
     * mode 2 converts the stored slide range into pixels; any other mode writes nothing.
     */
    public static void setBlackScreenCardArea(Context context, int mode) {
        switch (mode) {
            case 1:
                CardUtil.setBbkScreenDisableCardSlideHeightArea(context, "");
                break;
            case 3:
                CardUtil.setBbkScreenDisableCardSlideHeightArea(context, CardUtil.getAvailableHeightArea(context));
                break;
            case 2:
                String range = CardUtil.getNavigationSlideCardRange(context);
                if (TextUtils.isEmpty(range)) {
                    return;
                }
                String[] areaInfo = range.split(";");
                if (areaInfo != null && areaInfo.length >= 4) {
                    int startX = CardUtil.dip2px(context,Float.valueOf(areaInfo[1]).floatValue());
                    int endX = CardUtil.dip2px(context,Float.valueOf(areaInfo[3]).floatValue());

                    Integer[] realScreenSize = new Integer[2];
                    ResetScreenUtilsKt.getMaxResolution(context, realScreenSize);
                    // The dp values are first turned into pixels, then rescaled from the current
                    // real height to the maximum-resolution height at index 1. Example: 100 dp at
                    // initial density 480 gives 300 px; with a real height of 2400 and a maximum
                    // of 3200, 300 / 2400 x 3200 = 400.
                    startX = (int) (1.0f * startX / getRealScreenHeight(context) * realScreenSize[1]);
                    endX = (int) (1.0f * endX / getRealScreenHeight(context) * realScreenSize[1]);

                    String cubeArea = startX + "," + endX;
                    LogUtil.w(TAG, "ScreenDisableCardSlideHeightArea : " + cubeArea);
                    CardUtil.setBbkScreenDisableCardSlideHeightArea(context, cubeArea);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Covers the lower third of the maximum-resolution height, with integer division, for example
     * a height of 2400 gives "1600,2400".
     */
    private static String getAvailableHeightArea(Context context) {
        Integer[] realScreenSize = new Integer[2];
        ResetScreenUtilsKt.getMaxResolution(context, realScreenSize);

        int maxHeight = realScreenSize[1];
        String area = (maxHeight * 2 / 3) + "," + maxHeight;

        LogUtil.d(TAG, "Disable Card Slide Height Area is :" + area);
        return area;
    }

    /**
     * Any card that loads its skin from external files whose file is missing is switched to asset
     * loading and the default skin from SkinUtil. The skin name is the pay name for pay cards and
     * the camera name for all others. Preferences are rewritten only when a card changed, and the
     * return value says whether that happened.
     */
    public static boolean checkUseDefaultTheme() {
        String data = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                "key_card_setting", "", "cardValues");
        Gson gson = new Gson();
        CardSetBean cardSetBean = gson.fromJson(data, CardSetBean.class);
        boolean needRefreshSp = false;
        if (cardSetBean != null && cardSetBean.getCards() != null && !cardSetBean.getCards().isEmpty()) {
            for (CardSetBean.CardBean cardBean : cardSetBean.getCards()) {
                if (cardBean != null) {
                    // 2: skin loaded from external files, 1: skin loaded from assets
                    if (cardBean.getSkinLoaderStrategy() == 2 &&
                            !SkinConstantKt.isSkinFileExist(cardBean.getSkinName(), cardBean.getType())) {
                        String resId = SkinUtil.getDefaultSkinResId();
                        String skinName = TextUtils.equals(cardBean.getType(), "pay") ?
                                SkinUtil.getPaySkinNameByResId(resId) :
                                SkinUtil.getCameraSkinNameByResId(resId);
                        cardBean.setResId(resId);
                        cardBean.setSkinName(skinName);
                        needRefreshSp = true;
                        cardBean.setSkinLoaderStrategy(1);

                    }
                }
            }
        }

        if (needRefreshSp) {
            CardPrefManager.putString(CardPerfContext.getPerfContext(),
                    "key_card_setting", gson.toJson(cardSetBean), "cardValues");
        }

        return needRefreshSp;
    }

    public static int getStatusBarHeight(Context context) {
        // 获取状态栏高度
        int result = 0;
        // Falls back to 0 when the framework has no status_bar_height dimension.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.i(TAG, "StatusBarHeight " + result);
        return result;
    }


    /**
     * Above SDK 30 the root task info is read, on older releases the stack info; both are
     * inspected reflectively for topActivity. Returns null when any lookup fails.
     */
    public static String getStackPackageName(int taskId, int userId) {
        Object stackInfo = CardUtil.getStackInfo(taskId, userId);
        if (stackInfo == null) {
            return null;
        }
        ComponentName topActivity = null;
        if (Build.VERSION.SDK_INT > 30) {
            topActivity = CardUtil.getRootTaskTopActivity(stackInfo);
        } else {
            topActivity = CardUtil.getStackTopActivity(stackInfo);
        }
        if (topActivity == null) {
            return null;
        }
        return topActivity.getPackageName();
    }

    /**
     * Chooses the root-task call or the older stack call by SDK level; both are looked up by
     * reflection at run time, and any failure gives null.
     */
    public static Object getStackInfo(int taskId, int userId) {
        try {
            if (Build.VERSION.SDK_INT > 30) {
                return CardUtil.getRootTaskInfo(ActivityTaskManager.getService(), taskId, userId);
            }
            return CardUtil.getStackInfo(ActivityTaskManager.getService(), taskId, userId);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to retrieve task stack info", e);
        }
        return null;
    }
    /**
     * Looks up getRootTaskInfo with two int parameters on IActivityTaskManager and invokes it on
     * the given service object; errors give null.
     */
    public static Object getRootTaskInfo(Object ts, int taskId, int userId) {
        try {
            Class<?> cls = Class.forName("android.app.IActivityTaskManager");
            Method mRootTaskInfo = cls.getDeclaredMethod("getRootTaskInfo", int.class, int.class);
            return mRootTaskInfo.invoke(ts, taskId, userId);
        } catch (Exception e) {
            LogUtil.w(TAG, "getRootTaskInfo exception, " + e);
        }
        return null;
    }
    /**
     * Same approach for the older getStackInfo method; errors give null.
     */
    public static Object getStackInfo(Object ts, int taskId, int userId) {
        try {
            Class<?> cls = Class.forName("android.app.IActivityTaskManager");
            Method mStackInfo = cls.getDeclaredMethod("getStackInfo", int.class,int.class);
            return mStackInfo.invoke(ts, taskId, userId);
        } catch (Exception e) {
            LogUtil.e(TAG, "getStackInfo exception, " + e);
        }
        return null;
    }

    /**
     * Reads the public topActivity field of RootTaskInfo; anything that is not a ComponentName, or
     * any reflection error, gives null.
     */
    public static ComponentName getRootTaskTopActivity(Object stackInfo) {
        try {
            Class<?> stackinfo = Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            final Field topActivity  = stackinfo.getField("topActivity");
            if (topActivity != null) topActivity.setAccessible(true);
            if(topActivity!=null && topActivity.get(stackInfo) instanceof ComponentName) {
                return (ComponentName) topActivity.get(stackInfo);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getRootTaskTopActivity exception, " + e);
        }
        return null;
    }

    /**
     * Uses getDeclaredField, so only a field declared on ActivityManager.StackInfo itself is
     * found; errors give null.
     */
    public static ComponentName getStackTopActivity(Object stackInfo) {
        try {
            Class<?> stackinfo = Class.forName("android.app.ActivityManager$StackInfo");
            final Field topActivity  = stackinfo.getDeclaredField("topActivity");
            if (topActivity != null) topActivity.setAccessible(true);
            if(topActivity!=null && topActivity.get(stackInfo) instanceof ComponentName) {
                return (ComponentName) topActivity.get(stackInfo);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getStackTopActivity exception, " + e);
        }
        return null;
    }

    /**
     * Unlike getOpenTypePackageName, unknown types give null, and vivo_scan maps to one fixed
     * package without checking that it is installed.
     */
    public static String getLaunchPackageName(String launchType) {
        String packageName = null;
        switch (launchType) {
            case "alipay_pay":
            case "alipay_ride":
            case "alipay_scan":
                packageName = CardUtil.ALIPAY_PACKAGE;
                break;
            case "wx_pay":
            case "wx2_pay":
            case "wx_ride":
            case "wx_scan":
            case "wx2_ride":
            case "wx2_scan":
                packageName = CardUtil.WX_PACKAGE;
                break;
            case "vivo_scan":
                packageName = "com.vivo.vtouch";
                break;
            case "vivo_pay":
                packageName = CardUtil.VIVO_WALLET_PACKAGE;
                break;
            default:
                break;
        }
        return packageName;
    }

    /**
     * Paints an opaque rounded rectangle, then draws the source with SRC_IN so only pixels inside
     * that shape keep the source and the corners stay transparent. pixels is the corner radius on
     * both axes; the grey paint colour never shows because SRC_IN replaces it.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap,float pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 判断是否快速点击
     */
    public static boolean isFastDoubleClick() {
        // The absolute difference is used, so a clock moved back by less than 500 ms also counts
        // as a double click. lastClickTime moves only on accepted clicks: clicks at t, t + 300 and
        // t + 600 ms give false, true, false, because t + 600 is measured from t.
        long currentTime = System.currentTimeMillis();
        long offsetTime = currentTime - lastClickTime;
        if (Math.abs(offsetTime) < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Unknown types give "" rather than null. For vivo_scan the primary scanner package is used
     * when installed, otherwise a base package name is returned without checking that it exists.
     */
    public static String getOpenTypePackageName(String type) {
        String packageName = "";
        switch (type) {
            case "alipay_pay":
            case "alipay_ride":
            case "alipay_scan":
                packageName = CardUtil.ALIPAY_PACKAGE;
                break;
            case "wx_pay":
            case "wx2_pay":
            case "wx_ride":
            case "wx_scan":
            case "wx2_ride":
            case "wx2_scan":
                packageName = CardUtil.WX_PACKAGE;
                break;
            case "vivo_scan":
                if (!CardUtil.isPackageExist(CardPerfContext.getPerfContext(), "com.vivo.vtouch")) {
                    packageName = "com.vivo.base.vtouch";
                } else {
                    packageName = "com.vivo.vtouch";
                }
                break;
            case "vivo_pay":
                packageName = "com.vivo.wallet";
                break;
            default:
                break;
        }
        return packageName;
    }

    /**
     * 8 dp for SECURITY_VIEW_TYPE_PASSWORD_MIX and 28 dp for every other type, both converted with
     * the initial display density through dip2px.
     */
    public static int getSecurityViewMargin(Context context) {
        if (SECURITY_VIEW_TYPE_PASSWORD_MIX == sSecurityViewType) {
            return CardUtil.dip2px(context, 8);
        }
        return CardUtil.dip2px(context, 28);
    }

    public static boolean isInvalidSecurityView() {
        return sSecurityViewType == SECURITY_VIEW_TYPE_INVALIDE;
    }

    /**
     * Looks the window service up from ServiceManager on every call while holding the
     * WindowManagerGlobal class lock.
     */
    public static IWindowManager getWindowManagerService() {
        synchronized (WindowManagerGlobal.class) {
            return IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        }
    }

    /**
     * Invokes getDockedStackSide reflectively on the window manager service; -1 means the call
     * failed.
     */
    public static int getDockStackSide() {
        try {
            Class<?> cls = Class.forName("android.view.IWindowManager");
            final IWindowManager mWindowManagerService = CardUtil.getWindowManagerService();
            Method mGetDockStackSide = cls.getDeclaredMethod("getDockedStackSide");
            return (Integer)mGetDockStackSide.invoke(mWindowManagerService);
        } catch (Exception e) {
            LogUtil.e(TAG, "getDockStackSide exception, " + e);
        }
        return -1;
    }

    /**
     * Above SDK 29 only the System setting counts, and getInt without a default throws for a
     * missing key, which reads as false. On older releases a dock side of 2 means multi-window.
     */
    public static boolean isInMultiWindowMode(Context mContext) {
        try {
            if (Build.VERSION.SDK_INT > 29) {
                return 1 == Settings.System.getInt(mContext.getContentResolver(), "in_multi_window");
            }
            return 2 == getDockStackSide();
        } catch (Exception e) {
            LogUtil.e(TAG, "isInMultiWindowMode err " + e);
        }
        return false;
    }

    /**
     * The hide flag is forwarded and the context is unused.
     */
    public static void hideNavigationBar(boolean hide, Context mContext) {
        CardUtil.disableNavigationBar(hide);
    }

    /**
     * Does nothing unless the card service has a StatusBarManager and the task bar setting cached
     * by setIsTaskBarShowSettingOpen is on. Disabling blocks recents, home and back together;
     * re-enabling passes DISABLE_NONE, which clears all disable flags set through that manager.
     */
    public static void disableNavigationBar(boolean disable) {
        if (CardServiceImpl.getInstance().getStatusBarManager() != null && sIsTaskBarShowSettingOpen) {
            LogUtil.e(TAG, "statusBarManager disable : " + disable);
            if (disable) {
                CardServiceImpl.getInstance().getStatusBarManager().disable(StatusBarManager.DISABLE_RECENT |
                        StatusBarManager.DISABLE_HOME |
                        StatusBarManager.DISABLE_BACK);
            } else {
                CardServiceImpl.getInstance().getStatusBarManager().disable(StatusBarManager.DISABLE_NONE);
            }
        }
    }

    /**
     * Only the long bits of screenLayout decide the result; the size bits are logged.
     */
    public static boolean isLongScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int longwiderBit = screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        LogUtil.i(TAG, "isLongScreen this.getResources().getConfiguration():" + longwiderBit + "," +
                (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));
        return longwiderBit == Configuration.SCREENLAYOUT_LONG_YES;
    }

    /**
     * When the card service reports a fold state of 0 or more, state 1 means unfolded. Without
     * one, a configuration marked as not long counts as unfolded.
     */
    public static boolean isUnFoldScreen(Context context) {
        boolean value;
        if (CardServiceImpl.getInstance() != null && CardServiceImpl.getInstance().getCurrentStatue() >= 0) {
            return CardServiceImpl.getInstance().getCurrentStatue() == 1;
        }
        int level = CardPerfContext.getPerfContext().getResources().getConfiguration().screenLayout&
                Configuration.SCREENLAYOUT_LONG_MASK;
        value = level == Configuration.SCREENLAYOUT_LONG_NO;
        LogUtil.i(TAG, "isUnFoldScreen " + value);
        return value;
    }

    // 是否为nex折叠屏手机
    public static boolean isNexFoldDevice(){
        // Asks FtDeviceInfo.getDeviceType through reflection; only "foldable", ignoring case,
        // counts, and any reflection failure reads as false.
        boolean ret = false;
        try {
            String className = "android.util.FtDeviceInfo";
            String methodName = "getDeviceType";
            String deviceType = getStaticDeviceInfo(className, methodName);
            LogUtil.i(TAG, "deviceType:" + deviceType);
            ret = "foldable".equalsIgnoreCase(deviceType);
        } catch (Exception e) {
            LogUtil.e(TAG, "error:" + e);
        }
        return ret;
    }

    // 是否为flip折叠屏手机
    public static boolean isFlipFoldDevice(){
        // Same lookup as isNexFoldDevice, but here only "flip", ignoring case, counts.
        boolean ret = false;
        try {
            String className = "android.util.FtDeviceInfo";
            String methodName = "getDeviceType";
            String deviceType = getStaticDeviceInfo(className, methodName);
            LogUtil.i(TAG, "deviceType:" + deviceType);
            ret = "flip".equalsIgnoreCase(deviceType);
        } catch (Exception e) {
            LogUtil.e(TAG, "error:" + e);
        }
        return ret;
    }

    // 折叠屏手机，需要调用FtDeviceInfo的静态方法
    public static String getStaticDeviceInfo(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // Invokes a static method with no arguments and casts the result to String; the Class
        // passed as receiver is ignored for a static method, and reflection errors propagate to
        // the caller.
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getDeclaredMethod(methodName);
        String deviceType = (String) method.invoke(clazz);
        return deviceType;
    }

    /**
     * Starting from the configuration DisplayUtils builds, each listed short side maps to four
     * ninths of itself as dpi, for example 1080 x 4 / 9 = 480. Any other width uses the stable
     * device density, and the returned context resolves resources with that dpi.
     */
    public static Context getNewConfigurationContext(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int minDisplayWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Configuration configuration = DisplayUtils.createDisabledDisplayDpiChangeCfg(context);
        LogUtil.i(TAG, "getNewConfigurationContext: currentDensityDp: " + configuration.densityDpi
                + " widthPixels: " + displayMetrics.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        if (minDisplayWidth == 1440) {
            configuration.densityDpi = 640;
        } else if (minDisplayWidth == 720) {
            configuration.densityDpi = 320;
        } else if (minDisplayWidth == 1080) {
            configuration.densityDpi = 480;
        } else if (minDisplayWidth == 1260) {
            configuration.densityDpi = 560;
        } else {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }

        LogUtil.i(TAG, "getNewConfigurationContext: result: " + configuration.densityDpi);
        Context newConfigurationContext = context.createConfigurationContext(configuration);
        LogUtil.i(TAG, "getNewConfigurationContext: density: " + Resources.getSystem().getDisplayMetrics().density);
        return newConfigurationContext;
    }

    /**
     * An unset key reads as NAVIGATION_GESTURE_ON, so only a stored 0 means off.
     */
    public static boolean isNavigationGestureOff(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                CardUtil.NAVIGATION_GESTURE, CardUtil.NAVIGATION_GESTURE_ON) == CardUtil.NAVIGATION_GESTURE_OFF;
    }

    /**
     * Calls Settings.System.getIntForUser through reflection to read the value for the given user;
     * any failure returns defaultValue.
     */
    public static int systemSettingsGetInt(Context context, String key, int defaultValue, int userId) {
        try {
            Class<?> cls = Class.forName("android.provider.Settings$System");
            Method mGetIntForUser = cls.getDeclaredMethod("getIntForUser", ContentResolver.class, String.class, int.class, int.class);
            return (Integer) mGetIntForUser.invoke(cls, context.getContentResolver(), key, defaultValue, userId);
        } catch (Exception e) {
            LogUtil.e(TAG, "systemSettingsGetInt key = " + key + ", error = " + e);
        }

        return defaultValue;
    }

    /**
     * True from Android 12 onward.
     */
    public static boolean isAboveAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Matches four model substrings in either case. The final comparison is between equal
     * literals, so the method is also true on any device where isIqooPlatform holds.
     */
    public static boolean isVivoProjectExternalIQOOSkin() {
        String Name = SystemProperties.get("ro.vivo.product.model", "unknown");
        boolean isSupport = !TextUtils.isEmpty(Name) &&( Name.contains("2164K") || Name.contains("2164k")
                || Name.contains("2230E") || Name.contains("2230e"));
        LogUtil.d(TAG, "isVivoProjectExternalIQOOSkin isSupport:" + isSupport);
        return isSupport || (TextUtils.equals("vivo_rom", "vivo_rom") && isIqooPlatform());
    }
    // 专注模式以及免打扰模式
    public static boolean isZenModeOnFocusMode(Context context) {
        // Both conditions must hold: zen_mode set to anything but 0 and current_focus_mode equal
        // to 6; an unset focus key reads as -1 and fails.
        boolean isDndOn = Settings.Global.getInt(context.getContentResolver(),
                "zen_mode", 0 /* off */) != 0;
        boolean isFoucsModeOn = Settings.Global.getInt(context.getContentResolver(),
                "current_focus_mode", -1 /* none */) == 6;
        return isDndOn && isFoucsModeOn;
    }

    /**
     * Returns the default display's metrics, or a fresh DisplayMetrics with all fields zero when
     * that display is not available.
     */
    public static DisplayMetrics getInnerDisplayDensity(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (display != null ) {
            display.getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    /**
     * Only 1 counts as open; on failure the previous flag value stays.
     */
    public static void setIsTaskBarShowSettingOpen(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            sIsTaskBarShowSettingOpen = Settings.System.getInt(contentResolver, PREF_TASK_BAR_SHOW_INNER_SETTING, 0) == 1;
            LogUtil.i(TAG, "sIsTaskBarShowSettingOpen: " + sIsTaskBarShowSettingOpen);
        } catch (Exception e) {
            LogUtil.e(TAG, "sIsTaskBarShowSettingOpen " + e);
        }
    }

    /**
     * Looks the method up on the runtime class of the service object; if it is missing, the error
     * is logged and false returned.
     */
    public static boolean isInMinimizedSplitScreen() {
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        boolean inSplitScreen = false;
        try {
            Method method = wm.getClass().getDeclaredMethod("isInMinimizedSplitScreen");
            method.setAccessible(true);
            inSplitScreen = (boolean) method.invoke(wm);
        } catch (Exception e) {
            LogUtil.e(TAG, "invoke isInMinimizedSplitScreen error:" + e);
        }
        return inSplitScreen;
    }

    /**
     * Compares the product series property with "IQOO"; an unset property reads as "no".
     */
    public static boolean isIqooPlatform() {
        return "IQOO".equals(SystemPropertyUtil.get("ro.vivo.product.series", "no"));
    }

    /**
     * True only for models containing PD2303; no model means false.
     */
    public static boolean needKillCardProcessAfterInit() {
        String model = CardUtil.getInternalModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        return model.contains("PD2303");
    }

    private static int getFilletLevel() {
        return mInstance.getSystemFilletLevel();
    }

    /**
     * Starts from 17 dp, replaced by the theme library's radius for style 101 when the fillet
     * level is 0 to 3. Views tagged "viewRcvFuns" get a smaller radius: half at levels 0 and 1, 71
     * percent at 2 and 3, truncated, so 40 px becomes 20 or 28. The radius is fixed when the
     * provider is made, while the outline takes the view's size at each call.
     */
    public static void updateOutlineProvider(Context context, View view) {
        int round = CardUtil.dip2px(context, 17);

        switch (getFilletLevel()) {
            case SYSTEM_FILLET_LEVEL0:
                round = VThemeIconUtils.getFilletByStyle(context, 101, false);
                break;
            case SYSTEM_FILLET_LEVEL1:
            case SYSTEM_FILLET_LEVEL2:
                round = VThemeIconUtils.getFilletByStyle(context, 101, true);
                break;
            case SYSTEM_FILLET_LEVEL3:
                round = VThemeIconUtils.getFilletByStyle(context, 101, true, 2);
                break;
            default:
                break;
        }

        if (TextUtils.equals("viewRcvFuns", (String)view.getTag())) {
            switch (getFilletLevel()) {
                case SYSTEM_FILLET_LEVEL0:
                case SYSTEM_FILLET_LEVEL1:
                    round = (int) (round * 0.5);
                    break;
                case SYSTEM_FILLET_LEVEL2:
                case SYSTEM_FILLET_LEVEL3:
                    round = (int) (round * 0.71);
                    break;
                default:
                    break;
            }
        }

        LogUtils.i(TAG, "finalRadiusRes : " + round);
        final int finalRadiusRes = round;

        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), finalRadiusRes);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Rounds to the nearest pixel, for example 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
     */
    public static int getTouchRangeDip(float touchRangeScaleDp, float density) {
        return (int)(touchRangeScaleDp * density + 0.5f);
    }

    /**
     * Reports no support on every device; the context is unused.
     */
    public static boolean isSupportDynamicBlur(Context context) {
        return false;
    }
}
