/*
 * Provides one shared executor for background tasks, created lazily by getInstance with
 * double-checked locking on the class. Tasks passed to execute run on a ThreadPoolExecutor whose
 * threads come from DefaultThreadFactory, which names them by pool and thread number and makes
 * them non-daemon with a fixed priority. release shuts the executor down and clears the singleton,
 * so the next getInstance builds a new manager and pool.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    /**
     * volatile so that threads reading it on the unlocked fast path see the instance fully built
     * after it is published inside the synchronized block.
     */
    private static volatile ThreadPoolManager sThreadPoolExecutor;

    private long mKeepAliveTime = 10L;
    private TimeUnit mUnit = TimeUnit.SECONDS;
    private int mCorePoolSize = 2;
    private int mMaximumPoolSize = 4;

    /**
     * Because LinkedBlockingQueue is unbounded here, the pool never grows past its core size of 2
     * and the maximum of 4 is not reached; AbortPolicy then throws RejectedExecutionException
     * mainly after shutdown.
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, mUnit,
            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(5, "upslide-minscreen-pool-"), new ThreadPoolExecutor.AbortPolicy());

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (sThreadPoolExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (sThreadPoolExecutor == null) {
                    sThreadPoolExecutor = new ThreadPoolManager();
                }
            }
        }

        return sThreadPoolExecutor;
    }

    public void execute(Runnable runnable) {
        if (mExecutor == null) {
            mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(5, "floatingball-pool-"), new ThreadPoolExecutor.AbortPolicy());
        }

        // A null task is ignored instead of being passed to the executor.
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    public void remove(Runnable runnable) {
        if (runnable != null) {
            mExecutor.remove(runnable);
        }
    }

    public void release() {
        // After shutdown, tasks already queued still run, but later execute calls on this same
        // instance are rejected.
        synchronized (ThreadPoolManager.class) {
            if (mExecutor != null) {
                mExecutor.shutdown();
            }
            sThreadPoolExecutor = null;
        }
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory gets the next pool number; the first one names its threads
         * upslide-minscreen-pool-1-thread-1, then -2, and so on.
         */
        private static final AtomicInteger sPoolNumber = new AtomicInteger(1);
        private final ThreadGroup mGroup;
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final String mNamePrefix;
        private final int mThreadPriority;

        DefaultThreadFactory(int priority, String namePrefix) {
            mThreadPriority = priority;
            mGroup = Thread.currentThread().getThreadGroup();
            mNamePrefix = namePrefix + sPoolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice to the JVM. A new Thread takes its daemon flag
            // from the creating thread, so the flag is cleared, and priority 5 equals
            // Thread.NORM_PRIORITY.
            Thread t = new Thread(mGroup, r, mNamePrefix + mThreadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(mThreadPriority);
            return t;
        }
    }
}
