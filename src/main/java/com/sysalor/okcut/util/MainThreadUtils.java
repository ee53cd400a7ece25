/*
 * Runs Runnables on the main thread, at once or after a delay, from any calling thread, through
 * one Handler created at class load.
 */
package com.sysalor.okcut.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainThreadUtils {
    /**
     * Binding to the main Looper keeps posts on the UI thread, whichever thread first loads the
     * class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2,4,0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

}
