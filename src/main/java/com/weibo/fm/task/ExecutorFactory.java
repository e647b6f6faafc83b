package com.weibo.fm.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds task executors sized for each kind of workload.
 */
public class ExecutorFactory {
    public static int maxPoolSize = 10;
    private static int cpuCount = 2;

    public static ExecutorFactory getInstance() {
        // Refreshes the processor count on each call, so CPU executors created later use the
        // current count.
        cpuCount = Runtime.getRuntime().availableProcessors();
        return SharedExecutorHolder.sharedInstance;
    }

    public TaskExecutor createExecutor(ExecutorType type, String name) {
        // A null type is treated as HIGH_IO and a null name as "default".
        if (type == null) {
            type = ExecutorType.HIGH_IO;
        }
        String execName;
        if (name == null) {
            execName = "default";
        } else {
            execName = name;
        }
        TaskExecutor executor;
        switch (type) {
            case HIGH_IO:
                // Fixed at 5 threads with an unbounded queue, so tasks queue up and are never
                // rejected.
                executor = new TaskExecutor(5, 5, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), type, execName);
                break;
            case LOW_IO:
                // The priority queue is unbounded (10 is only its initial capacity), so the pool
                // stays at maxPoolSize threads and tasks wait their turn; idle threads end after 60
                // seconds.
                executor = new TaskExecutor(maxPoolSize, 150, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<>(10), type, execName);
                // Since the queue never fills, no task is dropped by this policy.
                executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                // Core threads also time out, so an idle LOW_IO pool shrinks to no threads.
                executor.allowCoreThreadTimeOut(true);
                break;
            case CPU:
                // One thread more than the processor count; on 4 processors that is 5 threads.
                executor = new TaskExecutor(cpuCount + 1, cpuCount + 1, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), type, execName);
                break;
            default:
                executor = new TaskExecutor(5, 5, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), type, execName);
                break;
        }
        return executor;
    }
}
