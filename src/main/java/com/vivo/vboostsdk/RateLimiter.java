/*
 * Sliding one-second call counter used by the function classes. Each checkRateLimit call drops
 * expired timestamps, records the current one and compares the count with maxCount.
 */
package com.vivo.vboostsdk;

import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class RateLimiter {
    public final int maxCount;
    public final LinkedBlockingQueue timestamps;
    public final long windowNanos = TimeUnit.MILLISECONDS.toNanos(1000);

    public RateLimiter(int maxCount) {
        this.maxCount = maxCount;
        // Holds up to five times maxCount timestamps; once the queue is full, add throws and the
        // call goes unrecorded.
        this.timestamps = new LinkedBlockingQueue(maxCount * 5);
    }

    // Records this call; returns 3005 when more than maxCount calls fall within the last second
    public final int checkRateLimit() {
        long nowNanos = SystemClock.elapsedRealtimeNanos();
        while (!timestamps.isEmpty()) {
            Long earliest = (Long) timestamps.peek();
            if (earliest == null) {
                timestamps.poll();
                continue;
            }
            long durationNanos = nowNanos - earliest;
            // A stored time later than now gives a negative duration and is discarded as well.
            if (durationNanos > windowNanos || durationNanos < 0) {
                timestamps.poll();
            } else {
                break;
            }
        }
        try {
            timestamps.add(nowNanos);
        } catch (Exception ignored) {
        }
        // Rejected calls stay recorded. With maxCount 5, a sixth call within one second returns
        // 3005, and so do further calls until older entries expire.
        return timestamps.size() <= maxCount ? 0 : 3005;
    }
}
