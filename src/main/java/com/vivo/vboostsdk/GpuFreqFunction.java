/*
 * Validates a GPU frequency request without sending it. It checks the cached permission code,
 * loads the percent level table once, checks timeout and percent bounds, then checks whether the
 * code permits a nonzero percentMax. It returns the permission code if that is 1 or less, -2 for
 * missing data or bad parameters, 1 when denied, and 0 otherwise.
 */
package com.vivo.vboostsdk;

import android.util.Log;
import android.util.SparseIntArray;

import com.vivo.vboostsdk.common.GpuInfo;
import com.vivo.vboostsdk.function.FunctionConstants;

public final class GpuFreqFunction extends RateLimiter {

    public final static int queueSize = Math.max(5, CpuUtils.cpuCount);
    /**
     * Filled lazily from GpuInfo; an empty table is fetched again on the next call.
     */
    public SparseIntArray gpuPercentLevel;

    public GpuFreqFunction() {
        super(queueSize);
    }

    public final int setGpuFreq(int timeout, int percentMin, int percentMax) {
        int permissionCode = PermissionHolder.permissionCache.getPermission(FunctionConstants.FUNCTION_ID_GPU_FREQ);
        if (permissionCode <= 1) {
            String errMsg = "setGpuFreq failed!!!permissionCode:" + permissionCode;
            Log.w(LogUtils.logTag("GpuFreqFunction"), errMsg);
            return permissionCode;
        }
        if (gpuPercentLevel == null || gpuPercentLevel.size() <= 0) {
            GpuInfo gpuInfo = VBoostSDKManager.getInstance().getGpuInfo();
            // The table is loaded before the parameter checks run.
            if (gpuInfo == null || (gpuPercentLevel = gpuInfo.getPercentLevel()).size() <= 0) {
                Log.w(LogUtils.logTag("GpuFreqFunction"), "can't getPercentLevel!!!");
                return -2;
            }
        }
        // A percentMax of 0 skips the ordering check; otherwise percentMax must be at least
        // percentMin, so (10, 5) fails and (10, 0) passes.
        if (timeout <= 0 || timeout > 10000 || percentMin < 0 || percentMin > 100 || (percentMax != 0 && percentMax < percentMin)) {
            String errMsg = "param err timeout:" + timeout + " percentMin:" + percentMin + " percentMax:" + percentMax;
            Log.w(LogUtils.logTag("GpuFreqFunction"), errMsg);
            return -2;
        }
        if ((permissionCode == 3 && percentMax != 0)) {
            String errMsg = "don't have permission to set gpu freq. percentMax:" + percentMax;
            Log.w(LogUtils.logTag("GpuFreqFunction"), errMsg);
            return 1;
        }
        return 0;
    }
}
