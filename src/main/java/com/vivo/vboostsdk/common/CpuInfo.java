/*
 * Holds a device's CPU layout: the CPU count, every CPU id, the small, big and super core id
 * groups, and a SparseArray of eight cpuset groups. The array getters turn a null group into an
 * empty array, so callers can read lengths without null checks. getMyCpusAllowedList reads the
 * first line of a process's /proc cpuset file, matches it by substring to one of the eight groups,
 * and returns that group's CPU ids.
 */
package com.vivo.vboostsdk.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.vivo.vboostsdk.CpuUtils;
import com.vivo.vboostsdk.LogUtils;
import com.vivo.vboostsdk.VBoostSDKDelegate;

import java.io.File;
import java.util.Locale;

/**
 * cpu信息描述
 */
public class CpuInfo {

    public final int cpuNum; // 表示cpu的个数；
    public final int[] allCpuIndex; // 列出每个cpu的id;
    public final int[] smallCoreLists; // 小核;
    public final int[] bigCoreLists; // 大核;
    public final int[] superCoreLists; // 超大核;
    /**
     * Keys 0 to 7 hold int[] CPU id lists, each tied to one cpuset name in getMyCpusAllowedList;
     * the values are cast to int[] when read.
     */
    public final SparseArray cpuSetLists; // cpu调度组

    /**
     * <p>.
     * @param cpuNum 表示cpu的个数.
     * @param allCpuIndex 列出每个cpu的id.
     * @param smallCoreLists 小核.
     * @param bigCoreLists 大核.
     * @param superCoreLists 超大核.
     * @param cpuSetLists cpu调度组
     * <p>.
     */
    public CpuInfo(int cpuNum, int[] allCpuIndex, int[] smallCoreLists, int[] bigCoreLists, int[] superCoreLists, SparseArray cpuSetLists) {
        this.cpuNum = cpuNum;
        this.allCpuIndex = allCpuIndex;
        this.smallCoreLists = smallCoreLists;
        this.bigCoreLists = bigCoreLists;
        this.superCoreLists = superCoreLists;
        this.cpuSetLists = cpuSetLists;
    }

    /**
     * <p>获取全部cpu的id.
     * @return allCpuIndex 表示cpu的id.
     * <p>.
     */
    public int[] getAllCpuIndex() {
        // A null group yields a new empty array; a non-null group is returned as the stored array
        // itself, so writes by the caller change this object's data.
        if (allCpuIndex == null) {
            return new int[0];
        }
        return allCpuIndex;
    }

    /**
     * <p>获取大核.
     * @return bigCoreLists 表示大核.
     * <p>.
     */
    public int[] getBigCoreLists() {
        if (bigCoreLists == null) {
            return new int[0];
        }
        return bigCoreLists;
    }

    /**
     * <p>获取cpu个数.
     * @return cpuNum 表示cpu的个数.
     * <p>.
     */
    public int getCpuNum() {
        return cpuNum;
    }

    /**
     * <p>获取小核.
     * @return smallCoreLists 表示小核大小核.
     * <p>.
     */
    public int[] getSmallCoreLists() {
        if (smallCoreLists == null) {
            return new int[0];
        }
        return smallCoreLists;
    }

    /**
     * <p>获取超大核.
     * @return superCoreLists 表示超大核大小核.
     * <p>.
     */
    public int[] getSuperCoreLists() {
        if (superCoreLists == null) {
            return new int[0];
        }
        return superCoreLists;
    }

    /**
     * <p>根据进程所在的cpuset返回对应的cpu列表.
     * @param pid 进程id.
     * @return 对应cpu调度组的cpu列表, 未知时为空数组.
     * <p>.
     */
    public int[] getMyCpusAllowedList(int pid) {
        try {
            // Needs the SDK delegate's application; without it or its base context the method
            // falls through to an empty array.
            ContextWrapper application = VBoostSDKDelegate.getInstance().application;
            Context context = application != null ? application.getBaseContext() : null;
            // cpu调度组共8个
            if (context != null && cpuSetLists != null && cpuSetLists.size() == 8) {
                // For pid 1234 this reads /proc/1234/cpuset; Locale.US keeps the digits ASCII
                // whatever the default locale is.
                File file = new File(String.format(Locale.US, "/proc/%d/cpuset", pid));
                if (file.exists()) {
                    String punFirst = CpuUtils.readFirstLine(file);
                    if (!TextUtils.isEmpty(punFirst)) {
                        // Order matters: contains("background") also matches l-background,
                        // system-background and h-background, and contains("foreground") also
                        // matches l-foreground, so the longer names must be tested first.
                        if (punFirst.contains("l-background")) {
                            return (int[]) cpuSetLists.get(0);
                        } else if (punFirst.contains("system-background")) {
                            return (int[]) cpuSetLists.get(2);
                        } else if (punFirst.contains("h-background")) {
                            return (int[]) cpuSetLists.get(3);
                        } else if (punFirst.contains("background")){
                            return (int[]) cpuSetLists.get(1);
                        } else if (punFirst.contains("l-foreground")) {
                            return (int[]) cpuSetLists.get(4);
                        } else if (punFirst.contains("foreground")) {
                            return (int[]) cpuSetLists.get(5);
                        } else if (punFirst.contains("top-app")) {
                            return (int[]) cpuSetLists.get(6);
                        } else if (punFirst.contains("restricted")) {
                            return (int[]) cpuSetLists.get(7);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LogUtils.logTag("VBoostSDK"), Log.getStackTraceString(e));
        }
        // Reached for an unmatched cpuset name, a missing or empty file, no context, a group table
        // whose size is not 8, or any exception.
        return new int[0];
    }
}
