/*
 * Holds two process-wide Context references in static fields with no synchronization.
 * getOriginContext falls back to the perf context when no origin is set, and returns null if
 * neither has been set.
 */
package com.vivo.card;

import android.content.Context;

public class CardPerfContext {
    private static Context mOriginContext;
    private static Context mPerfContext;

    public static Context getOriginContext() {
        Context context = mOriginContext;
        return context == null ? mPerfContext : context;
    }

    public static void setOriginContext(Context context) {
        mOriginContext = context;
    }

    public static void setPerfContext(Context context) {
        mPerfContext = context;
    }

    public static Context getPerfContext() {
        return mPerfContext;
    }
}
