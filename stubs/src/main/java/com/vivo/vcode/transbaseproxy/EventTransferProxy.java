// Stand-in for the usage-report SDK entry com.vivo.vcode.transbaseproxy.EventTransferProxy (a
// data-collection service, not served): each report is written to the log and sent nowhere.
package com.vivo.vcode.transbaseproxy;

import android.util.Log;

import java.util.Map;

public final class EventTransferProxy {
    private static final String TAG = "EventTransferProxy";

    private EventTransferProxy() {
    }

    public static void traceEvent(String moduleId, String eventId, Map<String, String> keyInfo,
            Map<String, String> extraInfo) {
        Log.d(TAG, "traceEvent " + moduleId + " " + eventId + " " + keyInfo + " " + extraInfo);
    }

    public static void singleEvent(String moduleId, String eventId, long startTime, long duration,
            Map<String, String> extraInfo) {
        Log.d(TAG, "singleEvent " + moduleId + " " + eventId + " at " + startTime + " for " + duration
                + " " + extraInfo);
    }

    public static void dataEvent(String moduleId, String extraInfo, String identity, byte[] data,
            int maxSize) {
        int size = data == null ? 0 : data.length;
        Log.d(TAG, "dataEvent " + moduleId + " " + identity + " " + size + " bytes"
                + (size > maxSize ? " (over " + maxSize + ", dropped)" : "") + " " + extraInfo);
    }
}
