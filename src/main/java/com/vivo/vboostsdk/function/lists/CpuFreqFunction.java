/*
 * Validates requests to set CPU frequency levels, on top of a RateLimiter built with
 * defaultTimeout. checkCpuFreqParams checks in order: function permission, availability of
 * CpuInfo, timeout, core type and quality, then the per-group min and max levels, and finally
 * whether enforced quality is allowed. The first failing check decides the return value.
 */
package com.vivo.vboostsdk.function.lists;

import android.util.Log;
import android.util.SparseIntArray;

import com.vivo.vboostsdk.CpuUtils;
import com.vivo.vboostsdk.LogUtils;
import com.vivo.vboostsdk.PermissionCache;
import com.vivo.vboostsdk.PermissionHolder;
import com.vivo.vboostsdk.RateLimiter;
import com.vivo.vboostsdk.StringUtils;
import com.vivo.vboostsdk.VBoostSDKManager;
import com.vivo.vboostsdk.common.CpuInfo;
import com.vivo.vboostsdk.function.FunctionConstants;

import java.util.Arrays;

public class CpuFreqFunction extends RateLimiter {
    /**
     * Bit flags combined in relatesType; for example 3 selects small and big cores, and 7 selects
     * all three.
     */
    public static final int TYPE_RELATES_SMALL_CORE = 1 << 0;
    public static final int TYPE_RELATES_BIG_CORE = 1 << 1;
    public static final int TYPE_RELATES_SUPER_CORE = 1 << 2;

    /**
     * At least 5, or the CPU count when that is larger, for example 8 on an 8-CPU device.
     */
    public static final int defaultTimeout = Math.max(5, CpuUtils.cpuCount);

    /**
     * Filled from VBoostSDKManager on the first check and then reused; volatile so other threads
     * see the cached value. A null fetch is retried on the next call.
     */
    public volatile CpuInfo cpuInfo;

    public CpuFreqFunction() {
        super(defaultTimeout);
    }

    // 返回0表示参数合法, 其他值为权限码或错误码
    public final int checkCpuFreqParams(int timeout, int relatesType, int[] minFreqLevelArray, int[] maxFreqLevelArray, int quality) {
        SparseIntArray permissionCodes = PermissionCache.permissions;
        int permissionCode = PermissionHolder.permissionCache.getPermission(FunctionConstants.FUNCTION_ID_CPU_FREQ);
        // Codes of 1 and below are returned unchanged, so callers see the permission code rather
        // than -2.
        if (permissionCode <= 1){
            Log.w(LogUtils.logTag("CpuFreqFunction"), StringUtils.concat("setCpuFreq failed!!!permissionCode:", permissionCode));
            return permissionCode;
        }

        if (cpuInfo == null) {
            cpuInfo = VBoostSDKManager.getInstance().getCpuInfo();
            if (cpuInfo == null) {
                Log.w(LogUtils.logTag("CpuFreqFunction"), "can't getCpuInfo!!!");
                return -2;
            }
        }

        // timeout must be in 1..10000, relatesType in 1..7 with every selected core group
        // non-empty, and quality must be 0 or 1.
        if (timeout <= 0 || 10000 < timeout ||
            relatesType < TYPE_RELATES_SMALL_CORE || TYPE_RELATES_SMALL_CORE + TYPE_RELATES_BIG_CORE + TYPE_RELATES_SUPER_CORE < relatesType ||
            ((relatesType & TYPE_RELATES_SMALL_CORE) > 0 && cpuInfo.getSmallCoreLists().length == 0) ||
            ((relatesType & TYPE_RELATES_BIG_CORE) > 0 && cpuInfo.getBigCoreLists().length == 0) ||
            ((relatesType & TYPE_RELATES_SUPER_CORE) > 0 && cpuInfo.getSuperCoreLists().length == 0) ||
            (quality != 0 && quality != 1)) {
            Log.w(LogUtils.logTag("CpuFreqFunction"), StringUtils.concat("param err timeout:", timeout, " related:", relatesType, " enforce:", quality));
            return -2;
        }

        // Inputs are copied into three slots; shorter or null arrays leave trailing zeros and
        // extra entries are ignored, so min {20} becomes {20,0,0}.
        int[] minList = new int[3];
        if (minFreqLevelArray != null) {
            System.arraycopy(minFreqLevelArray, 0, minList, 0, Math.min(minFreqLevelArray.length, minList.length));
        }
        int[] maxList = new int[3];
        if (maxFreqLevelArray != null) {
            System.arraycopy(maxFreqLevelArray, 0, maxList, 0, Math.min(maxFreqLevelArray.length, maxList.length));
        }
        for (int i = 0; i < 3; ++i) {
            int min = minList[i];
            int max = maxList[i];
            // Levels lie in 0..100; a max of 0 skips the min-above-max check, so min 30 with max 0
            // passes but min 30 with max 20 fails.
            if (min < 0 || 100 < min || max < 0 || 100 < max || (max != 0 && min > max)) {
                Log.w(LogUtils.logTag("CpuFreqFunction"), StringUtils.concat("param err minList:", Arrays.toString(minList), " maxList:", Arrays.toString(maxList)));
                return -2;
            }
        }

        // Permission code 3 allows only quality 0; asking for quality 1 returns 1, and only after
        // all other checks have passed.
        if (permissionCode == 3 && quality == 1) {
            Log.w(LogUtils.logTag("CpuFreqFunction"), StringUtils.concat("don't have permission to set cpu freq. enforce:", quality));
            return 1;
        }

        return 0;
    }
}
