/*
 * Fetches the GPU frequency list from the service and wraps it in GpuInfo only when the list never
 * rises, keeping the result in a volatile cache. Until a valid list has been cached, every call
 * queries the service again.
 */
package com.vivo.vboostsdk;

import android.os.Bundle;
import android.util.SparseLongArray;

import com.vivo.vboostsdk.common.GpuInfo;
import com.vivo.vboostsdk.function.FunctionConstants;

public final class GpuInfoLoader {

    public static volatile GpuInfo cachedGpuInfo;

    public static GpuInfo getGpuInfo() {
        if (cachedGpuInfo != null) {
            return cachedGpuInfo;
        }
        Bundle result = VBoostServiceProxy.getInstance().transactBundle(FunctionConstants.FUNCTION_ID_GPU_INFO, new Bundle());
        if (result != null) {
            long[] gpuFreqLists = result.getLongArray("gpuFreqLists");
            if (gpuFreqLists != null) {
                SparseLongArray sparseLongArray = new SparseLongArray();
                long lastFreq = Long.MAX_VALUE;
                int i = -1;
                for (long freq : gpuFreqLists) {
                    // Entries that rise above the previous one are skipped: [800, 600, 600] keeps
                    // all three, while [600, 800] keeps one and is rejected below.
                    if (lastFreq >= freq) {
                        sparseLongArray.put(++i, freq);
                        lastFreq = freq;
                    }
                }
                // Only a non-increasing frequency list is accepted
                if (gpuFreqLists.length == sparseLongArray.size()) {
                    cachedGpuInfo = new GpuInfo(sparseLongArray);
                }
            }
        }
        return cachedGpuInfo;
    }
}
