/*
 * Validates a thread affinity request without sending it. It checks the cached permission code,
 * loads CpuInfo once, checks timeout, tid and a non-empty core list, then requires every requested
 * core to be in the thread's allowed set. It returns the permission code if that is 1 or less, -2
 * on any failed check, and 0 otherwise.
 */
package com.vivo.vboostsdk;

import android.util.Log;

import com.vivo.vboostsdk.common.CpuInfo;
import com.vivo.vboostsdk.function.FunctionConstants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

public final class ThreadAffinityFunction extends RateLimiter {

    public final static int queueSize = Math.max(5, CpuUtils.cpuCount);
    /**
     * Volatile so a CpuInfo loaded on one thread is seen by the others; a failed load is retried
     * on the next call.
     */
    public volatile CpuInfo cpuInfo;

    public ThreadAffinityFunction() {
        super(queueSize);
    }

    public final int setThreadAffinity(int timeout, int tid, int... coreList) {
        int permissionCode = PermissionHolder.permissionCache.getPermission(FunctionConstants.FUNCTION_ID_THREAD_AFFINITY);
        if (permissionCode <= 1) {
            String errMsg = "setThreadAffinity failed!!!permissionCode:" + permissionCode;
            Log.w(LogUtils.logTag("ThreadAffinityFunction"), errMsg);
            return permissionCode;
        }

        if (cpuInfo == null) {
            cpuInfo = VBoostSDKManager.getInstance().getCpuInfo();
            if (cpuInfo == null) {
                Log.w(LogUtils.logTag("ThreadAffinityFunction"), "can't getCpuInfo!!!");
                return -2;
            }
        }

        if (timeout <= 0 || timeout > 10000 || tid <= 0 || coreList == null || coreList.length == 0) {
            // A null coreList is logged as "[]".
            String errMsg = "param err timeout:" + timeout + " tid:" + tid + " coreList:" + (coreList != null ? Arrays.toString(coreList) : "[]");
            Log.w(LogUtils.logTag("ThreadAffinityFunction"), errMsg);
            return -2;
        }
        int[] myCpusAllowedList = cpuInfo.getMyCpusAllowedList(tid);
        HashSet<Integer> allowedSet = new HashSet<>(Arrays.stream(myCpusAllowedList).boxed().collect(Collectors.toList()));
        // Order and duplicates don't matter: an allowed set {0, 1, 2, 3} accepts [2, 2, 1] but
        // rejects [2, 5].
        if (!allowedSet.containsAll(Arrays.stream(coreList).boxed().collect(Collectors.toList()))) {
            String errMsg = "param err timeout:" + timeout + " tid:" + tid + " coreList:" + Arrays.toString(coreList);
            Log.w(LogUtils.logTag("ThreadAffinityFunction"), errMsg);
            return -2;
        }

        return 0;
    }
}
