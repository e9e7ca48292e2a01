/*
 * Provides the single shared ScheduledThreadPoolExecutor for SDK requests, created when the class
 * loads.
 */
package com.zalteza.zapr.basesdk.net;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * The one thread pool that runs all SDK network requests. Its threads are daemons, so they never
 * keep the process alive.
 */
public class RequestPoolExecutor {

    /**
     * This executor never grows past its 3 core threads, so at most three requests run at once and
     * the rest wait in its queue.
     */
    private static final ScheduledThreadPoolExecutor EXECUTOR = new ScheduledThreadPoolExecutor(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zapr-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ScheduledThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
