/*
 * Binder stub implementing IActivityObserverCompat with empty activityResumed and activityPaused
 * bodies; it is the type that ActivityMonitorHelper.registerActivityObserverCompat accepts.
 */
package com.vivo.card.utils;

import android.content.ComponentName;
import android.os.RemoteException;

import vivo.accessibilityenhance.IActivityObserverCompat;

public class ActivityObserverCompat extends IActivityObserverCompat.Stub {


    @Override
    public void activityResumed(int pid, int uid, ComponentName component) throws RemoteException {
    }


    @Override
    public void activityPaused(int pid, int uid, ComponentName component) throws RemoteException {
    }


}
