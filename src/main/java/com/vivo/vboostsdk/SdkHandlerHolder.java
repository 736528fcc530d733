/*
 * Starts a background HandlerThread and keeps a Handler on its looper; CallbackBinder creates the
 * shared instance lazily.
 */
package com.vivo.vboostsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class SdkHandlerHolder {
    public final Handler handler;

    public SdkHandlerHolder() {
        HandlerThread handlerThread = new HandlerThread("VBoostSDKThread");
        handlerThread.start();
        // getLooper blocks until the thread has prepared its looper.
        Looper looper = handlerThread.getLooper();
        this.handler = new Handler(looper);
    }

    public static volatile SdkHandlerHolder instance;
}
