/*
 * One shared cached pool reuses idle threads and makes more on demand; each is a daemon named
 * LCOpenSDK_ThreadPool, so none keeps the process alive.
 */
package com.lorreno.common.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the SDK's network calls.
 */
public final class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "LCOpenSDK_ThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }

    public static void submit(Runnable task) {
        EXECUTOR.submit(task);
    }
}
