/*
 * Runs background Runnables on one shared pool. Three core threads start first, tasks then queue
 * in a ten-slot bounded queue, and only when that queue is full does the pool grow to five
 * threads. Threads above the core count end after three idle seconds.
 */
package com.sysalor.okcut.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static BlockingQueue workQueue = new ArrayBlockingQueue<Runnable>(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // Each thread created gets the next counter value, starting at 0, so pool threads can
            // be told apart.
            return new Thread(runnable, "myThreadPool thread:" + counter.getAndIncrement());
        }
    };

    /**
     * When five threads are busy and ten tasks are queued, execute throws
     * RejectedExecutionException under the default abort policy.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 3000L,
            TimeUnit.MILLISECONDS, workQueue, threadFactory);

    /**
     * 后台使用
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
