/*
 * A RateLimiter allowing 7 × max(5, cpuCount) calls per second, so eight CPUs give 56.
 */
package com.vivo.vboostsdk;

public final class BurstRateLimiter extends RateLimiter {

    public static final int queueSize = Math.max(5, CpuUtils.cpuCount) * 7;

    public BurstRateLimiter() {
        super(queueSize);
    }
}
