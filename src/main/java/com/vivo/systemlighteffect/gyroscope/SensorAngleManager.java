/*
 * Keeps one shared SensorAngleCalculator running while at least one SensorCallback is registered,
 * and passes each attitude sample to every callback through that callback's own SensorData, kept
 * in mDataMap. Each SensorData is seeded from a shared baseline, mInitData, and then tracks the
 * latest angles and the change since the previous sample. Every sample reposts a 2000 ms runnable
 * on the main-thread handler, so that runnable fires once updates stop. When it fires, callbacks
 * whose angle moved more than 3 on an axis get onAngleStable. The first registration starts the
 * calculator and a 60 s timeout that forces a stable notification and then clears every callback.
 * The class also caches the GPU-frequency suppression state it has set on view roots and resets
 * those view roots when the last callback leaves.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 传感器角度计算管理类，
 * 提供注册和注销 SensorCallback 的功能，以便获取传感器数据的更新
 */
public final class SensorAngleManager {

    private static final String TAG = "SensorAngleManager";
    /**
     * volatile is what makes the double-checked read in getInstance see a fully built instance.
     */
    private static volatile SensorAngleManager sInstance;
    /**
     * Starts with the defaults from initSensorConfig and is handed to the calculator on each
     * start.
     */
    private final SensorConfig mSensorConfig = new SensorConfig();
    /**
     * Copy-on-write lets the listener and the handler runnables iterate while callbacks are
     * registered or removed.
     */
    private final List<SensorCallback> mCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Entries are created lazily on a callback's first update and removed when its onAngleStable
     * returns true or when it unregisters, so its next update seeds a fresh copy from mInitData.
     */
    private final Map<SensorCallback, SensorData> mDataMap = new ConcurrentHashMap<>();
    /**
     * Guards mCalculator, the timeout posting and mViewRootImplRefMap.
     */
    private final Object mLock = new Object();
    /**
     * Bound to the main looper, so the stable and timeout runnables run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read from settings on each start; when false, samples are ignored before any scheduling or
     * dispatch.
     */
    private boolean mUiRefresh = true;
    /**
     * Weak keys, so view roots that nothing else references can be collected; each value is the
     * last suppression state sent to that view root.
     */
    private WeakHashMap<Object, Boolean> mViewRootImplRefMap;
    private Runnable mStableRunnable = null;
    private Runnable mTimeoutRunnable = null;
    /**
     * Holds the first sample after a start or after a stable notification, shared by all callbacks
     * as their baseline.
     */
    private SensorData mInitData = null;
    private SensorAngleCalculator mCalculator;

    /**
     * 构造函数，初始化传感器配置
     */
    private SensorAngleManager() {
        // Runs before any registration; debug settings can override these values later in
        // registerCallback.
        initSensorConfig();
    }

