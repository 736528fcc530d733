/*
 * Validates a thread priority request without sending it. It checks the permission code, then the
 * parameter ranges, then the per-code level rules, and last whether the tid belongs to this
 * process. Unlike the other function classes, its check method is static.
 */
package com.vivo.vboostsdk;

import android.os.Process;
import android.util.Log;

import com.vivo.vboostsdk.function.FunctionConstants;

public final class ThreadPriorityFunction extends RateLimiter {

    public final static int queueSize = Math.max(5, CpuUtils.cpuCount);

    public ThreadPriorityFunction() {
        super(queueSize);
    }

    public static int setThreadPriority(int timeout, int tid, int level, int type) {
        int permissionCode = PermissionHolder.permissionCache.getPermission(FunctionConstants.FUNCTION_ID_THREAD_PRIORITY);
        if (permissionCode <= 1) {
            String errMsg = "setThreadPriority failed!!!permissionCode:" + permissionCode;
            Log.w(LogUtils.logTag("ThreadPriorityFunction"), errMsg);
            return permissionCode;
        }
        if (timeout <= 0 || timeout > 10000 || tid <= 0 || level < 1 || level > 8 || type < 0 || type > 2) {
            String errMsg = "param err timeout:" + timeout + " tid:" + tid + " level:" + level + " type:" + type;
            Log.w(LogUtils.logTag("ThreadPriorityFunction"), errMsg);
            return -2;
        }
        // Code 3 allows only levels 7 and 8, code 4 allows all but 7, and code 5 allows all but 8;
        // for example, level 8 under code 5 returns 1.
        if ((permissionCode == 3 && level < 7) || (permissionCode == 4 && level == 7) || (permissionCode == 5 && level == 8)) {
            String errMsg = "don't have permission to set thread priority. level:" + level;
            Log.w(LogUtils.logTag("ThreadPriorityFunction"), errMsg);
            return 1;
        }
        // The /proc check runs last, so calls rejected earlier skip disk access; the process id is
        // cached in ThreadUtils.pid on first use.
        if (!ThreadUtils.threadExists(tid, ThreadUtils.pid == -1 ? (ThreadUtils.pid = Process.myPid()) : ThreadUtils.pid)) {
            String errMsg = "this thread not belongs to this process!!!" + " pid:" + ThreadUtils.pid + " tid:" + tid;
            Log.w(LogUtils.logTag("ThreadPriorityFunction"), errMsg);
            return -2;
        }
        return 0;
    }
}
