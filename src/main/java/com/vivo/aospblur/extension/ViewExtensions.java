/*
 * Obtains a BackgroundBlurDrawable for a view in two reflective steps: it first fetches the view's
 * ViewRootImpl through View.getViewRootImpl, then calls that root's createBackgroundBlurDrawable.
 */
package com.vivo.aospblur.extension;

import android.view.View;
import android.view.ViewRootImpl;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;

public class ViewExtensions {
    private static final String TAG = "ViewExtensions";
    public static BackgroundBlurDrawable createBackgroundBlurDrawable(View view) {
        BackgroundBlurDrawable dra = null;
        try {
            Method getViewRootImplMethod = Class.forName("android.view.View").getDeclaredMethod("getViewRootImpl");
            getViewRootImplMethod.setAccessible(true);
            ViewRootImpl viewRootImpl = (ViewRootImpl) getViewRootImplMethod.invoke(view);
            // A null root skips the second call, and together with any caught reflection error
            // this makes null an ordinary return value that callers must check.
            if (viewRootImpl != null) {
                Method method = ViewRootImpl.class.getDeclaredMethod("createBackgroundBlurDrawable");
                method.setAccessible(true);
                dra = (BackgroundBlurDrawable) method.invoke(viewRootImpl);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "reflect createBackgroundBlurDrawable occur error,e=" + e);
        }
        return dra;
    }

}
