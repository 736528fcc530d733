/*
 * Holds one process-wide instance that forwards tracing and blur requests to the Trace and Blur
 * implementations passed to its setters. Until an implementation is set, or after it is set to
 * null, trace calls do nothing and blur calls return null, so callers need no null checks of their
 * own.
 */
package com.vivo.card.common.proxy;

import android.graphics.Bitmap;

public class Proxy {
    private static Proxy sInstance;

    private Trace mTrace;
    private Blur mBlur;

    public static Proxy getInstance() {
        // Once the instance exists it is returned without locking; the second null check inside
        // the lock keeps two first callers from creating two instances.
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (Proxy.class) {
            if (sInstance == null) {
                sInstance = new Proxy();
            }
        }

        return sInstance;
    }

    public void setTrace(Trace trace) {
        mTrace = trace;
    }

    public void traceBegin(long traceTag, String methodName) {
        if (mTrace != null) {
            mTrace.traceBegin(traceTag, methodName);
        }
    }

    public void traceEnd(long traceTag) {
        if (mTrace != null) {
            mTrace.traceEnd(traceTag);
        }
    }

    public void setBlur(Blur blur) {
        mBlur = blur;
    }

    public Bitmap doBlurWindow(int blurExpectingWidth, int blurExpectingHeight, float ratio, int blurType) {
        if (mBlur != null) {
            return mBlur.doBlurWindow(blurExpectingWidth, blurExpectingHeight, ratio, blurType);
        }
        return null;
    }

    public Bitmap doBlurBitmap(Bitmap bitmap, int blurRadius) {
        if (mBlur != null) {
            return mBlur.doBlurBitmap(bitmap, blurRadius);
        }
        return null;
    }
}
