/*
 * Forwards analytics events to EventTransferProxy under one fixed package code, and stamps single
 * events with the current time.
 */
package com.vivo.card.utils;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.Map;

final class VCodeReportUtils {

    private static final String PKG_CODE = "A518";

    static void onTraceEvent(String eventType, Map<String, String> extraInfo, Map<String, String> keyInfo) {
        EventTransferProxy.traceEvent(PKG_CODE, eventType, null, extraInfo);
    }

    static void onSingleEvent(String eventType, Map<String, String> extraInfo) {
        EventTransferProxy.singleEvent(PKG_CODE, eventType, System.currentTimeMillis(), 0, extraInfo);
    }

    static void onDataEvent(String extraInfo, String identity, byte[] data) {
        // Null payloads are dropped; other payloads are sent with a size argument of 102400 (100 ×
        // 1024).
        if (data != null) {
            EventTransferProxy.dataEvent(PKG_CODE, extraInfo, identity, data, 1024 * 100);
        }
    }
}
