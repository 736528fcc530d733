/*
 * Emits an empty trace section by calling traceBegin and then traceEnd through Proxy; nothing
 * happens until a Trace is set.
 */
package com.vivo.card.common.utils;

import com.vivo.card.common.proxy.Proxy;

public class TraceUtils {
    public static final long TRACE_TAG_VIEW = 0x00000008L;

    public static void addTraceEvent(String eventName) {
        Proxy.getInstance().traceBegin(TRACE_TAG_VIEW, eventName);
        Proxy.getInstance().traceEnd(TRACE_TAG_VIEW);
    }
}
