/*
 * Counts the entries of /sys/devices/system/cpu/ accepted by CpuFileFilter once at class load, and
 * reads the first line of a file, logging errors instead of throwing them.
 */
package com.vivo.vboostsdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class CpuUtils {

    public static final int cpuCount;

    static {
        // Stays -1 if listing fails; callers clamp with Math.max(5, cpuCount), so that case yields
        // 5.
        int num = -1;
        try {
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter());
            if (files != null) {
                num = files.length;
            }
        } catch (Exception e) {
            Log.e(LogUtils.logTag("CpuInfoUtils"), "getCpuNum failed!!!", e);
        }
        cpuCount = num;
    }

    public static String readFirstLine(File file) {
        String firstLine = null;
        try (BufferedReader bf = new BufferedReader(new FileReader(file))) {
            firstLine = bf.readLine();
        } catch (Exception e) {
            Log.e(LogUtils.logTag("CpuInfoUtils"), "readLine failed!!!", e);
        }
        // Null on any read error or on an empty file.
        return firstLine;
    }
}
