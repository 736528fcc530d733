/*
 * Each public method builds its own string map of details and hands it to report, which adds the
 * fault name under "fault", logs the map and sends it as one event under EVENT_FAULT. A failure
 * while sending is logged and dropped, so no caller sees it. The only state the methods share is
 * the skip counter, which is guarded by the instance lock.
 */
package com.vivo.card.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports faults of the card and the side dock (failed slides, lost functions, failed launches,
 * empty areas) as events through VCodeReportUtils. Slide faults count the slides skipped since
 * the last slide that passed every check (setSkipTimes(0)).
 */
public class FfpmReportHelper {
    private static final String TAG = "FfpmReportHelper";
    private static final String EVENT_FAULT = "A518|10080";

    /**
     * The field is volatile so that the double-checked lookup in getInstance cannot hand another
     * thread a reference to an instance that is not yet fully constructed.
     */
    private static volatile FfpmReportHelper sInstance;

    /**
     * Only reportSlipException raises this counter, and setSkipTimes overwrites it; both do so
     * while holding the lock on this instance.
     */
    private int mSkipTimes;

    public static FfpmReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (FfpmReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new FfpmReportHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setSkipTimes(int skipTimes) {
        mSkipTimes = skipTimes;
    }

    public void reportSlipException(String reason) {
        int times;
        synchronized (this) {
            // The increment and the read happen together under the lock, so two slides reported at
            // the same time get different counts: from 2, one report gets 3 and the other 4, never
            // both 3.
            times = ++mSkipTimes;
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("reason", reason);
        extra.put("skip_times", String.valueOf(times));
        report("slip_exception", extra);
    }

    public void reportSlipAreaException() {
        report("slip_area_exception", null);
    }

    public void reportExitException() {
        report("exit_exception", null);
    }

    public void reportFunctionLostException(String type) {
        Map<String, String> extra = new HashMap<>();
        extra.put("type", type);
        report("function_lost", extra);
    }

    public void reportSideDockLaunchFailure() {
        report("side_dock_launch_failure", null);
    }

    public void reportRequestSceneAbilityOutTime() {
        report("scene_ability_timeout", null);
    }

    public void reportAllBoxAeraEmpty() {
        report("all_box_area_empty", null);
    }

    public void reportAppLost() {
        report("app_lost", null);
    }

    public void reportResidentAreaEmpty() {
        report("resident_area_empty", null);
    }

    private void report(String fault, Map<String, String> extra) {
        // A null extra gets a fresh map. Otherwise the caller's map is changed in place, and
        // "fault" overwrites any key of that name.
        Map<String, String> info = extra == null ? new HashMap<>() : extra;
        info.put("fault", fault);
        LogUtil.w(TAG, "report " + info);
        // Catching here keeps a failed upload from breaking the slide or launch code that reported
        // the fault.
        try {
            VCodeReportUtils.onSingleEvent(EVENT_FAULT, info);
        } catch (Exception e) {
            LogUtil.w(TAG, "report error: " + e);
        }
    }
}
