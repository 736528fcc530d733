/*
 * Hands out process-wide executors and a main-thread Handler, each created lazily by
 * double-checked locking on the class lock and kept in a volatile field so other threads see it
 * fully built. getLoadThreadPool returns a ThreadPool wrapper whose own executor is also made on
 * first use; getSingleThreadPool runs tasks one at a time in submission order. reset shuts all
 * three down and clears the fields, so the next getter call builds fresh instances.
 */
package com.vivo.card.utils;

import android.os.Handler;
import android.os.Looper;

import com.vivo.card.common.utils.LogUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CardThreadUtils {
    private final static String TAG = "CardThreadUtils";
    private static volatile ThreadPool mLoadThreadPool;
    private static volatile ExecutorService sSingleThreadPool;
    private static volatile Handler mMainHandler;

    /**
     * 单例线程池
     */
    public static ExecutorService getSingleThreadPool() {
        if (sSingleThreadPool == null) {
            synchronized (CardThreadUtils.class) {
                if (sSingleThreadPool == null) {
                    // One thread and an unbounded queue: submissions are rejected only after
                    // shutdown, and DiscardPolicy then drops them silently instead of throwing.
                    sSingleThreadPool = new ThreadPoolExecutor(1, 1,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(),
                            new MyThreadFactory("Single"),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
        return sSingleThreadPool;
    }


    public static ThreadPool getLoadThreadPool() {
        if (mLoadThreadPool == null) {
            synchronized (CardThreadUtils.class) {
                if (mLoadThreadPool == null) {
                    // Core 5, maximum 8, keep-alive 3000 ms; because the executor's queue is
                    // unbounded, the pool never grows past its 5 core threads and extra tasks wait
                    // in line.
                    mLoadThreadPool = new ThreadPool(5, 8, 3000);
                }
            }
        }
        return mLoadThreadPool;
    }

    public static void runInMainThread(Runnable runnable) {
        Handler handler = getMainHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            LogUtils.w("TAG", "runInMainThread handler null");
        }
    }

    public static void runInMainThreadDelay(Runnable runnable, int delayTime) {
        Handler handler = getMainHandler();
        if (handler != null) {
            handler.postDelayed(runnable, delayTime);
        } else {
            LogUtils.w("TAG", "runInMainThread handler null");
        }
    }

    public static boolean isMainThread() {
        // Compares loopers: a background thread without a looper gets null here, which never
        // equals the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones, and removeCallbacksAndMessages
     * with a null token clears every pending post, including delayed runnables.
     */
    public static void reset() {
        synchronized (CardThreadUtils.class) {
            try {
                if (mLoadThreadPool != null) {
                    mLoadThreadPool.releaseExecutor();
                    mLoadThreadPool = null;
                }
                if (sSingleThreadPool != null) {
                    sSingleThreadPool.shutdownNow();
                    sSingleThreadPool = null;
                }
                if (mMainHandler != null) {
                    mMainHandler.removeCallbacksAndMessages(null);
                    mMainHandler = null;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "pool shutdown error: " + e);
            }
        }
    }

    public static Handler getMainHandler() {
        if (mMainHandler == null) {
            synchronized (CardThreadUtils.class) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mMainHandler;
    }

    /**
     * Wraps a ThreadPoolExecutor that is built on the first execute, submit, remove or getExecutor
     * call and discarded by releaseExecutor, so it can be recreated after reset.
     */
    public static class ThreadPool {
        private ThreadPoolExecutor mExecutor;
        private int corePoolSize;
        private int maximumPoolSize;
        private int keepAliveTime;

        public ThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public ThreadPoolExecutor createThreadPoolExecutor() {
            if (mExecutor == null) {
                synchronized (CardThreadUtils.class) {
                    if (mExecutor == null) {
                        // AbortPolicy throws RejectedExecutionException, which with an unbounded
                        // deque can happen only once this executor has been shut down.
                        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>()
                                , new MyThreadFactory("Pool"),
                                new ThreadPoolExecutor.AbortPolicy());
                    }
                }
            }
            return mExecutor;
        }

        public void execute(Runnable runnable) {
            createThreadPoolExecutor();
            mExecutor.execute(runnable);
        }

        /**
         * Removes only a task still waiting in the queue; a runnable passed to submit is wrapped
         * in a FutureTask and will not match.
         */
        public void remove(Runnable runnable) {
            createThreadPoolExecutor();
            mExecutor.remove(runnable);
        }

        /**
         * Unlike execute, the Future created here is thrown away, so an exception inside the
         * runnable stays in it and never reaches the thread's uncaught-exception handler.
         */
        public void submit(Runnable runnable) {
            createThreadPoolExecutor();
            mExecutor.submit(runnable);
        }

        public Executor getExecutor() {
            createThreadPoolExecutor();
            return mExecutor;
        }

        private void releaseExecutor() {
            if (mExecutor != null) {
                mExecutor.shutdownNow();
            }
            mExecutor = null;
        }
    }

    private static class MyThreadFactory implements ThreadFactory {
        private AtomicInteger mThreadCount = new AtomicInteger(0);
        private String mThreadNamePrefix;

        public MyThreadFactory(String name) {
            mThreadNamePrefix = name;
        }

        /**
         * Names threads like card_thread_Pool_1; the counter belongs to the factory and each
         * executor gets a new factory, so numbering restarts at 1 after reset.
         */
        @Override
        public Thread newThread(Runnable r) {
            String threadCount = String.valueOf(mThreadCount.incrementAndGet());
            return new Thread(r, "card_thread_" + mThreadNamePrefix + "_" + threadCount);
        }
    }
}
