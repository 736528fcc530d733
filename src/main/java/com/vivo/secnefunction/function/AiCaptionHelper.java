/*
 * Decides whether the AI caption feature can be offered, and starts the caption service. Support
 * needs three checks to pass together. The device test passes on a ROM version of at least 13.5,
 * or when the first two digits in the product name form a number of 21 or more. The first
 * installed caption host package must have a positive caption flag in its cached metadata, and an
 * audio-feature query must answer true. Starting picks the host package in the same priority order
 * and sends it an open-caption command as the current user. Static helpers read the caption
 * setting and scan running processes to tell whether captions are on now.
 */
package com.vivo.secnefunction.function;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFeatures;
import android.os.Bundle;
import android.os.FtBuild;
import android.provider.Settings;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

import java.util.List;

/**
 * ai_caption 助手方法
 */
public class AiCaptionHelper implements IFunction {
    private static final String TAG = "AiCaptionHelper";

    public  static final int    INTENT_VALUE_COMMAND_OPEN_CAPTION     = 5;            // 开启字幕窗口
    public  static final String INTENT_KEY_COMMAND_TYPE               = "command_type";// 命令类型
    private static final String KEY_OF_CAPTION                        = "vivo_ai_caption_enable"; // 字幕开关数据库的key
    public  static final int    SETTING_VALUE_CAPTION_OFF             = 0; // 关闭状态码
    public  static final int    SETTING_VALUE_CAPTION_ON              = 1; // 开启状态码

    public static final int    INTENT_VALUE_OPEN_FROM             = 7;
    public static final String INTENT_KEY_SOURCE_START_FROM       = "startFrom";//来源
    public static final String INTENT_KEY_SIDE_SCENE              = "sideScene";

    private static final String CAPTION_PROCESS_NAME = "com.vivo.agent:caption"; // 进程名
    private static final String SERVICE_NAME_SCREEN = "com.vivo.screenagent.caption.service.CaptionVoiceService";
    private static final String SERVICE_NAME_CAPTION = "com.vivo.agent.caption.CaptionVoiceService";
    private static final String PKG_SCREEN = "com.vivo.screenagent";
    private static final String PKG_JOVI_VOICE = "com.vivo.agent";
    private static final String PKG_JOVI_VOICE_BASE = "com.vivo.base.agent";
    private static final String KEY_RETURN = "return";
    private static final String KEY_STATE = "state";

    private static final String AI_CAPTION_ON_EXIST = "ai_caption_on_exist";
    private static final String AGENT_PKG = "com.vivo.agent";
    private final Context mContext;
    /**
     * Source tag forwarded to the service as the sideScene extra; stays "recommend" until setFrom
     * replaces it.
     */
    private String mFrom = "recommend";
    private static final Float ROM_VERSION_13Dot5_ORIGIN_OS_2_5 = 13.5f;

    public AiCaptionHelper(Context context) {
        mContext = context;
    }

    @Override
    public void startFunction() {
        openCaptionFunction(mContext);
    }

    @Override
    public boolean isSupport() {
        return isSupportCaption(mContext);
    }

    @Override
    public void setFrom(String from) {
        this.mFrom = from;
    }

    /**
     * 打开字幕功能
     */
    public void openCaptionFunction(Context context) {
        // Re-runs the full support check, so a start on an unsupported device does nothing instead
        // of launching a service.
        if(isSupportCaption(context)) {
            openCaption(context);
        }
    }

    /**
     * 打开字幕
     */
    public void openCaption(Context context) {
        ComponentName componentName;
        // Host packages are tried in a fixed priority order and only the first one installed is
        // used; only that first package is started as a foreground service. When none is installed
        // the call just logs.
        if (AppInfoUtils.isAppInstalled(context, PKG_SCREEN)) {
            componentName = new ComponentName(PKG_SCREEN, SERVICE_NAME_SCREEN);
            openCaptionInner(context, componentName, true, mFrom);
        } else if (AppInfoUtils.isAppInstalled(context, PKG_JOVI_VOICE)) {
            componentName = new ComponentName(PKG_JOVI_VOICE, SERVICE_NAME_CAPTION);
            openCaptionInner(context, componentName, false, mFrom);
        } else if (AppInfoUtils.isAppInstalled(context, PKG_JOVI_VOICE_BASE)) {
            componentName = new ComponentName(PKG_JOVI_VOICE_BASE, SERVICE_NAME_CAPTION);
            openCaptionInner(context, componentName, false, mFrom);
        } else {
            LogUtils.i(TAG, "openCaption,AiCaption service can't access");
        }
    }

