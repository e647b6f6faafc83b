/*
 * Owns the background thread that drives a push session, plus the retry bookkeeping that thread
 * uses. start flags the runner as running, puts the manager back in its idle state and launches a
 * SocketPushTaskThread. stop, restart and interruptRunner wake that thread through interrupt, and
 * stop and restart also ask the manager to reset its connection. The thread reads and increments
 * attempts, asks nextRetryDelay how long to wait, and calls reset when it exits.
 */
package com.sina.push.socket;

import com.sina.push.util.Logger;

import java.util.Random;

class SocketPushRunner {

    final SocketPushTask session;
    long attempts;
    /**
     * running and connected are volatile so that a write on one thread is seen by another without
     * locking, such as stop clearing running while the runner thread's loop tests it.
     */
    volatile boolean running;
    volatile boolean connected;
    private Thread runnerThread;
    SocketPushTask manager;

    public SocketPushRunner(SocketPushTask session, SocketPushTask manager) {
        super();
        this.session = session;
        this.running = false;
        this.connected = false;
        this.runnerThread = null;
        this.manager = manager;
    }

    final long getAttempts() {
        return attempts;
    }

    final synchronized void reset() {
        // Only the runner thread itself may clear the state. A thread that start has already
        // replaced therefore cannot wipe the fields of its successor.
        if (Thread.currentThread() != runnerThread) {
            return;
        }
        running = false;
        connected = false;
        runnerThread = null;
        attempts = 0;
    }

    /**
     * The next interval between connect attempts
     * <table style="width:100%" border="1">
     *  <tr>
     *    <td><b>次数</b></td>
     *    <td><b>间隔</b></td>
     *  </tr>
     *  <tr>
     *    <td>0</td>
     *    <td>0-5s</td>
     *  </tr>
     *  <tr>
     *    <td>1-2</td>
     *    <td>10-20s</td>
     *  </tr>
     *  <tr>
     *    <td>3-6</td>
     *    <td>120-150s</td>
     *  </tr>
     *  <tr>
     *    <td>7+</td>
     *    <td>600-660s</td>
     *  </tr>
     *</table>
     */
    final long nextRetryDelay() {
        // Example: attempts = 3 falls in the third band, giving 120000 plus 0 to 29999, so the
        // delay is 120000 to 149999 ms.
        long delay;
        if (attempts == 0) {
            delay = new Random().nextInt(5 * 1000);
        } else if (attempts <= 2) {
            delay = (10 * 1000) + new Random().nextInt(10 * 1000);
        } else if (attempts <= 6) {
            delay = (2 * 60 * 1000) + new Random().nextInt(30 * 1000);
        } else {
            delay = (10 * 60 * 1000) + new Random().nextInt(60 * 1000);
        }
        Logger.debug("socket will retry after " + delay + "ms");
        return delay;
    }

    public synchronized void start() {
        running = true;
        manager.currentState = manager.idleState;
        runnerThread = new SocketPushTaskThread(this, "SocketPushTask-Runner");
        runnerThread.start();
    }

    public void stop() {
        running = false;
        if (runnerThread != null) {
            runnerThread.interrupt();
            if (manager != null) {
                manager.resetConnection();
            }
        }
    }

    public void restart() {
        if (runnerThread != null) {
            runnerThread.interrupt();
            if (manager != null) {
                manager.resetConnection();
            }
        } else {
            start();
        }
    }

    public void interruptRunner() {
        if (runnerThread != null) {
            runnerThread.interrupt();
        }
    }

    boolean isRunning() {
        return running;
    }

    boolean isConnected() {
        return connected;
    }

    public void resetAttempts() {
        attempts = 0;
    }
}
