/*
 * Declares the begin and end tracing hooks that Proxy forwards to.
 */
package com.vivo.card.common.proxy;

public interface Trace {
    void traceBegin(long traceTag, String methodName);
    void traceEnd(long traceTag);
}
