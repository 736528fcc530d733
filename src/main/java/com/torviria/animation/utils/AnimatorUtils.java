/*
 * Helpers shared by the animation code: they pick a TypeEvaluator for a boxed numeric start value
 * and derive a per-frame time cap from the display refresh rate. A Context is held only through a
 * static weak reference, which setContext sets or getContext fills from a View or Window target.
 * getMaxDeltaTimeSec reads that Context and queries the display only when FPS_STAGGER_TIME ms of
 * uptime have passed since the last query. Otherwise it returns the cached sMaxDeltaTimeSec.
 */
package com.torviria.animation.utils;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import com.torviria.animation.evaluators.ByteEvaluator;
import com.torviria.animation.evaluators.DoubleEvaluator;
import com.torviria.animation.evaluators.LongEvaluator;
import com.torviria.animation.evaluators.ShortEvaluator;

import java.lang.ref.WeakReference;

/**
 * 动画工具类
 **/
public class AnimatorUtils {
    private static final String TAG = "AnimatorUtils";

    /**
     * 是否支持的类型 只支持int，float， short，double，long，byte
     */
    public static boolean isBasicType(Object value) {
        // Accepts exactly the six boxed types that getEvaluatorByClass maps to an evaluator, so a
        // true result means that method returns non-null; null or any other type, such as
        // Character, gives false.
        boolean canEval = false;
        if (value instanceof Float) {
            canEval = true;
        } else if (value instanceof Integer) {
            canEval = true;
        } else if (value instanceof Short) {
            canEval = true;
        } else if (value instanceof Double) {
            canEval = true;
        } else if (value instanceof Long) {
            canEval = true;
        } else if (value instanceof Byte) {
            canEval = true;
        }else {
            // Logged at info level, so it only appears when LogKit's important-log switch is on.
            LogKit.i(TAG, "None Basic type");
        }

        return canEval;
    }

    /**
     * 根据类型获取其估值器
     *
     * @param value 起始值，比如 param1
     * @return 对应的估值器，类型不支持时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <V> TypeEvaluator getEvaluatorByClass(V value) {
        // A new evaluator is built on each call, chosen by the runtime type of value: Integer 5
        // gets an IntEvaluator, and null falls through to the log and a null return.
        TypeEvaluator typeEvaluator = null;
        if (value instanceof Float) {
            typeEvaluator = new FloatEvaluator();
        } else if (value instanceof Integer) {
            typeEvaluator = new IntEvaluator();
        } else if (value instanceof Short) {
            typeEvaluator = new ShortEvaluator();
        } else if (value instanceof Double) {
            typeEvaluator = new DoubleEvaluator();
        } else if (value instanceof Long) {
            typeEvaluator = new LongEvaluator();
        } else if (value instanceof Byte) {
            typeEvaluator = new ByteEvaluator();
        } else {
            LogKit.i(TAG, "None Evaluator");
        }

        return typeEvaluator;
    }

    /**
     * Static and shared by all callers; a cleared referent counts as unset in getContext and as no
     * Context in getMaxDeltaTimeSec.
     */
    public static WeakReference<Context> mContextWeakReference;

    /**
     * Stores rather than returns a Context, and only while no live one is held, so the first View
     * or Window seen wins until its Context is collected; other target types and null are ignored.
     */
    public static void getContext(Object target) {
        if (target == null) {
            return;
        }
        if (mContextWeakReference != null && mContextWeakReference.get() != null) {
            return;
        }
        Context context = null;
        if (target instanceof View) {
            context = ((View) target).getContext();
        } else if (target instanceof Window) {
            context = ((Window) target).getContext();
        }
        if (context != null) {
            setContext(context);
        }
    }

    /**
     * Overwrites unconditionally, so an explicit call replaces any Context already held, unlike
     * getContext.
     */
    public static void setContext(Context context) {
        LogKit.d(TAG, "setContext");
        mContextWeakReference = new WeakReference<>(context);
    }

    /**
     * Cached result of getMaxDeltaTimeSec; starts at the 60 Hz value and is returned unchanged
     * when no Context is held or the query interval has not elapsed.
     */
    public static double sMaxDeltaTimeSec = 16.6;

    /**
     * Uptime of the last display query; 0 until the first one.
     */
    public static long sLastGetTime = 0;

    public static final long FPS_STAGGER_TIME = 10000;

    public static double getMaxDeltaTimeSec() {
        LogKit.d(TAG, "getMaxDeltaTimeSec");
        if (null == mContextWeakReference) {
            LogKit.d(TAG, "null == mContextWeakReference");
            return sMaxDeltaTimeSec;
        }
        Context ctx = mContextWeakReference.get();
        if (null == ctx) {
            LogKit.d(TAG, "null == context");
            return sMaxDeltaTimeSec;
        }
        long now = SystemClock.uptimeMillis();
        // With sLastGetTime at 0 the first query waits until uptime reaches 10000 ms; after a
        // query at 50000 ms, calls up to 59999 ms reuse the cache and 60000 queries again.
        if (now - sLastGetTime < FPS_STAGGER_TIME) {
            return sMaxDeltaTimeSec;
        }
        // Stamped before the display query, so the next interval is measured from this call.
        sLastGetTime = now;
        int rate = VivoUtils.getRefreshRate(ctx);
        // Each case stores 1000 divided by the bucketed rate, truncated to one decimal: 120 gives
        // 8.33, stored as 8.3. A rate getRefreshRate passes through unbucketed, such as 165 or 10,
        // falls to the 60 Hz value.
        switch (rate) {
            case 30:
                sMaxDeltaTimeSec = 33.3;
                break;
            case 60:
                sMaxDeltaTimeSec = 16.6;
                break;
            case 72:
                sMaxDeltaTimeSec = 13.8;
                break;
            case 90:
                sMaxDeltaTimeSec = 11.1;
                break;
            case 120:
                sMaxDeltaTimeSec = 8.3;
                break;
            case 144:
                sMaxDeltaTimeSec = 6.9;
                break;
            default:
                sMaxDeltaTimeSec = 16.6;
                break;
        }
        LogKit.d(TAG, "MAX_DELTA_TIME_SEC=" + sMaxDeltaTimeSec);
        return sMaxDeltaTimeSec;
    }
}
