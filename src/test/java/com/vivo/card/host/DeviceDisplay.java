package com.vivo.card.host;

import android.content.res.Resources;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The device's display as the card screens meet it: the window manager service answers the
 * display's initial density (Robolectric's answers 0; a device sets it at boot; every other call
 * goes to Robolectric's), and the screen is in touch mode, as when a finger opened it (so no view
 * takes the first focus and scrolls the list to itself).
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
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }
}
