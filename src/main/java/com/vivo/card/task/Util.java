/*
 * Static helpers that reach hidden system services by reflection and linearly interpolate
 * rectangles.
 */
package com.vivo.card.task;

import android.graphics.RectF;
import android.os.IBinder;

import java.lang.reflect.Method;

class Util {

    /**
     * Calls the hidden ServiceManager.getService by reflection. The class object is passed as the
     * receiver, which a static method ignores. Any lookup failure is thrown to the caller.
     */
    public static IBinder getRemoteService(String service) throws Exception {
        Class<?> sm = Class.forName("android.os.ServiceManager");
        Method getService = sm.getMethod("getService", String.class);
        IBinder binder = (IBinder) getService.invoke(sm, service);
        return binder;
    }

    /**
     * Loads the nested Stub class of the named interface and calls its static asInterface to wrap
     * the binder in a proxy.
     */
    public static Object getLocalInterface(String interfaceName, IBinder binder) throws Exception {
        Class<?> interfaceClass = Class.forName(interfaceName + "$Stub");
        // Get the asInterface method
        Method asInterfaceMethod = interfaceClass.getDeclaredMethod("asInterface", IBinder.class);
        // Invoke the asInterface method
        return asInterfaceMethod.invoke(null, binder);
    }

    /**
     * Interpolates each edge separately and writes into out. Progress 0 gives start and progress 1
     * gives end.
     */
    public static void mapRectF(RectF out, RectF start, RectF end, float progress) {
        out.left = mapRange(progress, start.left, end.left);
        out.top = mapRange(progress, start.top, end.top);
        out.right = mapRange(progress, start.right, end.right);
        out.bottom = mapRange(progress, start.bottom, end.bottom);
    }

    private static float mapRange(float value, float start, float end) {
        // Example: value 0.25, start 100, end 300 gives 100 + 200 × 0.25 = 150. Values outside 0
        // to 1 extrapolate.
        return start + ((end - start) * value);
    }
}
