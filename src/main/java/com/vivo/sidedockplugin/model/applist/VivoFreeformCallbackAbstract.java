/*
 * Binder stub for the freeform (small-window) callback interface in which every callback has an
 * empty body, so an instance ignores all events and a subclass overrides only the ones it needs.
 */
package com.vivo.sidedockplugin.model.applist;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.card.common.utils.LogUtils;

import java.util.List;

import vivo.app.vivofreeform.IVivoFreeformCallback;
import vivo.app.vivofreeform.VivoFreeformTaskInfo;

public class VivoFreeformCallbackAbstract extends IVivoFreeformCallback.Stub {
    private static final String TAG = "VivoFreeformCallbackAbstract";

    /**
     * Only logs its creation; the stub holds no state.
     */
    public VivoFreeformCallbackAbstract() {
        LogUtils.i(TAG, "VivoFreeformCallbackAbstract,constructor");
    }

    /**
     * Each method declares RemoteException as the interface requires, but these empty bodies never
     * throw.
     */
    @Override
    public void onVivoFreeformPersistenceMapChanged(List<Bundle> vivoFreeformTaskList) throws RemoteException {

    }

    @Override
    public void onVivoFreeformStateChanged(int state, VivoFreeformTaskInfo vivoFreeformTaskInfo) throws RemoteException {

    }

    @Override
    public void onVivoFreeformAdded(boolean xSpaceApp, int taskId) throws RemoteException {

    }

    @Override
    public void onVivoFreeformRemoved(boolean xSpaceApp, int taskId) throws RemoteException {

    }

    @Override
    public void onMovableIconShowOrHideDescriptions(boolean shownOrHidden) throws RemoteException {

    }

    @Override
    public void notifyVivoFreeFormMinimizeStatus(Bundle bundle) throws RemoteException {

    }

    /**
     * Receives a number as an argument and ignores it.
     */
    @Override
    public void getMaxVivoFreeformNum(int num) throws RemoteException {

    }

    @Override
    public void onVivoFreeformFocusChanged(int taskId) throws RemoteException {

    }

    @Override
    public void onVivoFreeformMinimized(ComponentName componentName, int floatButtonLockState, int taskId) throws RemoteException {

    }

    @Override
    public void onVivoFreeformUnMinimized(int taskId) throws RemoteException {

    }

}
