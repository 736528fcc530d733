package com.vivo.systemlighteffect.gyroscope;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;

/**
 * 传感器角度工具类，提供一组工具方法，
 * 用于从设置中获取传感器角度相关信息，
 * 执行方法调用，获取应用程序上下文和处理角度转换等
 */
public class SensorAngleUtils {

    private static final String TAG = "SensorAngleUtils";
    /**
     * 省电模式在 Settings 中的键名
     */
    static final String POWER_SAVE_TYPE = "power_save_type";
    /**
     * Settings 的省电模式，普通模式
     */
    static final int POWER_SAVE_TYPE_NORMAL = 1;
    /**
     * Settings 的省电模式，低功耗模式
     */
    static final int POWER_SAVE_TYPE_LOW = 2;
    public static boolean logDebug = false;

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器禁用状态 (0=未禁用, 1= 禁用)
     */
    static boolean isSensorDisable(Context context) {
        // Setting names are read as Settings.Secure integers. A missing key gives the default.
        return getSettingsSecureInt(context, "persist.debug.sensor.disable", 0) == 1;
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器数据更新间隔
     */
    static int getSensorDelay(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.delay",
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器类型
     */
    static int getSensorType(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.type",
                66629);
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器模式
     */
    static int getSensorMode(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.mode", 1);
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器角度配置
     */
    static int getSensorAngle(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.angle", 3);
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器轴配置
     */
    static int getSensorAxis(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.axis", 0);
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 传感器动画帧率
     */
    static int getSensorUiFps(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_fps", 30);
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 是否刷新传感器动画 (值为 1 时刷新)
     */
    static boolean getSensorUiRefresh(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_refresh", 1) == 1;
    }

    /**
     * 获取从设置中读取的传感器调试的值
     *
     * @param context 由传入上下文获得
     * @return 是否进行传感器调试状态 (0=没有，1=有)
     */
    static boolean debugSensor(Context context) {
        // Side effect: updates the global logDebug flag. Its only caller runs when the first
        // callback registers.
        logDebug = getSettingsSecureInt(context, "persist.debug.sensor.log", 0) == 1;
        return getSettingsSecureInt(context, "persist.debug.sensor", 0) == 1;
    }

    /**
     * 获取从设置中读取的整数值
     *
     * @param context 由传入上下文获得
     * @param name    要读取的命名值
     * @param def     未设置值时返回默认值
     * @return 从设置中读取的值
     */
    static int getSettingsSecureInt(Context context, String name, int def) {
        try {
            // Any Throwable, including a null context, falls back to def.
            return Settings.Secure.getInt(context.getContentResolver(), name, def);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getSettingsSecureInt(): " + name, e);
            return def;
        }
    }

    /**
     * 获取系统是否处于省电模式
     *
     * @param resolver 用于读取设置的 ContentResolver
     */
    static boolean isPowerSaveMode(ContentResolver resolver) {
        // Reads Settings.System, not Secure. Missing keys and errors both count as not in power
        // save.
        int value = POWER_SAVE_TYPE_NORMAL;
        try {
            value = Settings.System.getInt(resolver, POWER_SAVE_TYPE, POWER_SAVE_TYPE_NORMAL);
        } catch (Exception e) {
            LogUtils.e(TAG, "isPowerSaveMode(): " + e);
        }
        return value == POWER_SAVE_TYPE_LOW;
    }

    /**
     * 获取系统是否处于省电模式
     *
     * @param context 由传入上下文获得
     */
    static boolean isPowerSaveMode(Context context) {
        // A null context counts as not in power save.
        return context != null && isPowerSaveMode(context.getContentResolver());
    }

    /**
     * 获取应用程序上下文，可以防止内存泄漏
     *
     * @param context 由传入上下文获得
     * @return application or activity context
     */
    static Context getAppLicationContext(Context context) {
        if (context == null) {
            return null;
        }
        // An Application is returned as is. Otherwise its application context is returned, falling
        // back to the given context if that is null.
        if (context instanceof Application) {
            return context;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            return applicationContext;
        }
        return context;
    }

    /**
     * 判断上下文是否可用，
     * 应用程序上下文始终可用，
     * Activity 正在结束或已销毁时不可用
     */
    static boolean isContextUsable(Context context) {
        if (context == null) {
            return false;
        }
        // Identity check: an application context is always usable.
        if (context.getApplicationContext() == context) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !(activity.isFinishing() || activity.isDestroyed());
        }
        return true;
    }

    /**
     * 限定旋转角度范围
     */
    public static float convertRotateAngle(float angle) {
        // 角度标准化在 [-180, 180] 之间
        float relativeRotateAngle = normalizeAngle180(angle);
        // Angles past ±90 are mirrored back toward 0, then everything is clamped to [-60, 60].
        // Examples: 120 → 60, 150 → 30, -150 → -30, -100 → -80 → -60, 75 → 60. Exactly -90 takes
        // the second branch and gives -60.
        if (relativeRotateAngle < -90) {
            relativeRotateAngle = Math.max(-180 - relativeRotateAngle, -60.0f);
        } else if (relativeRotateAngle < 0) {
            relativeRotateAngle = Math.max(relativeRotateAngle, -60.0f);
        } else if (relativeRotateAngle < 90) {
            relativeRotateAngle = Math.min(relativeRotateAngle, 60.0f);
        } else {
            relativeRotateAngle = Math.min(180 - relativeRotateAngle, 60.0f);
        }
        return relativeRotateAngle;
    }

    /**
     * 通过反射调用 viewRootImpl 实例的隐藏方法 setMaterialSuppressedGpuFreq()，
     * 控制 GPU 频率抑制
     */
    public static void setMaterialSuppressedGpuFreq(Object viewRootImpl,
            boolean suppressed, int times) {
        // With logDebug on, this logs at error level with a Throwable so the call stack is
        // recorded.
        if (logDebug) {
            LogUtils.e(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl="
                    + viewRootImpl + ", suppress=" + suppressed + ", timeout=" + times,
                    new Throwable());
        } else {
            LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl="
                    + viewRootImpl + ", suppress=" + suppressed + ", timeout=" + times);
        }
        // A null view root is logged but no call is made.
        if (viewRootImpl != null) {
            ReflectUtils.invokeMethod(viewRootImpl, "setMaterialSuppressedGpuFreq",
                    new Class[] { boolean.class, int.class },
                    new Object[] { suppressed, times });
        }
    }

    /**
     * 将给定角度标准化为0到360之间的值
     * <p>
     * Normalizes the given angle to a value between 0 and 360.
     * </p>
     * <p>
     * @param angle The angle to be normalized.
     */
    public static float normalizeAngle(float angle) {
        // Java % keeps the dividend's sign, so -30 % 360 = -30, which becomes 330. The result lies
        // in [0, 360), and 360 maps to 0.
        angle %= 360;
        return angle >= 0 ? angle : angle + 360;
    }

    /**
     * 将给定角度标准化为-180到180之间的值
     * <p>
     * Normalizes the given angle to a value between -180 and 180.
     * </p>
     *
     * @param angle The angle to be normalized.
     * @return The normalized angle.
     */
    public static float normalizeAngle180(float angle) {
        // Example: 190 → -170 and -190 → 170. Both ends can occur: 540 gives 180 and -540 gives
        // -180.
        angle %= 360;
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }

}
