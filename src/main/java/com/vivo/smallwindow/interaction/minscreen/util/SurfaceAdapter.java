/*
 * Wraps a reflectively created android.view.Surface that can be filled from a SurfaceControl and
 * then returned as a plain Surface. The constructor reads MinScreenUtil.hasSurfaceControl() once.
 * When that flag is false, no surface is held, getSurface returns null and copyFrom and release do
 * nothing.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.view.Surface;

import vivo.util.VLog;

public class SurfaceAdapter {
    public static final String SURFACE_CLASS = "android.view.Surface";
    public static final String SURFACE_CONTROL_CLASS = "android.view.SurfaceControl";
    private Object mSurface = null;
    private boolean mHasSurfaceControl = false;

    public SurfaceAdapter() {
        mHasSurfaceControl = MinScreenUtil.hasSurfaceControl();
        if (mHasSurfaceControl) {
            mSurface = MinScreenUtil.createObject(SURFACE_CLASS, new Class[]{}, new Object[]{});
        }
    }

    public void copyFrom(Object surfaceControl) {
        if (mHasSurfaceControl) {
            // The SurfaceControl class is looked up on every call because the reflective copyFrom
            // needs it as its parameter type; if the lookup gives null, the failure is logged and
            // no copy is made.
            Class surfaceControlClass = MinScreenUtil.getClass(SURFACE_CONTROL_CLASS);
            if(surfaceControlClass == null){
                VLog.e("SurfaceAdapter", "copyForm fail");
                return;
            }
            MinScreenUtil.invokeMethod(mSurface, "copyFrom", new Class[]{surfaceControlClass},
                    new Object[]{surfaceControl});
        }
    }

    public Surface getSurface() {
        if (mHasSurfaceControl) {
            return (Surface) mSurface;
        }
        return null;
    }

    public void release() {
        if (mHasSurfaceControl) {
            MinScreenUtil.invokeMethod(mSurface, "release", new Class[]{}, new Object[]{});
            // Cleared after release, so getSurface returns null from then on.
            mSurface = null;
        }
    }
}
