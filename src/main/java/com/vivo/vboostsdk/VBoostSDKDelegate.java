/*
 * Runs SDK initialization and tracks it in a shared state code: 3001 before init, 3000 while init
 * runs, 3002 after success, and 3003 when the service binder is absent. Each init outcome is
 * reported to the optional callback as a code and message while the class lock is held.
 */
package com.vivo.vboostsdk;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class VBoostSDKDelegate {

    public VBoostSDKDelegate() {
    }

    public static volatile VBoostSDKDelegate instance;
    /**
     * CallbackBinder reads this without the lock and dispatches events only in state 3002.
     */
    public static final AtomicInteger state = new AtomicInteger(3001);
    public static Application application;

    public static VBoostSDKDelegate getInstance() {
        if (instance == null) {
            synchronized (VBoostSDKDelegate.class) {
                if (instance == null) {
                    instance = new VBoostSDKDelegate();
                }
            }
        }
        return instance;
    }

    public static void initWithHandler(Application application, Handler handler, OnVBoostCallback callback) {
        // Returns at once; init, and so the callback, runs on the handler's thread.
        handler.post(() -> init(application, callback));
    }

    public static void init(Application app, OnVBoostCallback callback) {
        // A null app reports 3004 and leaves the state unchanged, so init can be retried.
        if (app == null) {
            String errMsg = ResultMessages.getMessage(3004);
            Log.e(LogUtils.logTag("VBoostSDKDelegate"), errMsg);
            if (callback != null) {
                callback.onCallback(3004, errMsg, null);
            }
            return;
        }
        synchronized (VBoostSDKDelegate.class) {
            if (state.get() == 3002) {
                String errMsg = ResultMessages.getMessage(3002);
                Log.w(LogUtils.logTag("VBoostSDKDelegate"), errMsg);
                if (callback != null) {
                    callback.onCallback(3002, errMsg, null);
                }
                return;
            }
            // State 3003 falls through here, so init can run again after the service was not
            // found.
            if (state.get() == 3000) {
                String errMsg = ResultMessages.getMessage(3000);
                Log.w(LogUtils.logTag("VBoostSDKDelegate"), errMsg);
                if (callback != null) {
                    callback.onCallback(3000, errMsg, null);
                }
                return;
            }
            state.set(3000);
            application = app;
            // The binder is looked up once, when the proxy singleton is built, so a retry reuses
            // that earlier lookup result.
            if (VBoostServiceProxy.getInstance().binder != null) {
                state.set(3002);
                if (callback != null) {
                    // Success reports code 0 together with the 3002 message.
                    callback.onCallback(0, ResultMessages.getMessage(3002), null);
                }
            } else {
                state.set(3003);
                String errMsg = ResultMessages.getMessage(-1);
                Log.w(LogUtils.logTag("VBoostSDKDelegate"), errMsg);
                if (callback != null) {
                    callback.onCallback(-1, errMsg, null);
                }
            }
        }
    }
}
