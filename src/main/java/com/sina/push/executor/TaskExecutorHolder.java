/*
 * Holds the single shared TaskExecutor, which is built when getInstance first touches this class.
 */
package com.sina.push.executor;

class TaskExecutorHolder {
    static final TaskExecutor instance = new TaskExecutor();
}
