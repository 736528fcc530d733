/*
 * Checks thread ownership through /proc, using a cached process id that stays -1 until first set.
 */
package com.vivo.vboostsdk;

import android.os.StrictMode;
import android.system.Os;
import android.system.OsConstants;

public abstract class ThreadUtils {
    public static int pid = -1;

    // /proc/<tid>/task/<pid> only exists when both ids belong to the same thread group
    public static boolean threadExists(int tid, int pid) {
        boolean result = false;
        // Disk reads are permitted for this check only, and the previous StrictMode policy is
        // restored in finally even on error.
        StrictMode.ThreadPolicy originPolicy = StrictMode.allowThreadDiskReads();
        try {
            String path = StringUtils.concat("/proc/", tid, "/task/", pid);
            result = Os.access(path, OsConstants.F_OK);
        } catch (Exception ignored) {
        } finally {
            StrictMode.setThreadPolicy(originPolicy);
        }
        return result;
    }
}
