/*
 * Lets a thread block while a paused flag is set, waiting on a condition of a ReentrantLock.
 * isPaused reads the flag without taking the lock.
 */
package com.weibo.fm.task;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PauseGate {
    private boolean paused;
    private ReentrantLock lock = new ReentrantLock();
    private Condition resumed;

    public PauseGate() {
        this.resumed = this.lock.newCondition();
    }

    public void awaitResume() throws InterruptedException {
        // The unlocked check lets the unpaused case skip the lock. The loop rechecks under the
        // lock because a condition may wake spuriously.
        if (this.paused) {
            this.lock.lock();
            try {
                while (this.paused) {
                    this.resumed.await();
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    public boolean isPaused() {
        return this.paused;
    }
}
