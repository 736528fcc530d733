/*
 * Keeps GPU frequency levels and precomputes a table from a percentage in 1..100 to a level index
 * in that list.
 */
package com.vivo.vboostsdk.common;

import android.util.SparseIntArray;
import android.util.SparseLongArray;

/**
 * gpu信息描述
 */
public class GpuInfo {

    public final SparseLongArray gpuFreqLists; // gpu对应挡位
    public final SparseIntArray percentLevel;

    /**
     * @param gpuFreqLists gpu频率数组
     */
    public GpuInfo(SparseLongArray gpuFreqLists) {
        this.gpuFreqLists = gpuFreqLists;
        percentLevel = new SparseIntArray();

        //这里认为频率范围[0, size-1], 分成[1, 100]个档次
        int size = gpuFreqLists.size();
        // An empty frequency list leaves percentLevel empty.
        if (size > 0) {
            // A higher percent gives a lower index: with size 5, i=1 gives 99*5/100=4 and i=100
            // gives 0, so indices stay in [0, size-1].
            for (int i = 1; i <= 100; i++)
                percentLevel.put(i, (100 - i) * size / 100);
        }
    }

    /**
     * <p>获取存储算力百分比 到 gpu档次 的映射
     * @return 算力百分比映射
     */
    public SparseIntArray getPercentLevel() {
        return percentLevel;
    }

    public SparseLongArray getGpuFreqLists() {
        if (gpuFreqLists == null) {
            return new SparseLongArray();
        }
        return gpuFreqLists;
    }
}
