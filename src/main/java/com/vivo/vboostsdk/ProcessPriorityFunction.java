/*
 * Validates a process priority request without sending it. It checks the permission code first,
 * then timeout 1–10000 and level 1–7, then the per-code level rules, and returns 0 only when every
 * check passes.
 */
package com.vivo.vboostsdk;

import android.util.Log;

import com.vivo.vboostsdk.function.FunctionConstants;

public final class ProcessPriorityFunction extends RateLimiter {

    public final static int queueSize = Math.max(5, CpuUtils.cpuCount);

    public ProcessPriorityFunction() {
        super(queueSize);
    }

    public final int setProcessPriority(int timeout, int level) {
        int permissionCode = PermissionHolder.permissionCache.getPermission(FunctionConstants.FUNCTION_ID_PROCESS_PRIORITY);
        if (permissionCode <= 1) {
            String errMsg = "setProcessPriority failed!!!permissionCode:" + permissionCode;
            Log.w(LogUtils.logTag("ProcessPriorityFunction"), errMsg);
            return permissionCode;
        }
        if (timeout <= 0 || timeout > 10000 || level < 1 || level > 7) {
            String errMsg = "param err timeout:" + timeout + " level:" + level;
            Log.w(LogUtils.logTag("ProcessPriorityFunction"), errMsg);
            return -2;
        }
        // Code 3 permits only level 7, code 4 permits everything but 7, and other codes above 1
        // permit every level; for example, level 3 under code 3 returns 1.
        if ((permissionCode == 3 && level != 7) || (permissionCode == 4 && level == 7)) {
            String errMsg = "don't have permission to set process priority. level:" + level;
            Log.w(LogUtils.logTag("ProcessPriorityFunction"), errMsg);
            return 1;
        }
        return 0;
    }
}
