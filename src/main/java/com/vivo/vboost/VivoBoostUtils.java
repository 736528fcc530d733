/*
 * Calls a platform performance manager through reflection. The constructor looks up the class,
 * creates one instance and resolves its acquire and release methods once. Both public methods
 * return silently if any of that failed. Access goes through a lazily created singleton.
 */
package com.vivo.vboost;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class VivoBoostUtils {
    public static final String TAG = "VivoBoostUtils";

    /**
     * Static int arrays in the form that perfLockAcquire's list parameter takes.
     */
    public static int[] BOOST_PARAMVAL_ALL_CORES = {0x40c00000, 0xfff, 0x40804000, 0xfff, 0x40804100, 0xfff, 0x40804200, 0xfff
            , 0x40800000, 0xfff, 0x40800100, 0xfff, 0x40800200, 0xfff};
    public static int[] BOOST_GPU_FRE_LEVEL = {0x42804000, 0x0};

    private static volatile VivoBoostUtils sInstance;
    private Object mBoostInstance = null;
    private Constructor<?> mConstructor = null;
    // Resolved via reflection from VivoPerfManager
    private Method perfLockAcquireMethod;
    private Method perfLockReleaseMethod;

    public static VivoBoostUtils getInstance() {
        if (sInstance == null) {
            synchronized (VivoBoostUtils.class) {
                if (sInstance == null) {
                    sInstance = new VivoBoostUtils();
                }
            }
        }
        return sInstance;
    }

    private VivoBoostUtils() {
        LogUtils.d(TAG, "new VivoBoostUtils");
        // Any lookup or construction failure is caught and logged, leaving the instance or a
        // method null so that later calls do nothing.
        try {
            Class<?> mClass = Class.forName("com.vivo.framework.vperf.VivoPerfManager");
            mConstructor = mClass.getConstructor();
            mBoostInstance = mConstructor.newInstance();
            perfLockAcquireMethod = mClass.getMethod("perfLockAcquire", int.class, int[].class);
            perfLockReleaseMethod = mClass.getMethod("perfLockRelease");
            LogUtils.d(TAG, "init VivoBoostUtils success");
        } catch (Exception e) {
            LogUtils.e(TAG, "new VivoBoostUtils failed : " + e);
        }
    }

    public void perfLockAcquire(int handle, int... list) {
        if (mBoostInstance == null || perfLockAcquireMethod == null) {
            return;
        }
        try {
            // The varargs arrive as one int[] argument, matching the resolved (int, int[])
            // signature; the returned code is only logged.
            Object result = perfLockAcquireMethod.invoke(mBoostInstance, handle, list);
            LogUtils.w(TAG, "perfLockAcquire result, code: " + result);
        } catch (Exception e) {
            LogUtils.e(TAG, "perfLockAcquire method invoke failed!" + e);
        }
    }

    public void perfLockRelease() {
        if (mBoostInstance == null || perfLockReleaseMethod == null) {
            return;
        }
        try {
            // Called with no arguments, matching the resolved perfLockRelease(); failures are
            // logged, not thrown.
            perfLockReleaseMethod.invoke(mBoostInstance);
        } catch (Exception e) {
            LogUtils.e(TAG, "perfLockRelease method invoke failed!" + e);
        }
    }
}