    /**
     * 获取 SensorAngleManager 实例，
     * 使用双重检查锁定确保单例模式的线程安全性
     */
    public static SensorAngleManager getInstance() {
        // 使用双重检查锁定解决单例创建时可能出现的线程安全问题。
        if (sInstance == null) {
            synchronized (SensorAngleManager.class) {
                if (sInstance == null) {
                    // 设置 sInstance 不会重排序到 new SensorAngleManager() 之前
                    sInstance = new SensorAngleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * SensorData 稳定时，通知 SensorCallback 的 StableRunnable
     */
    private Runnable createStableRunnable() {
        // Built lazily and reused, so the handler can remove the pending instance by identity.
        return () -> {
            LogUtils.d(TAG, "StableRunnable onAngleStable, " + logInfo());
            SensorData data;
            // Reading and clearing the baseline here means the next sample after stabilization
            // becomes the new baseline.
            SensorData initData = mInitData;
            mInitData = null;
            for (SensorCallback callback : mCallbackList) {
                try {
                    data = mDataMap.get(callback);
                    // The && short-circuits, so onAngleStable runs only for callbacks whose angle
                    // changed. A true return drops their data.
                    if (isChangedAngle(data, initData) && callback.onAngleStable(data)) {
                        mDataMap.remove(callback);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "StableRunnable onAngleStable(): ", e);
                }
            }
        };
    }

    /**
     * 判断 SensorData 是否是变动的角度，不是则拦截复位的移动角度
     */
    private boolean isChangedAngle(SensorData data, SensorData initData) {
        // Null when the callback has had no sample since it was last seeded.
        if (data == null) {
            LogUtils.d(TAG, "StableRunnable isChangedAngle=" + ", data is null, " + logInfo());
            return false;
        }
        final boolean result;
        // No baseline means no sample arrived since the last reset, so SensorData's own flag
        // decides.
        if (initData == null) {
            result = data.isChangedAngle();
            LogUtils.d(TAG, "StableRunnable isChangedAngle=" + result + ", " + logInfo());
        } else {
            // The difference is divided by 1,000,000 to get the value logged as escapedMs, for
            // example 2,500,000,000 gives 2500. It is used only in the log.
            final int escapedMs = (int) ((data.getTimestamp() - initData.getTimestamp()) / 1000000);
            final float changeRoll = Math.abs(data.getRoll() - initData.getRoll());
            final float changePitch = Math.abs(data.getPitch() - initData.getPitch());
            final float changeYaw = Math.abs(data.getYaw() - initData.getYaw());
            // Any single axis moving more than 3 is enough. For example, roll 10 to 12.5 gives
            // 2.5, but pitch 0 to 4 gives 4, so the result is true.
            result = changeRoll > 3 || changePitch > 3 || changeYaw > 3;
            LogUtils.d(TAG, "StableRunnable isChangedAngle=" + result + ", " + "escapedMs="
                    + escapedMs + ", " + "changeRoll=" + changeRoll + ", " + "changePitch="
                    + changePitch + ", " + "changeYaw=" + changeYaw + ", " + logInfo());
        }
        return result;
    }

    /**
     * 用于监听旋转向量感应器角度值的回调，
     * 更新前后的传感器角度记录在 SensorData 中，用于计算角度差
     */
    private AttitudeListener createAttitudeListener() {
        return new AttitudeListener() {
            @Override
            public void onAttitudeUpdate(float[] euler,
                    float[] quaternion, long timestamp) {
                // The euler array is ordered pitch, roll, yaw, while the SensorData constructor
                // takes roll, pitch, yaw.
                final float pitch = euler[0];
                final float roll = euler[1];
                final float yaw = euler[2];
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "onAttitudeUpdate(): euler=" + Arrays.toString(euler)
                            + ", quaternion=" + Arrays.toString(quaternion) + ", timestamp="
                            + timestamp + ", initData=" + mInitData);
                }
                if (!mUiRefresh) {
                    return;
                }
                // Removing and reposting on every sample debounces: the runnable fires only 2000
                // ms after the last sample.
                Runnable stableRunnable = mStableRunnable;
                if (stableRunnable != null) {
                    mHandler.removeCallbacks(stableRunnable);
                } else {
                    stableRunnable = createStableRunnable();
                    mStableRunnable = stableRunnable;
                }
                // 当 SensorData 2s 没有变动时，通知注册者角度值已稳定
                mHandler.postDelayed(stableRunnable, 2000);

                for (SensorCallback callback : mCallbackList) {
                    try {
                        // The first callback to be seeded after a reset sets mInitData from this
                        // sample, and later ones copy that same baseline. So after
                        // updateSensorData, a later seeded callback's deltas equal the current
                        // angles minus the baseline, and the first one's deltas are zero.
                        SensorData data = mDataMap.computeIfAbsent(callback, key -> {
                            SensorData initData = mInitData;
                            if (initData == null) {
                                initData = new SensorData(roll, pitch, yaw, quaternion, timestamp);
                                mInitData = initData;
                            }
                            // 创建副本
                            return new SensorData(initData.getRoll(), initData.getPitch(),
                                    initData.getYaw(), initData.getQuaternion(),
                                    initData.getTimestamp());
                        });
                        // The data is updated before the callback sees it, so onAngleUpdate always
                        // gets the current sample.
                        updateSensorData(data, pitch, roll, yaw, quaternion, timestamp);
                        callback.onAngleUpdate(data);
                    } catch(Exception e){
                        LogUtils.e(TAG, "onAttitudeUpdate(): ", e);
                    }
                }
            }

            /**
             * 将新的角度数据更新到 SensorData 中
             */
            private void updateSensorData(SensorData data,
                    float pitch, float roll, float yaw,
                    float[] quaternion, long timestamp) {
                // Deltas must be taken before the setters overwrite the old angles. For example,
                // previous roll 5 and new roll 7.5 give deltaRoll 2.5.
                data.setDeltaRoll(roll - data.getRoll());
                data.setDeltaPitch(pitch - data.getPitch());
                data.setDeltaYaw(yaw - data.getYaw());

                data.setRoll(roll);
                data.setPitch(pitch);
                data.setYaw(yaw);
                // The caller's array is stored as given.
                data.setQuaternion(quaternion);
                data.setTimestamp(timestamp);
            }

        };
    }

    /**
     * 初始化传感器配置
     */
    private void initSensorConfig() {
        // These defaults match the fallback values that the SensorAngleUtils getters return.
        setSensorConfig(SensorManager.SENSOR_DELAY_GAME,
                66629, 1,
                3, 0, 30);
    }

    /**
     * 设置 mSensorConfig，
     * 参数小于 0 时不修改对应配置
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorMode, int sensorAngle,
            int sensorAxis, int sensorUiFps) {
        // A negative argument leaves that setting unchanged, so setSensorConfig(-1, -1, -1, -1,
        // -1, 60) changes only the fps. The log prints the raw arguments, negatives included.
        if (sensorDelay >= 0) {
            mSensorConfig.setSensorDelay(sensorDelay);
        }
        if (sensorType >= 0) {
            mSensorConfig.setSensorType(sensorType);
        }
        if (sensorMode >= 0) {
            mSensorConfig.setSensorMode(sensorMode);
        }
        if (sensorAngle >= 0) {
            mSensorConfig.setSensorAngle(sensorAngle);
        }
        if (sensorAxis >= 0) {
            mSensorConfig.setSensorAxis(sensorAxis);
        }
        if (sensorUiFps >= 0) {
            mSensorConfig.setSensorUiFps(sensorUiFps);
        }
        LogUtils.d(TAG, "setSensorConfig(): delay=" + sensorDelay + ", type=" + sensorType
                + ", mode=" + sensorMode + ", angle=" + sensorAngle + ", axis=" + sensorAxis
                + ", fps=" + sensorUiFps);
    }

    /**
     * 注册 SensorCallback，
     * 注册的个数为 0，创建 SensorAngleCalculator，实时接收传感器角度变化的回调，
     * 后续注册只加入 mCallbackList
     */
    public void registerCallback(Context context, SensorCallback callback) {
        // The application context is used, so the calculator never holds an Activity, where one
        // can be derived.
        Context appLicationContext = SensorAngleUtils.getAppLicationContext(context);
        if (appLicationContext == null || callback == null) {
            LogUtils.e(TAG, "registerCallback(): invalid data, context=" + context
                    + ", appContext=" + appLicationContext + ", callback=" + callback + ", "
                    + logInfo());
            return;
        }
        // Debug settings are read and the calculator started only when no callback is registered.
        // If start returns early because the sensor is disabled or power saving is on, the
        // callback is still added but gets no samples.
        if (mCallbackList.isEmpty()) {
            if (SensorAngleUtils.debugSensor(appLicationContext)) {
                updateDebugSensorConfig(appLicationContext);
            }
            startCalculator(appLicationContext, mSensorConfig, "registerCallback");
        }
        // Duplicates are ignored, so each callback appears once.
        if (mCallbackList.contains(callback)) {
            return;
        }
        LogUtils.d(TAG, "registerCallback(): context=" + context + ", appContext="
                + appLicationContext + ", callback=" + callback + ", " + logInfo());
        mCallbackList.add(callback);
    }

    /**
     * 取消注册 SensorCallback，
     * callbackList 为空时，停止 SensorAngleCalculator，
     * 角度获取结束，资源释放
     */
    public void unregisterCallback(Context context, SensorCallback callback) {
        if (callback == null) {
            return;
        }
        // Any SensorData is dropped even when the callback was not registered.
        boolean result = mCallbackList.remove(callback);
        mDataMap.remove(callback);
        if (!result) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "unregisterCallback(): result false");
            }
            return;
        }
        LogUtils.d(TAG, "unregisterCallback(): context=" + context + ", callback=" + callback
                + ", " + logInfo());
        // When the last callback leaves, GPU suppression is released, the calculator stops and the
        // pending stable notification is cancelled. Nulling the runnable means a new one is built
        // next time.
        if (mCallbackList.isEmpty()) {
            resetViewRootImplSuppressedGpuFreq();
            stopCalculator("unregisterCallback");
            if (mStableRunnable != null) {
                mHandler.removeCallbacks(mStableRunnable);
                mStableRunnable = null;
            }
        }
    }

    /**
     * The context is only logged. Callbacks are removed without receiving onAngleStable.
     */
    public void clearAllCallback(Context context) {
        LogUtils.i(TAG, "clearAllCallback(): context=" + context + ", " + logInfo());
        mCallbackList.clear();
        mDataMap.clear();
        resetViewRootImplSuppressedGpuFreq();
        stopCalculator("clearAllCallback");
        if (mStableRunnable != null) {
            mHandler.removeCallbacks(mStableRunnable);
            mStableRunnable = null;
        }
    }

    /**
     * The pending posting is removed first so the runnable runs once, immediately, against the
     * current mInitData.
     */
    public void resetStableAngle() {
        LogUtils.d(TAG, "resetStableAngle(): " + logInfo());
        Runnable stableRunnable = mStableRunnable;
        if (stableRunnable != null) {
            mHandler.removeCallbacks(stableRunnable);
        } else {
            stableRunnable = createStableRunnable();
            mStableRunnable = stableRunnable;
        }
        // 立即通知
        mHandler.post(stableRunnable);
    }

    /**
     * 调用 viewRootImpl 的隐藏方法 setMaterialSuppressedGpuFreq()，
     * 降低动画资源使用
     */
    public void setMaterialSuppressedGpuFreq(View view, boolean suppressed) {
        if (view == null) {
            LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): view is null");
            return;
        }
        // 使用同步锁防止并发问题
        synchronized (mLock) {
            Object viewRootImpl = null;
            try {
                viewRootImpl = view.getViewRootImpl();
            } catch (Throwable e) {
                // 隐藏接口无法直接调用时，通过反射获取
                viewRootImpl = ReflectUtils.invokeMethod(view, "getViewRootImpl", null, null);
            }
            if (viewRootImpl == null) {
                LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl is null");
                return;
            }
            if (mViewRootImplRefMap == null) {
                mViewRootImplRefMap = new WeakHashMap<>();
            }
            // 抑制的超时时间
            final int times = suppressed ? 20000 : 0;
            // The view root is called only when the cached state differs, so a second call with
            // the same flag does nothing.
            if (mViewRootImplRefMap.containsKey(viewRootImpl)) {
                final boolean result = mViewRootImplRefMap.get(viewRootImpl);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): cache suppressed=" + result
                            + ", suppress=" + suppressed);
                }
                if (result != suppressed) {
                    SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, suppressed, times);
                    mViewRootImplRefMap.put(viewRootImpl, suppressed);
                }
            } else {
                if (SensorAngleUtils.logDebug) {
                    com.vivo.fastrenderengine.utils.LogUtils.d(TAG,
                            "setMaterialSuppressedGpuFreq(): suppress=" + suppressed);
                }
                SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, suppressed, times);
                mViewRootImplRefMap.put(viewRootImpl, suppressed);
            }
        }
    }

    /**
     * mViewRootImplRefMap 置 null 前，将各 viewRootImpl 的
     * GPU 频率抑制设为 false
     */
    private void resetViewRootImplSuppressedGpuFreq() {
        synchronized (mLock) {
            if (mViewRootImplRefMap == null) {
                LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): null");
                return;
            }
            LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): " + mViewRootImplRefMap.size());
            // Each tracked view root is sent false with timeout 0. The map is then discarded, and
            // the next suppression call recreates it.
            for (Object viewRootImpl : mViewRootImplRefMap.keySet()) {
                SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, false, 0);
            }
            mViewRootImplRefMap.clear();
            mViewRootImplRefMap = null;
        }
    }

    /**
     * 开始 SensorAngleCalculator，设置监听，并在执行一分钟后，
     * 自动清理 SensorAngleManager
     */
    private void startCalculator(Context context, SensorConfig config, String from) {
        // Returning early here leaves no calculator running and no timeout posted.
        if (SensorAngleUtils.isSensorDisable(context)) {
            LogUtils.i(TAG, "startCalculator(): from " + from + ", return by sensor disabled!");
            return;
        }
        if (SensorAngleUtils.isPowerSaveMode(context)) {
            LogUtils.i(TAG, "startCalculator(): from " + from + ", return by PowerSaveMode!");
            return;
        }
        mUiRefresh = SensorAngleUtils.getSensorUiRefresh(context);
        LogUtils.i(TAG, "startCalculator(): mUiRefresh=" + mUiRefresh
                + ", mCalculator=" + mCalculator);
        // 重置初始角度数据
        mInitData = null;
        synchronized (mLock) {
            // The calculator is reused until stopCalculator nulls it, and its listener is attached
            // once per instance.
            if (mCalculator == null) {
                mCalculator = new SensorAngleCalculator();
                mCalculator.setListener(createAttitudeListener());
            }
            mCalculator.start(context, config);
            // Removing any earlier posting keeps a single timeout pending, 60 s after the latest
            // start.
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            } else {
                // On timeout, the stable runnable is posted first and clearAllCallback is posted
                // after it on the same handler, so callbacks get onAngleStable before being
                // removed.
                mTimeoutRunnable = () -> {
                    LogUtils.i(TAG, "startCalculator(): timeout");
                    resetStableAngle();
                    mHandler.post(() -> clearAllCallback(null));
                };
            }
            // 等待 1 分钟后自动销毁
            mHandler.postDelayed(mTimeoutRunnable, 60 * 1000);
        }
    }

    /**
     * 关闭并释放 SensorAngleCalculator 资源
     */
    private void stopCalculator(String from) {
        LogUtils.i(TAG, "stopCalculator(): from " + from + ", mCalculator=" + mCalculator);
        // Cleared outside the lock, matching startCalculator.
        mInitData = null;
        synchronized (mLock) {
            if (mCalculator != null) {
                mCalculator.stop();
                mCalculator = null;
            }
            // The timeout runnable is cancelled but kept, and startCalculator reuses it.
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
        }
    }

    /**
     * 关键参数打印
     */
    private String logInfo() {
        // The hash code tells the singleton instance apart in logs.
        return "callbackList.size=" + mCallbackList.size() + ", hashCode=" + hashCode();
    }

    /**
     * Any exception is logged, and the settings applied before it stay in place.
     */
    private void updateDebugSensorConfig(Context context) {
        try {
            setSensorConfig(SensorAngleUtils.getSensorDelay(context),
                    SensorAngleUtils.getSensorType(context),
                    SensorAngleUtils.getSensorMode(context),
                    SensorAngleUtils.getSensorAngle(context),
                    SensorAngleUtils.getSensorAxis(context),
                    SensorAngleUtils.getSensorUiFps(context));
        } catch (Exception e) {
            LogUtils.e(TAG, "updateDebugSensorConfig(): ", e);
        }
    }

    /**
     * onAngleUpdate runs for every sample while mUiRefresh is true. onAngleStable runs when
     * updates stop and the angle moved.
     */
    public interface SensorCallback {
        /**
         * 当 SensorAngleManager 返回角度时，将实时调用这里。
         * <p>
         * Invoke here when {@link SensorAngleManager} returns angle.
         * </p>
         */
        void onAngleUpdate(SensorData data);

        /**
         * The default false keeps the callback's accumulated data. Returning true drops it, so its
         * next sample restarts from a new baseline.
         */
        default boolean onAngleStable(SensorData data) {
            return false;
        }
    }
}
