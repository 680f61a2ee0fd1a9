package com.ixdetro.ring.fuc_util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread: in a shared pool, or on a thread of its own.
 */
public class ThreadUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void startThreadInPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void startThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
