/*
 * Looks up a system service binder by name through reflection on the hidden
 * android.os.ServiceManager class, caching the Method after the first successful lookup.
 * Reflection failures are logged and produce null.
 */
package com.vivo.vboostsdk;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ServiceManagerDelegate {
    public Method getService;

    public ServiceManagerDelegate() {
    }

    public static volatile ServiceManagerDelegate instance;

    public static ServiceManagerDelegate getInstance() {
        if (instance == null) {
            synchronized (ServiceManagerDelegate.class) {
                if (instance == null) {
                    instance = new ServiceManagerDelegate();
                }
            }
        }
        return instance;
    }

    public final IBinder getService() {
        try {
            if (getService == null) {
                getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                // The Method is resolved on first use and resolved again on a later call if that
                // attempt failed.
                getService.setAccessible(true);
            }
            // The static method is invoked with a null receiver; a null binder from the lookup is
            // returned unchanged.
            return (IBinder) getService.invoke(null, "vboost");
        } catch (ClassNotFoundException | NoSuchMethodException
                 | InvocationTargetException | IllegalAccessException e) {
            LogUtils.logError("ServiceManagerDelegate", e);
        }
        return null;
    }
}
