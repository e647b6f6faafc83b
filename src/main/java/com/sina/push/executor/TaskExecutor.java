/*
 * Wraps one bounded thread pool, shared through getInstance, with 2 core and 5 maximum threads
 * over a 5-slot queue. With 5 tasks running and 5 queued, an 11th task evicts the oldest queued
 * one. A keep-alive of 0 ends the extra threads as soon as they go idle.
 */
package com.sina.push.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    ThreadPoolExecutor executor;

    public TaskExecutor() {
        executor = new ThreadPoolExecutor(2, 5, 0, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(5),
                new ExecutorThreadFactory(this),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public synchronized static TaskExecutor getInstance() {
        return TaskExecutorHolder.instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
