/*
 * Probes the push gateway by opening a fresh socket to the owner's host and port and sending one
 * urgent byte, retrying every 30 seconds. Each attempt's result is broadcast through the owner: -2
 * when connecting fails, -1 when sending fails, and 0 on success. After a success the owner's
 * runner is interrupted and the loop ends. On leaving the loop the thread clears the owner's
 * heartBeatThread, so startHeartBeatThread can launch a new probe.
 */
package com.sina.push.socket;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import com.sina.push.util.Logger;

class HeartBeatThread extends Thread {
    final SocketPushTask owner;
    private Socket socket;

    private long retryDelay = 1000 * 30;
    
    HeartBeatThread(SocketPushTask loginExecutor) {
        this.owner = loginExecutor;
    }

    /**
     * An interrupt only cuts the wait short and is logged; the loop then retries at once.
     */
    private void sleepBeforeRetry() {
        try {
            Thread.sleep(retryDelay);
        } catch (InterruptedException exc) {
            exc.printStackTrace();
            Logger.error("HBThread", exc);
        }
    }

    @Override
    public void run() {
        try {

            int count = 0;
            while (true) {

                Logger.verbose("HBThread 死循环");

                if (socket == null) {
                    try {
                        socket = new Socket(owner.getHost(), owner.getPort());
                        socket.setKeepAlive(true);
                        socket.setSoTimeout(1000 * 20);
                    } catch (UnknownHostException e1) {
                        Logger.error("create socket failed");
                        // A host that cannot be resolved ends the probe without any retry.
                        break;
                    } catch (IOException e1) {
                        Logger.debug("establish socket failed");
                        count++;
                        // Allows up to 72 connect failures at 30 seconds each, about 36 minutes,
                        // before giving up.
                        if (count >= 72) {
                            Logger.debug("bad network and break");
                            break;
                        }
                        owner.broadcastHeartBeatResult(-2);
                        sleepBeforeRetry();
                        continue;
                    }
                }
                try {
                    socket.sendUrgentData(255);
                    count = 0;
                    Logger.debug("send HB sussess");
                    // 广播心跳包发送成功
                    owner.broadcastHeartBeatResult(0);
                    owner.taskRunner.interruptRunner();
                    break;
                } catch (IOException e1) {
                    count++;
                    if (count > 72) {
                        Logger.debug("not retry send HB");
                        break;
                    }
                    Logger.debug("bad network---->send HB failed");
                    owner.broadcastHeartBeatResult(-1);
                    sleepBeforeRetry();
                } finally {
                    // Runs after every send attempt, success included, so each loop iteration
                    // connects anew.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        socket = null;
                    }
                }
            }
            owner.heartBeatThread = null;
        } catch (Exception e) {
            Logger.verbose("HB Thread error", e);
        }
    }
}
