/*
 * Validates a CPU limit request without sending it. It checks the cached permission code, then
 * timeout (1–10000) and level (1–6), then whether the code allows that level, and returns 0 only
 * if every check passes.
 */
package com.vivo.vboostsdk;

import android.util.Log;

import com.vivo.vboostsdk.function.FunctionConstants;

public final class CpuLimitFunction extends RateLimiter {

    public final static int queueSize = Math.max(5, CpuUtils.cpuCount);

    public CpuLimitFunction() {
        super(queueSize);
    }

    public final int setCpuLimit(int timeout, int level) {
        int permissionCode = PermissionHolder.permissionCache.getPermission(FunctionConstants.FUNCTION_ID_CPU_LIMIT);
        // Any code of 1 or less ends the check here and is returned unchanged as the result.
        if (permissionCode <= 1) {
            String errMsg = "setCpuLimit failed!!!permissionCode:" + permissionCode;
            Log.w(LogUtils.logTag("CpuLimitFunction"), errMsg);
            return permissionCode;
        }
        if (timeout <= 0 || timeout > 10000 || level < 1 || level > 6) {
            String errMsg = "param err timeout:" + timeout + " level:" + level;
            Log.w(LogUtils.logTag("CpuLimitFunction"), errMsg);
            return -2;
        }
        // Code 3 caps level at 4 and code 4 caps it at 5; for example, level 5 under code 3
        // returns 1.
        if ((permissionCode == 3 && level > 4) || (permissionCode == 4 && level > 5)) {
            String errMsg = "don't have permission to set cpu limit. level:" + level;
            Log.w(LogUtils.logTag("CpuLimitFunction"), errMsg);
            return 1;
        }
        return 0;
    }
}
