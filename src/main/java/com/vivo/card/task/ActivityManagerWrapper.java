/*
 * Wraps the system activity and task services to bring a task to the front and to find the
 * foremost running task that matches neither an excluded activity type nor an excluded windowing
 * mode. getRunningTask feeds into getRunningTasks, which picks a retrieval path by SDK level. Up
 * to level 29 it makes a reflective getFilteredTasks call. From level 34 it calls
 * ActivityManager.getRunningTasks, and in between it uses reflective IActivityTaskManager.getTasks
 * overloads. The newer paths fetch up to five tasks and filter them locally. Any reflection or
 * service failure is logged and becomes null, so callers must handle a null result.
 */
package com.vivo.card.task;

import static android.app.WindowConfiguration.WINDOWING_MODE_FULLSCREEN;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;

import com.vivo.smallwindow.interaction.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ActivityManagerWrapper {

    public static final ComponentName BBK_LAUNCHER = new ComponentName("com.bbk.launcher2",
            "com.bbk.launcher2.Launcher");

    private static final String TAG = "ActivityManagerWrapper";
    private IActivityTaskManager mIatm;
    /**
     * Obtained again in getRunningTasks if it is null, so the level-34 path can still reach the
     * service.
     */
    private ActivityManager mAm;
    private Context mContext;

    public ActivityManagerWrapper(Context context) {
        mContext = context;
        mIatm = ActivityTaskManager.getService();
        mAm = context.getSystemService(ActivityManager.class);
    }

    public void moveTaskToFront(int taskId) {
        LogUtils.d(TAG,"moveTaskToFront: taskId=" + taskId);
        // The 0 is the flags argument, so the move uses no extra options.
        mAm.moveTaskToFront(taskId,0);
    }

    private static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public ActivityManager.RunningTaskInfo getRunningTask() {
        // The default lookup passes 3 as the ignored activity type.
        return getRunningTask(3);
    }

    /**
     * Asks getRunningTasks to also skip windowing mode 2 and returns the first task in the result,
     * or null when the lookup failed or found no match. On the newer paths the list holds at most
     * one task, so index 0 is that match.
     */
    public ActivityManager.RunningTaskInfo getRunningTask(int ignoreActivityType) {
        final List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks(ignoreActivityType, 2);
        if (tasks == null || tasks.isEmpty()) {
            LogUtils.w(TAG,"getRunningTask, tasks is empty.");
            return null;
        }
        return tasks.get(0);
    }

    private List<ActivityManager.RunningTaskInfo> getRunningTasks(int ignoreActivityType, int ignoreWindowingMode) {
        try {
            // Gets the raw binder from ServiceManager and converts it through the Stub's
            // asInterface. This proxy is only used on the level-29-and-below path.
            IBinder iBinder = Util.getRemoteService("activity_task");
            Object iActivityTaskManager = Util.getLocalInterface("android.app.IActivityTaskManager", iBinder);
            Class activityTaskManagerClass = Class.forName("android.app.IActivityTaskManager");
            // Up to level 29 the service does the filtering: getFilteredTasks receives both ignore
            // values, and its result is returned here without further checks.
            if (Build.VERSION.SDK_INT <= 29) {
                Method method = activityTaskManagerClass.getMethod("getFilteredTasks", int.class, int.class, int.class);
                return (List<ActivityManager.RunningTaskInfo>) method.invoke(iActivityTaskManager, 1, ignoreActivityType, ignoreWindowingMode);
            } else {
                final List<ActivityManager.RunningTaskInfo> list = new ArrayList();
                List<ActivityManager.RunningTaskInfo> tasks = null;
                // From level 34 the public ActivityManager API is used. The count of 5 limits how
                // many tasks are scanned for a match.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (mAm == null) {
                        mAm = mContext.getSystemService(ActivityManager.class);
                    }
                    tasks = mAm.getRunningTasks(5);
                } else if (isAtLeastS()) {
                    Method method = activityTaskManagerClass.getMethod("getTasks", int.class, boolean.class, boolean.class);
                    tasks = (List<ActivityManager.RunningTaskInfo>) method.invoke(ActivityTaskManager.getService(), 5, false, false);
                } else {
                    Method method = activityTaskManagerClass.getMethod("getTasks", int.class);
                    tasks = (List<ActivityManager.RunningTaskInfo>) method.invoke(ActivityTaskManager.getService(), 5);
                }
                if (tasks == null) {
                    return null;
                }
                // Return only the first task that matches neither the ignored windowing mode nor the ignored activity type
                for (int i = 0; i < tasks.size(); i++) {
                    ActivityManager.RunningTaskInfo task = tasks.get(i);
                    // Example: with ignoreWindowingMode 2 and ignoreActivityType 3, a task in mode
                    // 1 with type 1 is returned alone. A task in mode 2 is skipped even if its
                    // type differs.
                    if ((ignoreWindowingMode != getWindowingMode(task)) && (ignoreActivityType != getActivityType(task))) {
                        list.add(task);
                        return list;
                    }
                }
                // None of the fetched tasks passed the filter.
                return null;
            }
        } catch (Exception e) {
            // Reflection errors, such as a method missing on this platform build, end up here and
            // produce null.
            LogUtils.e(TAG,"getRunningTasksByInflection exception", e);
            return null;
        }
    }

    private int getActivityType(TaskInfo task) {
        return task.configuration.windowConfiguration.getActivityType();
    }

    /**
     * Falls back to WINDOWING_MODE_FULLSCREEN when the task or its configuration is missing, so
     * such a task is compared as fullscreen in the filter.
     */
    private int getWindowingMode(TaskInfo task) {
        if (task != null && task.configuration != null && task.configuration.windowConfiguration != null) {
            return task.configuration.windowConfiguration.getWindowingMode();
        }
        LogUtils.w(TAG, "getWindowingMode, null pointer, info =" + task);
        return WINDOWING_MODE_FULLSCREEN;
    }
}
