/*
 * Runs the retry loop for a SocketPushRunner. While the runner is flagged as running, it polls the
 * manager's state code and decides whether to keep going, wait and retry, report, or exit. Waiting
 * happens in attemptConnect, which sleeps for the runner's back-off delay and counts the attempt;
 * an interrupt ends the sleep early. However the loop ends, including through an exception, the
 * finally block calls reset on the runner so its flags and counter return to zero.
 */
package com.sina.push.socket;

import com.sina.push.network.GdidManager;
import com.sina.push.network.NetworkType;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

/**
 * 线程中断可以通过InterruptedException判断
 *
 */
class SocketPushTaskThread extends Thread {

    private String threadName;
    final SocketPushRunner task;

    public SocketPushTaskThread(SocketPushRunner task,String threadName) {
        this.task = task;
        this.threadName = threadName;
    }


    /**
     * Sets connected for the length of the wait and starts the session's heartbeat thread once
     * four or more attempts have been counted, then sleeps. Example: attempts = 4 starts the
     * heartbeat, sleeps 120 to 150 s, and the finally block leaves attempts at 5.
     */
    private void attemptConnect() {
        try {
            reportAttempt();
            task.connected = true;
            if (task.attempts >= 4) {
                task.session.startHeartBeatThread();
            }
            Thread.sleep(task.nextRetryDelay());
        } catch (InterruptedException e) {
            Logger.info("SocketPushTaskThread Wake up ");
        } finally {
            // This is in finally so the count rises and connected is cleared whether the sleep ran
            // to the end or was interrupted.
            task.connected = false;
            task.attempts++;
            Logger.info("sleepSometimeToConnect attempts=" + task.attempts);
        }
    }
    
    private void reportAttempt() {
        if (task.session.controller != null) {
            task.session.controller.broadcastConnectionStatus(task.attempts);
        }
    }

    @Override
    public void run() {
        try {
            while (task.running) {
                Logger.debug("SocketPushTaskThread mIsRunning" + task.running);
                if (task.manager != null) {
                    int code = task.manager.getStateCode();
                    if (code == 0) {
                        if (task.session.currentState != null) {
                            Logger.info("SocketPushTaskThread status: running. state" + task.session.currentState);
                            if (task.session.currentState.equals(task.session.dataState)) {
                                Logger.info("SocketPushTaskThread status: running. state is Datastate set attempts=0");
                                // Reaching the data state means the connection is up, so the
                                // back-off starts again from its shortest band.
                                task.attempts = 0;
                            }
                        }
                        // keep running
                    } else if (code == 48) {
                        // 连接或读写失败：有网络且尝试次数小于10时等待后重连
                        Logger.debug("attempts ===" + task.attempts);
                        // Exits when there is no known network or ten attempts have been counted.
                        // For example, attempts = 10 returns instead of waiting another 600 to 660
                        // s.
                        if (PushPreferences.getInstance(task.session.getService()).getNetworkType() == NetworkType.UNKNOW
                                || task.attempts >= 10) {
                            Logger.info("无网络或者attempts>=10次 attempts=" + task.attempts);
                            return;
                        }
                        attemptConnect();
                    } else if (code == 33 || code == 49 || code == 64) {
                        Logger.warn("PushTaskRunner.stop result:" + code);
                        // 登录被拒、握手回执异常或服务端要求下线，停止运行
                        return;
                    } else if (code == 1) {
                        Logger.info("因线程中断切换状态");
                        reportAttempt();
                    } else if (code == 80){
                        Logger.info("数据解析错误状态");
                    }else if (code == 17) {
                        // Code 17 clears the stored push token, asks GdidManager to register again
                        // using the old aid and token values, then ends the loop.
                        String oaid = SocketPushTask.settings.getAid();
                        String gdid = SocketPushTask.settings.getPushToken();
                        Logger.debug("oaid = " + oaid + ",ogdid = " + gdid);
                        // 清空本地的 gdid
                        SocketPushTask.settings.setPushToken("");
                        // 调用 gdid 刷新
                        GdidManager gdidManager =
                                new GdidManager(task.session.service, SocketPushTask.settings.getPushAddress(),
                                        SocketPushTask.settings.getChannelIdValue(), oaid, gdid);
                        gdidManager.registerGdid();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("PushTaskRunner ex: " + Logger.formatThrowable(e));
            task.session.errorReporter.writeLogAsync(String.valueOf(14),
                    SocketPushTask.class.getName(), "startPush", e.getMessage());
        } finally {
            Logger.debug("resetThreadStatus");
            task.reset();
        }
    }

}
