/*
 * Holds one app-wide executor whose thread count equals the number of available processors and
 * which queues at most 20 waiting tasks.
 */
package com.norlefen.feelit.environment.communication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final String TAG = ThreadPoolManager.class.getSimpleName();

    private static ThreadPoolManager instance = new ThreadPoolManager();

    private static final int INITIAL_THREAD_NUM = Runtime.getRuntime().availableProcessors();
    private static final int MAX_THREAD_NUM = Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Because the core and maximum sizes are equal, no extra threads are started, so the
     * one-second keep-alive has no effect. A task submitted while every thread is busy and 20
     * tasks are waiting is rejected by the executor's default policy.
     */
    private static final BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>(20);
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(INITIAL_THREAD_NUM,
            MAX_THREAD_NUM, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, queue);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
