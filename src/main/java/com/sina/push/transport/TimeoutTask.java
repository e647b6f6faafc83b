/*
 * Closes the SocketManager's connection when the timer from startTimeoutTimer fires, so a blocked
 * read on that socket fails.
 */
package com.sina.push.transport;

import com.sina.push.util.Logger;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final SocketManager manager;

    TimeoutTask(SocketManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Logger.verbose("TimerTask run");
        manager.closeConnection();
    }
}
