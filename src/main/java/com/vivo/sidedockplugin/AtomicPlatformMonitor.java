/*
 * Tracks whether the device is in the multi-task mode, which running task holds the main stage and
 * which tasks hold the side stage, and uses that to decide how a tapped dock app is launched. A
 * singleton registers a binder callback with the activity task service by reflection and also
 * registers a settings observer. The observer keeps the mode flag current, while the callback
 * replaces the main task and the side task list from the task bundle it receives. When the mode is
 * already on at construction, the same state is seeded by querying running tasks directly. Lookup
 * methods compare app keys against these tasks, with an extra task-affinity check for listed
 * packages, and onDestroy undoes both registrations and clears the singleton.
 */
package com.vivo.sidedockplugin;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.multitask.IVivoMultiTaskCallback;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.smallwindowinteraction.SmallWindowInteractionProxy;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.UserHandlerReflection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomicPlatformMonitor {
    private static final String TAG = "AtomicPlatformMonitor";

    private static volatile AtomicPlatformMonitor sInstance;

    private static final String SETTINGS_VIVO_MULTI_WINDOW = "vivo_multi_task_mode";
    public static final String LAUNCH_APP_SOURCE_RESIDENT = "from_resident";
    public static final String LAUNCH_APP_SOURCE_ALL_BOX = "from_allbox";

    private boolean mIsInAtomicPlatform = false; //是否处在多任务模式
    private ActivityManager.RunningTaskInfo mMainApp = null; //主舞台app
    /**
     * The callback and initAtomicPlatformTasks replace this list as a whole rather than editing
     * it, so a reader that copies the reference once sees one consistent list.
     */
    private volatile ArrayList<ActivityManager.RunningTaskInfo> mAtomicWindowApps =
            new ArrayList<ActivityManager.RunningTaskInfo>(); //侧舞台app列表

    /**
     * Cached service used to register and unregister the callback; the task query method fetches
     * its own service instance instead.
     */
    private IActivityTaskManager mIatm;
    private Context mContext;

    /**
     * Bundle keys for callback data; only the all-tasks key is read in this class.
     */
    public static final String KEY_VIVO_MULTITASK_EVENT_ALL_TASKS = "all_tasks";
    public static final String KEY_VIVO_MULTITASK_EVENT_CURRENT_TASK = "current_task";

    /**
     * Event codes passed to onMultiTaskStateChanged; the entered code falls through into the
     * task-update handling.
     */
    public static final int STATE_CHANGED_EVENT_ENTERED = 600;
    public static final int STATE_CHANGED_EVENT_EXITED = 700;
    public static final int STATE_CHANGED_EVENT_TASK_ADDED = 800;
    public static final int STATE_CHANGED_EVENT_TASK_REMOVED = 900;
    public static final int STATE_CHANGED_EVENT_TASK_SWITCHED = 1000;

    public static final int WINDOWING_MODE_MULTI_TASK = 100;

    // 启动Activity的taskAffinity -> 实际运行任务的taskAffinity
    private final static Map<String, String> TASK_AFFINITY_WHITELIST = new HashMap<>();
    static {
        // Maps a launching activity's task affinity to the affinity of the task it actually runs
        // in; isSameTaskAffinity rewrites the launcher side through this map before comparing.
        TASK_AFFINITY_WHITELIST.put("cn.wps.moffice.prestar", "cn.wps.moffice_eng.lancher");
    }
    private final static List<String> PACKAGE_WHITELIST = new ArrayList<>();
    static {
        // For these packages a key match alone is not enough: the stage checks also require
        // isMatchActivity to tie the task to the package's launcher activity.
        PACKAGE_WHITELIST.add("cn.wps.moffice_eng");
    }

    /**
     * Re-reads the setting on every change, so the flag follows it: a value of 1 means the mode is
     * on, and any other value means off.
     */
    private ContentObserver mAtomicPlatformObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.e(TAG, "AtomicPlatformObserver on change");
            mIsInAtomicPlatform = (getVivoMultiTaskState(mContext) == 1);
        }
    };

    /**
     * Receives mode events from the task service once registered and rebuilds the main and side
     * task state from each event's task list.
     */
    private IVivoMultiTaskCallback mCallbackStub = new IVivoMultiTaskCallback.Stub() {
        @Override
        public void onMultiTaskStateChanged(int eventType, Bundle data) throws RemoteException {
            LogUtils.i(TAG, "onMultiTaskStateChanged,"+"type = "+eventType);
            // A null bundle returns before any state changes, so the previous main app and side
            // list stay as they were.
            if (data == null) {
                LogUtils.i(TAG, "onMultiTaskStateChanged , data is null");
                return;
            }
            switch (eventType) {
                case STATE_CHANGED_EVENT_ENTERED:
                    // Entering the mode first passes an empty, non-clone key with index 0 to the
                    // hotseat list, then falls through with no break so the task lists are rebuilt
                    // as for the other task events.
                    HotseatAppList.getInstance().replaceCurrectApp(new SideDockAppBean.AppKey("", false), 0, true);
                case STATE_CHANGED_EVENT_TASK_ADDED:
                case STATE_CHANGED_EVENT_TASK_REMOVED:
                case STATE_CHANGED_EVENT_TASK_SWITCHED:
                    // The list is read as ordered: index 0 is the main stage task and every later
                    // entry is a side stage task. For example, three tasks give one main app and a
                    // two-entry side list.
                    ArrayList<ActivityManager.RunningTaskInfo> task = data.getParcelableArrayList(KEY_VIVO_MULTITASK_EVENT_ALL_TASKS);
                    mMainApp = task.get(0);
                    LogUtils.i(TAG,"IVivoMultiTaskCallback-onMultiTaskStateChanged,"+"task[0] is:"+task.get(0));
                    ArrayList<ActivityManager.RunningTaskInfo> sideApps =
                            new ArrayList<ActivityManager.RunningTaskInfo>();
                    for (int i = 1; i < task.size(); i++) {
                        LogUtils.i(TAG,"IVivoMultiTaskCallback-onMultiTaskStateChanged,"+"task is"+task.get(i));
                        sideApps.add(task.get(i));
                    }
                    mAtomicWindowApps = sideApps;
                    break;
                // Exiting leaves the main app and side list unchanged; the mode flag itself is
                // updated only by the settings observer.
                case STATE_CHANGED_EVENT_EXITED:
                    // ignore
                    break;
            }
            LogUtils.i(TAG,"mIsAtomicPlatform = "+mIsInAtomicPlatform+" , mMainStageInfo = "+mMainApp);
        }
    };

    /**
     * Prefers the application context because the singleton outlives any caller that passes an
     * activity.
     */
    private AtomicPlatformMonitor(Context context) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mIatm = ActivityTaskManager.getService();
        registerVivoMultiTaskCallback();
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(SETTINGS_VIVO_MULTI_WINDOW), true, mAtomicPlatformObserver);
        // The observer fires only on later changes, so the current value is read once here, and
        // the task state is seeded only when the mode is already on.
        mIsInAtomicPlatform = (getVivoMultiTaskState(mContext) == 1);
        if (mIsInAtomicPlatform) {
            initAtomicPlatformTasks();
        }
    }

    /**
     * Calls the registration method on the task service by reflection and logs its boolean result,
     * treating a null result as false.
     */
    private void registerVivoMultiTaskCallback() {
        Object result = ReflectUtils.invokeObjectMethod(mIatm,
                "registerVivoMultiTaskCallback",
                mCallbackStub.asBinder());
        boolean resultBool = false;
        if (result != null) {
            resultBool = (boolean) result;
        }
        LogUtils.i(TAG,"registerVivoMultiTaskCallback,"+"result = "+resultBool);
    }

    private void unregisterVivoMultiTaskCallback() {
        // Passes the same binder that was registered so the service can match and drop the
        // callback.
        Object result = ReflectUtils.invokeObjectMethod(mIatm,
                "unregisterVivoMultiTaskCallback",
                mCallbackStub.asBinder());
        boolean resultBool = false;
        if (result != null) {
            resultBool = (boolean) result;
        }
        LogUtils.i(TAG,"unregisterVivoMultiTaskCallback,"+"result = "+resultBool);
    }

    /**
     * Double-checked locking on the volatile field; the context is used only by the call that
     * creates the instance, and later calls ignore it.
     */
    public static AtomicPlatformMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AtomicPlatformMonitor.class) {
                if (sInstance == null) {
                    sInstance = new AtomicPlatformMonitor(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 0 when the setting is absent, which callers treat as the mode being off.
     */
    public int getVivoMultiTaskState(Context context) {
        int state = 0;
        state = Settings.System
                .getInt(context.getContentResolver(), SETTINGS_VIVO_MULTI_WINDOW, 0);
        LogUtils.i(TAG,"getVivoMultiTaskState , "+"state = "+state);
        return state;
    }

    /**
     * Asks for at most 10 visible recent tasks, treats the first as the root, and keeps only later
     * tasks whose parent task id equals the root's id, so the root itself is never returned. Any
     * exception, including get(0) on an empty list, is logged and gives an empty result.
     */
    public List<ActivityManager.RunningTaskInfo> getVivoMultiTaskModeTasks() {
        List<ActivityManager.RunningTaskInfo> vivoMultiTaskModetasks =
                new ArrayList<ActivityManager.RunningTaskInfo>();
        try {
            IActivityTaskManager iatm = ActivityTaskManager.getService();
            List<ActivityManager.RunningTaskInfo> taskList = iatm.getTasks(10,
                    true /* filterOnlyVisibleRecents */,
                    false /* keepIntentExtra */,
                    0);
            ActivityManager.RunningTaskInfo rootTask = taskList.get(0);
            int rootTaskId = rootTask.taskId;
            LogUtils.i(TAG,"rootTaskId="+rootTaskId);
            for (int i = 1; i < taskList.size(); i++) {
                ActivityManager.RunningTaskInfo runningTask = taskList.get(i);
                LogUtils.i(TAG,"runningTask="+ runningTask);
                LogUtils.i(TAG,"RunningTaskInfo.parentTaskId = "+runningTask.getParentTaskId());
                // Example: with a root id of 12, tasks whose parent id is 12 are kept and all
                // others are dropped.
                if (runningTask.getParentTaskId() == rootTaskId){
                        vivoMultiTaskModetasks.add(runningTask);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"getVivoMultiTaskModeTasks occur error : "+e);
        }
        LogUtils.i(TAG,"getVivoMultiTaskModeTasks,"+"vivoMultiTaskModetasks.size="+vivoMultiTaskModetasks.size());
        return vivoMultiTaskModetasks;
    }

    public void initAtomicPlatformTasks() {
        // The side stage list is rebuilt as a new list and then swapped in. The main app is only
        // set when a flagged task is found, so an earlier value can remain.
        List<ActivityManager.RunningTaskInfo> vivoMultiTask = getVivoMultiTaskModeTasks();
        ArrayList<ActivityManager.RunningTaskInfo> sideApps =
                new ArrayList<ActivityManager.RunningTaskInfo>();
        for (int i = 0; i < vivoMultiTask.size(); i++) {
            ActivityManager.RunningTaskInfo runningTaskInfo = vivoMultiTask.get(i);
            try {
                // Reads a flag field declared on the task info's superclass by reflection. If
                // several tasks are flagged, the last one wins; a task whose field cannot be read
                // or cast is logged and left out of both the main app and the side list.
                if ((boolean) ReflectUtils.getObjectField(runningTaskInfo.getClass().getSuperclass(), "isMainAppInVivoMultiTask", runningTaskInfo)) {
                    mMainApp = runningTaskInfo;
                } else {
                    sideApps.add(runningTaskInfo);
                }
            } catch (Exception e) {
                LogUtils.e(TAG,"getMainStageAppTask, occur error",e);
            }
        }
        mAtomicWindowApps = sideApps;
    }

    /**
     * Runs the same scan on live tasks on every call but returns the first flagged task without
     * touching cached state; it returns null when no task is flagged.
     */
    public ActivityManager.RunningTaskInfo getMainStageAppTask() {
        List<ActivityManager.RunningTaskInfo> vivoMultiTask = getVivoMultiTaskModeTasks();
        for (int i = 0; i < vivoMultiTask.size(); i++) {
            ActivityManager.RunningTaskInfo runningTaskInfo = vivoMultiTask.get(i);
            try {
                if ((boolean) ReflectUtils.getObjectField(runningTaskInfo.getClass().getSuperclass(), "isMainAppInVivoMultiTask", runningTaskInfo)) {
                    return runningTaskInfo;
                }
            } catch (Exception e) {
                LogUtils.e(TAG,"getMainStageAppTask, occur error",e);
            }
        }
        return null;
    }

    /**
     * Reflects only the settings value, read at construction and by the observer, not the callback
     * events.
     */
    public boolean isVivoMultiTaskModeEnabled() {
        return mIsInAtomicPlatform;
    }

    public ActivityManager.RunningTaskInfo getMainApp() {
        return mMainApp;
    }

    public ArrayList<ActivityManager.RunningTaskInfo> getAtomicWindowApps() {
        // This returns the current list, which the callback replaces with a new list on each event.
        return mAtomicWindowApps;
    }

    /**
     * Builds a key from the main task's top activity package and compares it with the given key,
     * setting the clone flag only when the task's userId is 999, the user isMatchActivity uses for
     * clone apps.
     */
    public boolean isAppInAtomicPlatformMainStage(SideDockAppBean.AppKey appKey) {
        if (mMainApp == null || appKey == null) {
            LogUtils.i(TAG, "isAppInAtomicPlatformMainStage , "+"mMainApp or app is null");
            return false;
        }
        LogUtils.i(TAG,"isAppInAtomicPlatformMainStage,"+
                "mMainApp.topActivity="+(mMainApp.topActivity == null ? ",topActivity is null":mMainApp.topActivity.getPackageName())+",userId = "+mMainApp.userId);
        // A main task with no top activity never matches.
        if (mMainApp.topActivity == null) {
            return false;
        }
        boolean result = appKey.equals(new SideDockAppBean.AppKey(mMainApp.topActivity.getPackageName(),(mMainApp.userId == 999)));
        LogUtils.i(TAG,"isAppInAtomicPlatformMainStage, result = "+result);
        // For a listed package, a key match counts only if isMatchActivity also confirms it.
        if (result && PACKAGE_WHITELIST.contains(appKey.getPackageName())) {
            return isMatchActivity(mMainApp, appKey);
        }
        return result;
    }

    public boolean isAppInAtomicPlatformSideStage(SideDockAppBean.AppKey appKey) {
        // Reads the field once so the loop works on one list even if the callback swaps in a new
        // list meanwhile.
        ArrayList<ActivityManager.RunningTaskInfo> atomicWindowApps = mAtomicWindowApps;
        if (atomicWindowApps == null || atomicWindowApps.isEmpty() || appKey == null) {
            LogUtils.i(TAG, "isAppInAtomicPlatformSideStage , "+"mAtomicWindowApps or app is null");
            return false;
        }
        for (ActivityManager.RunningTaskInfo atomicWindowApp:atomicWindowApps) {
            LogUtils.i(TAG,"isAppInAtomicPlatformSideStage,"+
                    "atomicWindowApp "+(atomicWindowApp.topActivity == null ? ",topActivity is null":atomicWindowApp.topActivity.getPackageName())+",userId = "+atomicWindowApp.userId);
            // Tasks without a top activity are skipped rather than ending the search.
            if (atomicWindowApp.topActivity == null) {
                continue;
            }
            boolean ret = appKey.equals(new SideDockAppBean.AppKey(atomicWindowApp.topActivity.getPackageName(),atomicWindowApp.userId == 999));
            if (ret) {
                LogUtils.i(TAG,"isAppInAtomicPlatformSideStage,true");
                // For a listed package the first task whose key matches decides the result; later
                // tasks with the same key are not checked.
                if (PACKAGE_WHITELIST.contains(appKey.getPackageName())) {
                    return isMatchActivity(atomicWindowApp, appKey);
                }
                return true;
            }
        }
        LogUtils.i(TAG,"isAppInAtomicPlatformSideStage,false");
        return false;
    }

    /**
     * Clearing the singleton makes the next getInstance build a new instance that registers the
     * callback and observer again.
     */
    public void onDestroy() {
        unregisterVivoMultiTaskCallback();
        mContext.getContentResolver().unregisterContentObserver(mAtomicPlatformObserver);
        synchronized (AtomicPlatformMonitor.class) {
            sInstance = null;
        }

    }

    /**
     * Returns true when a launch was started and the dock state set to idle, and false when an
     * existing task was only brought forward with the task-bar animation. In the mode, only the
     * main stage is checked here; an app in the side stage is launched again in a multi-window.
     */
    public boolean checkToLaunchApps(SideDockAppBean appBean,String source,Context context) {
        LogUtils.i(TAG,"checkToLaunchApps,appBean = "+appBean+" , source = "+source);
        if (isVivoMultiTaskModeEnabled()) {
            if (isAppInAtomicPlatformMainStage(appBean.getAppKey())) {
                //将程序带到前台，并做底部任务条动画
                SmallWindowInteractionProxy.getInstance(context).performTaskFeedbackAnimForMultiWindow(mMainApp.taskId);
                return false;
            }
            AppInfoUtils.getInstance(context).launchAppInMultiWindow(context,appBean.getAppKey().getPackageName(),appBean.getAppKey().isCloneApp());
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
            return true;
        } else {
            //判断应用是否在前台，若在前台，则将起在前台，不再启动app
            if (!HotseatAppList.getInstance().isInCurrectApps(appBean.getAppKey())) {
                AppInfoUtils instance = AppInfoUtils.getInstance(context);
                instance.checkToHideSomeWindow();
                // The small-window preference takes priority; otherwise shortcuts and full-screen
                // apps use separate launch paths.
                if (AppChangeMonitor.getInstance(context).isLaunchWithSmallWindow()) {
                    instance.launchSmallWindow(context, appBean.getAppKey().getPackageName(),appBean.getAppKey().isCloneApp());
                } else {
                    if(instance.isShortCut(appBean.getAppKey().getPackageName())){
                        LogUtils.d(TAG,"appIconClick,isShortCut");
                        instance.startShortcut(appBean.getAppKey().getPackageName(), context);
                    }else{
                        LogUtils.d(TAG,"appIconClick,fullScreenApp");
                        instance.launchFullScreenApp(context, appBean.getAppKey().getPackageName(),appBean.getAppKey().isCloneApp());
                    }
                }
                SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
                return true;
            } else {
                // The task id comes from the hotseat list, not from the cached multi-task state.
                int taskId = HotseatAppList.getInstance().getTaskId(appBean.getAppKey());
                //将程序带到前台，并做底部任务条动画
                SmallWindowInteractionProxy.getInstance(context).performTaskFeedbackAnimForMultiWindow(taskId);
                return false;
            }
        }
    }

    public boolean isInForeground(SideDockAppBean.AppKey appBean) {
        LogUtils.i(TAG,"isInForeground,appBean = "+appBean);
        // In the mode an app counts as foreground if it is on either stage; otherwise the hotseat
        // list decides.
        if (mIsInAtomicPlatform) {

            return isAppInAtomicPlatformMainStage(appBean)
                    || isAppInAtomicPlatformSideStage(appBean);
        } else {
            return HotseatAppList.getInstance().isInCurrectApps(appBean);
        }
    }

    /**
     * Resolves the package's launcher activity under user 999 for clones or the current user
     * otherwise, then tries the task's real, base, original and top activities in that order,
     * returning true on the first affinity match.
     */
    public boolean isMatchActivity(ActivityManager.RunningTaskInfo taskInfo, SideDockAppBean.AppKey appKey) {
        ComponentName launcherComponentName = AppInfoUtils.getInstance(mContext).getLauncherActivityInfo(appKey.getPackageName(),appKey.isCloneApp() ? 999 : UserHandlerReflection.getCurrentUser()).getComponentName();
        LogUtils.i(TAG, "isAppInAtomicPlatformMainStage,launchComponent = " + launcherComponentName);
        if (isSameTaskAffinity(taskInfo.realActivity, launcherComponentName)) {
            LogUtils.i(TAG, "MatchActivity for realActivity");
            return true;
        }
        if (isSameTaskAffinity(taskInfo.baseActivity, launcherComponentName)) {
            LogUtils.i(TAG, "MatchActivity for baseActivity");
            return true;
        }
        if (isSameTaskAffinity(taskInfo.origActivity, launcherComponentName)) {
            LogUtils.i(TAG, "MatchActivity for origActivity");
            return true;
        }
        if (isSameTaskAffinity(taskInfo.topActivity, launcherComponentName)) {
            LogUtils.i(TAG, "MatchActivity for topActivity");
            return true;
        }
        LogUtils.i(TAG, "No MatchActivity");
        return false;
    }

    /**
     * A null component on either side gives false. The launcher affinity is first translated
     * through the map: if it is a key, the mapped value is compared, so a task activity whose
     * affinity equals that value matches.
     */
    public boolean isSameTaskAffinity(ComponentName componentName, ComponentName launchActivity) {
        if (componentName == null || launchActivity == null) {
            return false;
        }
        LogUtils.i(TAG, "isSameTaskAffinity, componentName=" + componentName + ",launchActivity=" + launchActivity);
        String taskAffinity = AppInfoUtils.getInstance(mContext).getTaskAffinity(componentName);
        String launchActivityTaskAffinity = AppInfoUtils.getInstance(mContext).getTaskAffinity(launchActivity);
        if (TASK_AFFINITY_WHITELIST.containsKey(launchActivityTaskAffinity)) {
            launchActivityTaskAffinity = TASK_AFFINITY_WHITELIST.get(launchActivityTaskAffinity);
        }
        return taskAffinity.equals(launchActivityTaskAffinity);
    }
}
