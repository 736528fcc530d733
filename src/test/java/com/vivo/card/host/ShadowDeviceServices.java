package com.vivo.card.host;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's ServiceManager shadow ignores addService; this one keeps what a host adds, so a
 * stand-in device service (e.g. com.vivo.vboostservice.VBoostService as "vboost") is found by
 * ServiceManager.getService. Use with @Config(shadows = ShadowDeviceServices.class).
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowDeviceServices extends ShadowServiceManager {
    private static final Map<String, IBinder> sAdded = new ConcurrentHashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        sAdded.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder service = sAdded.get(name);
        return service != null ? service : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder service = sAdded.get(name);
        return service != null ? service : ShadowServiceManager.checkService(name);
    }

    @Resetter
    public static synchronized void reset() {
        sAdded.clear();
        ShadowServiceManager.reset();
    }
}
