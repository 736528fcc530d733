/*
 * Binder stub implementing IActivityObserver with empty activityResumed and activityPaused bodies;
 * it is the observer type accepted by ActivityMonitorHelper.registerActivityObserver.
 */
package com.vivo.card.utils;

import android.content.ComponentName;
import android.os.RemoteException;

import vivo.contentcatcher.IActivityObserver;

public class ActivityObserver extends IActivityObserver.Stub {

    @Override
    public void activityResumed(int pid, int uid, ComponentName component) throws RemoteException {
    }

    @Override
    public void activityPaused(int pid, int uid, ComponentName component) throws RemoteException {
    }

}
