/*
 * Tracks which process holds foreground activities and fans that change out to registered
 * listeners. A lazily created singleton obtains the activity manager service and registers an
 * IVivoProcessObserver for user 1 through reflection. Each foreground-activities callback is
 * forwarded to the listeners, and when activities come to the foreground it records the process
 * name that getForegroundAppName returns. release unregisters the observer and clears the
 * singleton, so a later getInstance builds and registers a fresh monitor.
 */
package com.vivo.card.common.global;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.IVivoProcessObserver;
import android.content.ComponentName;
import android.os.RemoteException;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoProcessUpdateMonitor {

    private static volatile VivoProcessUpdateMonitor sInstance = null;
    private static final String TAG = "VivoProcessUpdateMonitor";

    private IActivityManager mActivityManager = null;
    /**
     * A synchronized list, because listeners are added and removed on caller threads while the
     * observer iterates over the list from its binder callback.
     */
    private List<VivoProcessUpdateListener> mUpdateListeners = Collections.synchronizedList(
            new ArrayList<VivoProcessUpdateListener>());

    /**
     * Stays null until the first callback with foregroundActivities true, and is not cleared when
     * a process loses its foreground activities, so it holds the most recent process to gain them.
     */
    private String mForegroundAppName;

    private IVivoProcessObserver mVivoProcessObserver = new IVivoProcessObserver.Stub() {
        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities,
                                                  String processName, String packageName, ComponentName cpn) throws RemoteException {
            // Iterates over a snapshot copy, so a listener that registers or unregisters during
            // the callback does not disturb the loop.
            for(VivoProcessUpdateListener listener : new ArrayList<VivoProcessUpdateListener>(mUpdateListeners)) {
                if (listener != null) {
                    listener.onForegroundActivitiesChanged(pid, uid, foregroundActivities,
                            processName, packageName, cpn);
                }
            }
            LogUtils.d(TAG, "onForegroundActivitiesChanged, foregroundActivities:" + foregroundActivities +
                    ", cpn:" + cpn);
            if (foregroundActivities) {
                mForegroundAppName = processName;
            }
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes, String processName,
                                                String packageName) throws RemoteException {

        }

        @Override
        public void onProcessDied(int pid, int uid, String processName, String packageName) throws RemoteException {

        }

        @Override
        public void onProcessCreated(int pid, int uid, String processName, String packageName) throws RemoteException {

        }
    };



    private VivoProcessUpdateMonitor() {
        mActivityManager =  ActivityManager.getService();
        // Passes 1 as the userId argument. A registration failure is only logged, which leaves the
        // monitor without updates and getForegroundAppName returning null.
        registerProcessObserver(1);
    }

    /**
     * Double-checked locking on the volatile sInstance creates one monitor and registers its
     * observer once, until release clears it.
     */
    public static VivoProcessUpdateMonitor getInstance() {
        if (sInstance == null) {
            synchronized (VivoProcessUpdateMonitor.class) {
                if (sInstance == null) {
                    sInstance = new VivoProcessUpdateMonitor();
                }
            }
        }
        return sInstance;
    }

    public void registerVivoProcessUpdateListener(VivoProcessUpdateListener listener) {
        // Duplicates are ignored, so each listener gets one call per event.
        if(!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
    }

    public void unregisterVivoProcessUpdateListener(VivoProcessUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    public String getForegroundAppName() {
        return mForegroundAppName;
    }

    private void registerProcessObserver(int userId) {
        try {
            // The method is looked up by name, so a platform without it fails here at run time,
            // and the exception is only logged.
            Method method = IActivityManager.class.getDeclaredMethod("registerVivoProcessObserver", new Class[]{IVivoProcessObserver.class, int.class});
            method.invoke(mActivityManager, mVivoProcessObserver, userId);
        } catch (Exception e) {
            LogUtils.e(TAG, "registerVivoProcessObserver, error:" + e);
        }
    }

    private void unregisterProcessObserver() {
        try {
            Method method = IActivityManager.class.getDeclaredMethod("unregisterVivoProcessObserver", new Class[]{IVivoProcessObserver.class});
            method.invoke(mActivityManager, mVivoProcessObserver);
        } catch (Exception e) {
            LogUtils.e(TAG, "unregisterVivoProcessObserver, error:" + e);
        }
    }

    public void release(){
        unregisterProcessObserver();
        sInstance = null;
    }

    public interface VivoProcessUpdateListener {
        void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities,
                                           String processName, String packageName, ComponentName cpn);
    }

}
