/*
 * Fetches the device's CPU core layout from the boost service and caches it in the volatile static
 * cpuInfo, so later calls return the stored object without a service call. The reply must list
 * core ids per cluster whose total count equals cpuNum, plus exactly eight cpuset strings whose
 * cores all belong to those clusters. Any mismatch, empty level or parse error leaves the cache
 * null, so the next call queries the service again.
 */
package com.vivo.vboostsdk;

import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.vboostsdk.common.CpuInfo;
import com.vivo.vboostsdk.function.FunctionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * CPU信息加载类
 * 结果缓存在静态变量中
 */
@SuppressWarnings("AlternativeNullCheckers")
public final class CpuInfoProvider {

    /**
     * Number of cpuset strings the reply must carry; each becomes one key, 0 to 7, in cpuSets.
     */
    private static final int LEVEL_MAX = 8;

    public static volatile CpuInfo cpuInfo = null;

    public static CpuInfo getCpuInfo() {
        if (cpuInfo != null) {
            return cpuInfo;
        }
        VBoostServiceProxy proxy = VBoostServiceProxy.getInstance();
        Bundle info = new Bundle();
        Bundle result = proxy.transactBundle(FunctionConstants.FUNCTION_ID_CPU_INFO, info);
        if (result != null) {
            int cpuNum = result.getInt("cpuNum", -1);
            if (cpuNum > 0) {
                // Cores are collected in small, big, super order, and a missing or empty cluster
                // adds nothing. Example: small [0,1,2,3], big [4,5,6] and super [7] give eight
                // entries, which matches cpuNum 8.
                final List<Integer> coreCluster = new ArrayList<>();
                int[] smallCoreList = result.getIntArray("smallCoreList");
                if (smallCoreList != null && smallCoreList.length > 0) {
                    coreCluster.addAll(Arrays.stream(smallCoreList).boxed().collect(Collectors.toList()));
                }
                int[] bigCoreList = result.getIntArray("bigCoreList");
                if (bigCoreList != null && bigCoreList.length > 0) {
                    coreCluster.addAll(Arrays.stream(bigCoreList).boxed().collect(Collectors.toList()));
                }
                int[] superCoreList = result.getIntArray("superCoreList");
                if (superCoreList != null && superCoreList.length > 0) {
                    coreCluster.addAll(Arrays.stream(superCoreList).boxed().collect(Collectors.toList()));
                }
                if (coreCluster.size() == cpuNum) {
                    String[] cpuSetList = result.getStringArray("cpuSetList");
                    if (cpuSetList != null && cpuSetList.length == LEVEL_MAX) {
                        final SparseArray<int[]> cpuSets = new SparseArray<>();
                        try {
                            for (int i = 0; i < LEVEL_MAX; i++) {
                                // Each string is a comma list of inclusive dash ranges. Example:
                                // "0-3,6-7" yields 0,1,2,3,6,7; an element with no dash such as
                                // "5" splits into one part and adds nothing, and a repeated core
                                // is added once.
                                String[] split = cpuSetList[i].split(",");
                                final List<Integer> cpuList = new ArrayList<>();
                                for (String element : split) {
                                    String[] subSplit = element.split("-");
                                    if (subSplit.length == 2) {
                                        int begin = Integer.parseInt(subSplit[0]);
                                        int end = Integer.parseInt(subSplit[1]);
                                        for (int j = begin; j <= end; j++) {
                                            if (!cpuList.contains(j)) {
                                                cpuList.add(j);
                                            }
                                        }
                                    }
                                }
                                // A level that expands to no cores, or names a core outside
                                // coreCluster, rejects the whole reply before anything is cached.
                                if (cpuList.size() > 0) {
                                    if (coreCluster.containsAll(cpuList)) {
                                        cpuSets.put(i, cpuList.stream().mapToInt(Integer::intValue).toArray());
                                    } else {
                                        return null;
                                    }
                                } else {
                                    return null;
                                }
                            }
                            // The cluster arrays are passed as getIntArray returned them, so a
                            // missing cluster stays null in CpuInfo.
                            cpuInfo = new CpuInfo(cpuNum,
                                    coreCluster.stream().mapToInt(Integer::intValue).toArray(),
                                    smallCoreList, bigCoreList, superCoreList, cpuSets);
                        } catch (Exception e) {
                            // A non-numeric range or a null string in cpuSetList ends up here;
                            // cpuInfo stays null.
                            LogUtils.logError("CpuInfoFunction", e);
                        }
                    }
                }
            }
        }
        return cpuInfo;
    }
}
