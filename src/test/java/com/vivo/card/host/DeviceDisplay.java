package com.vivo.card.host;

import android.content.res.Resources;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The device's window manager service as the card reads it: Robolectric's answers 0 for the
 * display's initial density (getInitialDisplayDensity), which a device sets at boot. This wraps it
 * to answer the display's density; every other call goes to Robolectric's.
 */
public final class DeviceDisplay {
    private DeviceDisplay() {
    }

    public static void install() {
        IWindowManager service = WindowManagerGlobal.getWindowManagerService();
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        Object device = Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[]{IWindowManager.class},
                (proxy, method, args) -> "getInitialDisplayDensity".equals(method.getName())
                        ? densityDpi : method.invoke(service, args));
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", device);
    }
}
