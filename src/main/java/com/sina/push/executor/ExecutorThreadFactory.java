/*
 * Supplies the thread pool of a TaskExecutor with threads, each a plain new Thread wrapping the
 * given runnable.
 */
package com.sina.push.executor;

import java.util.concurrent.ThreadFactory;

class ExecutorThreadFactory implements ThreadFactory {

    final TaskExecutor owner;

    ExecutorThreadFactory(TaskExecutor owner) {
        this.owner = owner;
    }

    public Thread newThread(Runnable run) {
        Thread t = new Thread(run);
        return t;
    }
}