    /**
     * 实际内部打开字幕的方法
     *
     * @param componentName 字幕组件名
     * @param foreground    是否以前台服务启动
     * @param mFrom         来源
     */
    private static void openCaptionInner(Context context,ComponentName componentName, boolean foreground, String mFrom) {
        LogUtils.i(TAG, "openCaptionInner," + "componentName = " + componentName + "from = " + mFrom);
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(componentName);
            // Every launch carries three extras: start-from code 7, open-caption command 5 and the
            // caller's source tag.
            serviceIntent.putExtra(INTENT_KEY_SOURCE_START_FROM, INTENT_VALUE_OPEN_FROM);
            serviceIntent.putExtra(INTENT_KEY_COMMAND_TYPE, INTENT_VALUE_COMMAND_OPEN_CAPTION);
            serviceIntent.putExtra(INTENT_KEY_SIDE_SCENE, mFrom);
            if (foreground) {
                // newUserHandle(false) from AppInfoUtils picks the target user. Any exception from
                // either start call is caught and only logged, so the caller never sees it.
                context.startForegroundServiceAsUser(serviceIntent, AppInfoUtils.getInstance(context).newUserHandle(false));
            } else {
                context.startServiceAsUser(serviceIntent, AppInfoUtils.getInstance(context).newUserHandle(false));
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "openCaptionInner," + "e = " + e);
        }
    }
    /**
     * 是否具备AI字幕的特性
     */
    public static boolean isSupportCaption(Context context) {
        // The log line runs the three checks once and the return runs them again, stopping at the
        // first false.
        LogUtils.i(TAG, "isSupportCaption " + (isDevicesSupportCaption() && isAgentSupport(context) && isAudioFeatureSupport(context)));
        return isDevicesSupportCaption() && isAgentSupport(context) && isAudioFeatureSupport(context);
    }

    private static boolean isAudioFeatureSupport(Context context) {
        // Builds a query named ai_caption_on_exist with state=false, sends its string form to
        // getAudioFeature and parses the reply back into tag parameters.
        AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
        AudioFeatures.TagParameters parameters = new AudioFeatures.TagParameters(AI_CAPTION_ON_EXIST);
        parameters.put(KEY_STATE, false);
        AudioFeatures.TagParameters parameters2 = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(parameters.toString(), null));
        // Only a reply whose return key equals VALUE_OK is used, and its state value (default
        // false) is the answer. Any other reply means no support.
        if (AudioFeatures.VALUE_OK.equals(parameters2.get(KEY_RETURN))) {
            LogUtils.i(TAG, "state = " + parameters2.getBoolean(KEY_STATE, false));
            return parameters2.getBoolean(KEY_STATE, false);
        }
        LogUtils.i(TAG, "isAudioFeatureSupport,not support");
        return false;
    }

    private static boolean isAgentSupport(Context context) {
        // existFlag stays 0 when no host package is installed or its metadata bundle is null,
        // which yields false.
        int existFlag = 0;
        Bundle metaDataBundle = null;
        // Same package priority as openCaption, so support is judged from the package that would
        // be launched.
        if (AppInfoUtils.isAppInstalled(context, PKG_SCREEN)) {
            metaDataBundle = AppInfoUtils.getInstance(context).getMetaDataFromCache(context, PKG_SCREEN);
        } else if (AppInfoUtils.isAppInstalled(context, PKG_JOVI_VOICE)) {
            metaDataBundle = AppInfoUtils.getInstance(context).getMetaDataFromCache(context, PKG_JOVI_VOICE);
        } else if (AppInfoUtils.isAppInstalled(context, PKG_JOVI_VOICE_BASE)) {
            metaDataBundle = AppInfoUtils.getInstance(context).getMetaDataFromCache(context, PKG_JOVI_VOICE_BASE);
        }

        if (metaDataBundle != null) {
            // A missing key reads as 0, and only values above 0 count as support.
            existFlag = metaDataBundle.getInt(AI_CAPTION_ON_EXIST, 0);
        }

        LogUtils.i(TAG, " existFlag = " + existFlag);
        return existFlag > 0;
    }

    private static boolean isDevicesSupportCaption() {
        // A ROM at 13.5 or newer passes without looking at the product name.
        if (isRom13Dot5()) {
            return true;
        }
        try {
            String productName = FtBuild.getProductName();
            // Collects at most the first two digit characters found anywhere in the name. For
            // example "PD2183" gives "21", which parses to 21 and meets the threshold.
            char[] c = productName.toCharArray();
            char[] newTemp = new char[2];
            int length = 0;
            // 取产品名中的前两位数字
            for (int i = 0, m = c.length; i < m; i++) {
                if (c[i] >= '0' && c[i] <= '9') {
                    newTemp[length] = c[i];
                    length++;
                    if (length >= 2) {
                        break;
                    }
                }
            }
            int nameInt = 0;
            // A name with no digits leaves nameInt at 0, which fails. Any exception, including one
            // from a null product name, is logged and returns false.
            if (length > 0) {
                nameInt = Integer.parseInt(String.valueOf(newTemp));
            }
            LogUtils.i(TAG, "nameInt = " + nameInt);
            return nameInt >= 21;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return false;
    }

    private static boolean isRom13Dot5() {
        float romVersionDouble = VersionUtils.getRomVersion();
        LogUtils.i(TAG, "isRom13.5 romVersionDouble = " + romVersionDouble);
        // A result of 0 or less means 13.5 is not greater than the ROM version: 13.5 and 14.0
        // pass, 13.0 fails.
        return ROM_VERSION_13Dot5_ORIGIN_OS_2_5.compareTo(romVersionDouble) <= 0;
    }

    /**
     * 检测字幕是否处于开启中
     */
    public static boolean isCaptionOn(Context context) {
        if (context == null) return false;
        // The setting counts as on only when it holds exactly 1; an absent setting reads as 0.
        boolean isCaptionOpen = 1 == Settings.System.getInt(context.getContentResolver(), KEY_OF_CAPTION, 0);
        boolean captionProcessExist = isCaptionProcessExist(context);
        // A setting left on while the caption process is not running is reset to 0, so this query
        // can write to system settings.
        if (isCaptionOpen && !captionProcessExist) {
            Settings.System.putInt(context.getContentResolver(), KEY_OF_CAPTION, 0);
        }
        LogUtils.i(TAG, "isCaptionOpen: " + isCaptionOpen + ", captionProcessExist: " + captionProcessExist);
        return isCaptionOpen && captionProcessExist;
    }

    /**
     * 检测字幕进程是否存在
     */
    public static boolean isCaptionProcessExist(Context context) {
        List<ActivityManager.RunningAppProcessInfo> mAppList = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // Matches the process by exact name and skips null entries.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mAppList) {
            if (runningAppProcessInfo != null
                    && CAPTION_PROCESS_NAME.equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }
}
