/*
 * Answers platform, ROM and feature-availability questions from the SDK level, FtBuild, FtFeature,
 * system properties and the manifest meta-data of other packages. Several checks cache their first
 * successful answer in static fields, guarded by an unknown marker string or the -1 sentinel, so
 * later calls skip reflection and package lookups. A failed or unknown lookup leaves the marker in
 * place, so the next call repeats it. ROM thresholds are float comparisons, so a version such as
 * 12.5 already counts as above 12.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.FtFeature;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;

import java.lang.reflect.Method;

public class VersionUtils {
    private static final String TAG = "VersionUtils";
    public static final int ANDROID_VERSION = Build.VERSION.SDK_INT;

    public static boolean isAtLeastArd_Q() {
        return ANDROID_VERSION >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastArd_R() {
        return ANDROID_VERSION >= Build.VERSION_CODES.R;
    }

    public static float getRomVersion() {
        float version = FtBuild.getRomVersion();
        return version;
    }

    public static boolean isRom13AndHigher() {
        boolean isHigher = false;
        try {
            // The comparison is strictly greater than 12, so 12.5 returns true and 12.0 returns
            // false. An exception leaves the result false.
            isHigher = Float.valueOf(getRomVersion()) > 12;
        } catch (Exception e) {
            LogUtils.w(TAG, "isAnimStyleStudyRom, exception, " + e);
        }
        return isHigher;
    }

    /**
     * Reads a boolean from another package's manifest meta-data. A missing package, a null
     * meta-data bundle or an absent key all end as false, and only the first two are logged.
     */
    public static boolean isSupportByMetaData(Context context, String packageName, String metaKey) {
        if(context == null) {
            LogUtils.d(TAG, " isSupportByMetaData context is null !!!");
            return false;
        }
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            LogUtils.e(TAG, packageName + "isSupport" + metaKey + ",appInfo error, e = " + e);
        }
        boolean isSupport = false;
        if (appInfo != null) {
            try {
                isSupport = appInfo.metaData.getBoolean(metaKey);
                LogUtils.d(TAG, metaKey + "isSupport = " + isSupport);
            } catch (Exception e) {
                LogUtils.e(TAG, packageName + "isSupport" + metaKey + ", meteData error, e = " + e);
            }
        }
        return isSupport;
    }

    /**
     * Cache for getFirstOsVersion. -1 means not yet read; any other value is returned without
     * calling FtBuild again.
     */
    private static Float mFirstOsVersion = -1f;
    private final static float UNKOWN_OS_VERSION = -1;
    private final static float DEFAULT_OS_VERSION = 1;

    public static Float getFirstOsVersion() {
        // The boxed Float is unboxed for this comparison, so it tests the value, not identity.
        if (mFirstOsVersion != UNKOWN_OS_VERSION) {
            LogUtils.d(TAG, "getFirstOsVersion mFirstOsVersion = " + mFirstOsVersion);
            return mFirstOsVersion;
        }

        try {
            Method mGetFirstOsVersion = FtBuild.class.getMethod("getFirstOsVersion");
            mGetFirstOsVersion.setAccessible(true);
            String mFirstOSVerText = (String) mGetFirstOsVersion.invoke(null);
            // When FtBuild reports unknown, the cache keeps -1 and every later call repeats the
            // reflective lookup. A non-numeric string throws NumberFormatException, which is
            // logged and likewise leaves -1.
            if (!("unknown".equals(mFirstOSVerText))) {
                mFirstOsVersion = Float.valueOf(mFirstOSVerText);
            }
            if (mFirstOsVersion == null) {
                mFirstOsVersion = DEFAULT_OS_VERSION;
            }
        } catch (Exception e) {
            LogUtils.w("getFirstOsVersion", "Exception: " + e);
        }
        LogUtils.i(TAG, "getFirstOsVersion >>> mFirstOsVersion = " + mFirstOsVersion);
        return mFirstOsVersion;
    }

    public static boolean isUpgradeRom13Version() {
        // True when the running ROM is above 12 but the first-installed version is at most 12,
        // e.g. ROM 13.0 with first version 12.0. An unresolved first version of -1 also satisfies
        // the second condition.
        return getRomVersion() > 12 && getFirstOsVersion() <= 12f;
    }

    public static boolean isAIEVersionSupportSideDock(Context context) {
        boolean isSupport;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(AI_ENGINE_PACKAGE, PackageManager.GET_META_DATA);
            // getInt returns 0 for an absent key, and a null meta-data bundle throws into the
            // catch; both give false. The device also needs ROM 13.5 or higher.
            int version = applicationInfo.metaData.getInt(AIE_SUPPORT_SIDE_DOCK);
            LogUtils.d(TAG, "isAieSupportSideDock:" + version);
            isSupport = version >= 2 && getRomVersion() >= 13.5f;
        } catch (Exception e) {
            isSupport = false;
            LogUtils.d(TAG, "isAieSupportSideDock:" + e);
        }
        return isSupport;
    }

    private static final String LAUNCHER_PACKAGE = "com.bbk.launcher2";
    private static final String AI_ENGINE_PACKAGE = "com.vivo.aiengine";
    private static final String AIE_SUPPORT_SIDE_DOCK = "smart_sidebar_version";

    public static boolean isLauncherSupportTaskBar(Context context) {
        boolean isSupport;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(LAUNCHER_PACKAGE, PackageManager.GET_META_DATA);
            int support = applicationInfo.metaData.getInt(LAUNCHER_SUPPORT_TASKBAR);
            LogUtils.d(TAG, "isLauncherSupportTaskBar:" + support);
            // Only a meta-data value of exactly 1 counts. A value of 0, a missing key or any
            // lookup failure gives false.
            isSupport = (support == 1);
        } catch (Exception e) {
            isSupport = false;
            LogUtils.d(TAG, "isLauncherSupportTaskBar:" + e);
        }
        return isSupport;
    }

    private static final String LAUNCHER_SUPPORT_TASKBAR = "launcher.setupwizard.support.taskbar";

    /**
     * Cache pair for isMeetingCastSupport. The string becomes known only after isFeatureSupport
     * has been invoked successfully; from then on the boolean is returned directly.
     */
    private static String mSupportMeetingInfo = "unknown";
    private static boolean mIsSupportMeeting = false;
    private final static String MEETING_CAST = "meeting_cast";
    private final static String VIVO_CAST_SERVICE = "vivo_cast_service";
    private final static String KNOWN = "known";

    public static boolean isMeetingCastSupport(Context context) {
        if (TextUtils.equals(KNOWN, mSupportMeetingInfo)) {
            LogUtils.d(TAG, "isMeetingCastSupport mIsSupportMeeting = " + mIsSupportMeeting);
            return mIsSupportMeeting;
        }
        try {
            Object obj = context.getSystemService(VIVO_CAST_SERVICE);
            // A missing cast service returns false without setting the marker, so the service is
            // queried again next time.
            if (obj == null) {
                return false;
            }
            Method meth = obj.getClass().getDeclaredMethod("isFeatureSupport",
                    String.class);
            if (meth != null) {
                mIsSupportMeeting = (Boolean) meth.invoke(obj,
                        MEETING_CAST);
                mSupportMeetingInfo = KNOWN;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, " isMeetingCastSupport " + e.toString());
        }
        LogUtils.d(TAG, " isMeetingCastSupport " + mIsSupportMeeting);
        return mIsSupportMeeting;
    }

    /**
     * 产品名称
     */
    public static String sProductName = SystemProperties.get(
            "ro.vivo.product.model", VersionUtils.UNKOWN);
    /**
     * sProductName names this constant before its declaration. That compiles and sees the value
     * because the qualified reference targets a compile-time constant.
     */
    private static final String UNKOWN = "unknown";
    private static final String VIVO_OS_FEATURE_VERSION = "ro.vivo.os.feature_version";
    /**
     * Marker for isFeatureForOS3_1. It holds the raw property text once a non-null value other
     * than unknown has been read; until then the check is recomputed on every call.
     */
    private static String mSystemPropertiesOsVersion = "unknown";

    private static boolean mIsFeatureOS3_1 = false;

    /**
     * 系统版本不大于13.5且ro.vivo.os.feature_version小于3.1时为非OS3.1版本，其余为OS3.1版本
     */
    public static boolean isFeatureForOS3_1() {
        if (!TextUtils.equals(mSystemPropertiesOsVersion, UNKOWN)) {
            return mIsFeatureOS3_1;
        }
        String temOsVersionStr = null;
        // Starts at 1, so an unset, unknown or unparsable property counts as below 3.1 and leaves
        // the decision to the ROM version.
        Float temp_f = DEFAULT_OS_VERSION;
        temOsVersionStr = ReflectUtils.getSystemProperties(VIVO_OS_FEATURE_VERSION);
        if ((temOsVersionStr != null) && (!TextUtils.equals(UNKOWN, temOsVersionStr))) {
            mSystemPropertiesOsVersion = temOsVersionStr;
            try {
                temp_f = Float.valueOf(temOsVersionStr);
            } catch (Exception e) {
                LogUtils.i(TAG, "isFeatureForOS3_1,occur exception = " + e);
            }
        }
        // Example: ROM 13.0 with feature version 3.0 gives false. ROM 14.0, or ROM 13.0 with
        // feature version 3.1, gives true.
        if (getRomVersion() <= 13.5f && temp_f < 3.1f) {
            mIsFeatureOS3_1 = false;
        } else {
            mIsFeatureOS3_1 = true;
        }
        return mIsFeatureOS3_1;
    }

    /**
     * 即时文本版本：
     * 1、读取“ro.vivo.livetext.version”，如果为default_value，则读取“persist.vivo.livetext.version”
     * 2、读取到大于0的值则支持即时文本
     */
    private final static String INSTANT_TEXT_SYSTEM_RO = "ro.vivo.livetext.version";
    private final static String INSTANT_TEXT_SYSTEM_PROP = "persist.vivo.livetext.version";
    private final static String INSTANT_TEXT_SYSTEM_RO_DEFAULT_VALUE = "default_value";
    private final static String INSTANT_TEXT_SUPPORT_VALUE = "1";
    //初始化未知状态
    private static String mInstantTextValue = "unknown";

    public static boolean isInstantTextSupport() {
        boolean isSupport = false;
        if (!TextUtils.equals(UNKOWN, mInstantTextValue)) {
            // This is a lexicographic string comparison against 0. Values 1 or 2 pass, while 0, an
            // empty string or a value starting with a minus sign fail.
            isSupport = mInstantTextValue.compareTo("0") > 0;
            LogUtils.d(TAG, "isInstantTextSupport InstantTextValue already exist,value = " + mInstantTextValue);
            return isSupport;
        }
        try {
            String instantTextValue = ReflectUtils.getSystemProperties(INSTANT_TEXT_SYSTEM_RO, INSTANT_TEXT_SYSTEM_RO_DEFAULT_VALUE);
            LogUtils.i(TAG, "INSTANT_TEXT_SYSTEM_RO = " + instantTextValue);
            // Only the exact default marker triggers the fallback to the persist property, which
            // is read with 0 as its default. Whichever value is read gets cached, even an empty
            // one.
            if (TextUtils.equals(INSTANT_TEXT_SYSTEM_RO_DEFAULT_VALUE, instantTextValue)) {
                //未设置ro属性时读取persist属性
                instantTextValue = ReflectUtils.getSystemProperties(INSTANT_TEXT_SYSTEM_PROP, "0");
                mInstantTextValue = instantTextValue;
                LogUtils.i(TAG, "isInstantTextSupport,init instantTextValue,value = " + instantTextValue);
            } else {
                mInstantTextValue = instantTextValue;
            }
            // An empty or null value skips the comparison and reaches the final return false.
            if (!TextUtils.isEmpty(instantTextValue)) {
                return instantTextValue.compareTo("0") > 0;
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "isInstantTextSupport,occur error ,e = " + e);
        }
        LogUtils.i(TAG, "isInstantTextSupport occur null or error");
        return false;
    }

    private static String mCopilotSupportLauncherIcon = "unknown";
    private static boolean mIsCopilotSupportLauncherIcon = false;

    public static boolean isCopilotSupportLauncher(Context context) {
        // Only a successful meta-data read sets the known marker. On failure the boolean is reset
        // to false but the marker stays unknown, so the package is checked again on the next call.
        if (!TextUtils.equals("unknown", mCopilotSupportLauncherIcon)) {
            LogUtils.i(TAG, "mCopilotSupportLauncherIcon already init,value is"
                    + mIsCopilotSupportLauncherIcon);
            return mIsCopilotSupportLauncherIcon;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo
                    ("com.vivo.ai.copilot", PackageManager.GET_META_DATA);
            boolean isSupport = applicationInfo.metaData.getBoolean("support_launcher_icon");
            mIsCopilotSupportLauncherIcon = isSupport;
            mCopilotSupportLauncherIcon = "known";
            LogUtils.d(TAG, "support_launcher_icon:" + isSupport);
            return isSupport;
        } catch (Exception e) {
            LogUtils.d(TAG, "isCopilotSupportLauncher:" + e);
            mIsCopilotSupportLauncherIcon = false;
            return false;
        }
    }

    public static boolean isFirstRom13_5Version() {
        // Uses the cached first-installed version, so an unresolved -1 gives false.
        return (getFirstOsVersion() >= 13.5f);
    }

    public static boolean isVosVersion() {
        return "vos".equals(VersionUtils.getOsName());
    }

    public static final String OS_NAME_VOS = "vos";

    public static String getOsName() {
        return FtBuild.getOsName();
    }

    public static boolean isRom14AndHigher() {
        boolean isHigher = false;
        try {
            // ROM 14.0 and above pass directly. Otherwise the result comes from testOS4_0, which
            // returns true here, so this method returns true in every case.
            isHigher = Float.valueOf(getRomVersion()) >= 14;
        } catch (Exception e) {
            LogUtils.w(TAG, "isAnimStyleStudyRom, exception, " + e);
        }
        if (!isHigher) {
            isHigher = testOS4_0();
        }
        return isHigher;
    }

    /**
     * 判断手机是否支持空分操作系统
     */
    public static boolean isSupportSpaceSystem() {
        boolean state = FtFeature.isFeatureSupport("vivo.software.spacesystem");
        LogUtils.i(TAG, "isSupportSpaceSystem,state = " + state);
        return state;
    }

    public static int getSpaceSystemVersion() {
        if (isSupportSpaceSystem()) {
            try {
                // The attribute defaults to 1 when absent. -1 is returned when the feature is
                // unsupported or the attribute is not an integer.
                String tempValue = FtFeature.getFeatureAttribute("vivo.software.spacesystem", "version", "1");
                int version = Integer.parseInt(tempValue);
                LogUtils.i(TAG, "getSpaceSystemVersion,version=" + version);
                return version;
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, "getSpaceSystemVersion error: ", e);
            }
        }
        return -1;
    }

    /**
     * 首个系统版本14以上
     */
    public static boolean isFirstRom14Version() {
        // Shares the getFirstOsVersion cache, so an unresolved -1 gives false.
        return (getFirstOsVersion() >= 14f);
    }

    public static boolean testOS4_0() {
        return true;
    }

    public static boolean isRom14Dot1AndHigher() {
        boolean isHigher = false;
        try {
            // Float comparison, so 14.1 itself passes but 14.0 does not.
            isHigher = Float.valueOf(getRomVersion()) >= 14.1f;
        } catch (Exception e) {
            LogUtils.w(TAG, "isRom14Dot1AndHigher, exception, " + e);
        }
        LogUtils.i(TAG, "isRom14Dot1AndHigher:" + isHigher);
        return isHigher;
    }

    private static final String AOT_IMMERSIVEV2_SUPPORT = "vivo.software.immersive.v2";

    public static boolean isImmersiveV2Support() {
        return FtFeature.isFeatureSupport(AOT_IMMERSIVEV2_SUPPORT);
    }

    public static boolean isDelayLoadTool() {
        return true;
    }

    public static boolean isSupportAppBar() {
        return true;
    }


}
