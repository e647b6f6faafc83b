/*
 * Timer task armed when a heartbeat is sent. If it fires before the heartbeat response cancels its
 * timer, it closes the connection it was given, if there is one.
 */
package com.sina.push.socket;

import java.util.TimerTask;

import com.sina.push.transport.SocketManager;
import com.sina.push.util.Logger;

class HeartBeatTimeoutTask extends TimerTask {
    final SocketPushTask owner;
    private SocketManager connection;
    public HeartBeatTimeoutTask(SocketPushTask loginExecutor, SocketManager connection) {
        this.owner = loginExecutor;
        this.connection = connection;
    }

    @Override
    public void run() {

        // 说明发送心跳包的时间长了 超过了10秒
        Logger.debug("HeartBeat No Response, shut down Connection");
        if (connection != null) {
            connection.closeConnection();
        }

    }

}
