/*
 * Runs the live phase of a push connection. It sends a heartbeat and arms the heartbeat alarm,
 * then reads and dispatches packets from the session's connection until an offline packet or an
 * exception ends the loop. Heartbeats go to the session, and push messages go to the service with
 * an optional ack. Offline packets cause a timed disconnect, click feedback updates the pending
 * map, control actions are acked or broadcast, and Wesync packets go to the controller's service.
 * On every exit the finally block tears the link down, arms the 10-minute reconnect alarm and
 * reports the elapsed offline time.
 */
package com.sina.push.task.state;

import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.transport.PushPacket;
import com.sina.push.error.ProtocolException;
import com.sina.push.error.PushException;
import com.sina.push.message.ActionAckMessage;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.MsgAckMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.model.ControlInfo;
import com.sina.push.parser.PacketParser;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.BasePacket;
import com.sina.push.response.ClickMsgPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.OfflinePacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.socket.PushConnectionManager;
import com.sina.push.socket.SocketPushTask;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

import java.io.IOException;

public class DataState implements PushState {

    private SocketPushTask session;

    private PushAlarmManager pushService;

    private AppLogger reporter;

    private PushConnectionManager connectionState;

    private PushPreferences networkInfo;

    /**
     * Caches the controller, settings, reporter and alarm manager from the session once, so the
     * handlers do not look them up for each packet.
     */
    public DataState(SocketPushTask session) {
        this.session = session;
        this.connectionState = session.getController();

        this.networkInfo = session.getSettings();
        this.reporter = this.session.getErrorReporter();
        pushService = session.getService().getAlarmManager();
    }

    private void handleControl(BasePacket basePacket) throws IOException {
        ActionPacket pkt = (ActionPacket) basePacket;

        int _actionType = pkt.getType();
        // Types up to 100 are handled here, but only type 1 acts: it stores the value as the
        // command-loggable flag and acks it. Other types in that range are ignored.
        if (_actionType <= 100) {
            if (pkt.getType() == 1) {
                int result = pkt.getValue();

                networkInfo.setCommandLoggable(result);
                int setFlag = networkInfo.getCommandLoggable();
                Logger.verbose("setCommandLoggableFlag Result = " + setFlag);
                // Reads the flag back to confirm the write. For example, value 2 read back as 2
                // gives fail 0, and any different read-back sends fail 1 in the ack.
                int fail = result != setFlag ? 1 : 0;

                // 回执ack， actionack消息体内容包括主消息类型、子消息类型以及回执状态。
                ActionAckMessage actionMsg = new ActionAckMessage(pkt.getType(), result, fail);

                try {
                    PushPacket actionBuf = actionMsg.toPacket();
                    this.session.getConnection().sendMessage(actionBuf);
                    Logger.debug("socket->send: " + actionMsg);
                    this.reporter.writeLogAsync(String.valueOf(16), "ActionMessage", String.valueOf(actionBuf), String.valueOf(pkt.getExtraInfo()));
                } catch (IOException e) {
                    // Rethrown so that execute's IOException handler closes the channel and
                    // returns 48.
                    throw e;
                }
            }
        } else {
            // Types above 100 are not acted on here; the type and value go out in a broadcast with
            // action 10004, addressed to this app id's action string.
            Logger.debug("控制指令大于100，透传给客户端处理");
            ControlInfo controlInfo = new ControlInfo();
            controlInfo.setType(pkt.getType());
            controlInfo.setValue(pkt.getValue());
            Intent intent = new Intent();
            intent.putExtra("action", 10004);
            intent.putExtra("KEY_MSG_COMMAND_INFO", controlInfo);
            intent.setAction("com.sina.push.msg.broadcast." + networkInfo.getAppId());
            session.getService().sendBroadcast(intent);
        }
    }

    // 广播通道打开或切换用户的结果
    private void switchChannel() {
        ActionResult result = new ActionResult();
        // The switch-user flag is consumed here, so only the first result after a switch reports
        // SwitchUser and later results report openChannel.
        if (session.isSwitchUser()) {
            result.setAction("SwitchUser");
            session.setSwitchUser(false);
        } else {
            result.setAction("openChannel");
        }
        result.setResult(1);

        Intent intent = new Intent();
        intent.putExtra("action", 10008);
        intent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", result);
        intent.setAction("com.sina.push.msg.broadcast." + networkInfo.getAppId());
        session.getService().sendBroadcast(intent);
    }

    private void dispatchHeartbeat(BasePacket basePacket) {
        if (session != null) {
            session.handleHeartBeatResponse((HeartBeatPacket) basePacket);
        }
    }

    private void closeChannel() {
        if (session.getConnection() != null) {
            session.getConnection().closeConnection();
        }
    }

    // 交给服务处理推送消息，需要时发送消息回执
    private void handleMessage(BasePacket basePacket) throws IOException {
        PushMsgPacket pushMsg = (PushMsgPacket) basePacket;
        // 发送回执标志位；1：发送；0：不发送
        session.getService().handlePushMessage(pushMsg);
        // Only a feedback flag of exactly 1 triggers the ack; the message is handed to the service
        // first in either case.
        if (1 == pushMsg.getFeedBack()) {
            // 消息回执
            MsgAckMessage msgAck = new MsgAckMessage(String.valueOf(pushMsg.getMsgId()), networkInfo.getAid());
            try {
                PushPacket ackBuf = msgAck.toPacket();
                this.session.getConnection().sendMessage(ackBuf);
                Logger.debug("socket->send: " + msgAck);
                if (basePacket != null) {
                    this.reporter.writeLogAsync(String.valueOf(7), pushMsg.getMsgId(), networkInfo.getAid(), String.valueOf(ackBuf.readHeaderValue()), String.valueOf(basePacket.getExtraInfo()));
                }
            } catch (IOException e) {
                throw e;
            }
        }
    }

    private int handleOffline(BasePacket basePacket) throws InterruptedException {
        try {
            int result = 0;
            OfflinePacket offlineResponse = (OfflinePacket) basePacket;
            // 处理离线包
            int disconnectTime = offlineResponse.getDisconnectDelay();
            int reconnectTime = offlineResponse.getReconnectDelay();

            // Both delays are in seconds. For example, disconnect 5 and reconnect 30 sleep 5000
            // ms, close the link, then sleep 30000 ms and return 0, so execute breaks out of its
            // loop without an error code.
            Thread.sleep(disconnectTime * 1000);
            // 断开链接
            session.getConnection().closeConnection();

            // 取消心跳定时器
            pushService.cancelAlarm(2);
            // 上报离线包
            this.reporter.writeLogAsync(String.valueOf(18),
                    String.valueOf(offlineResponse.getType()),
                    String.valueOf(offlineResponse.getDisconnectDelay()),
                    String.valueOf(offlineResponse.getReconnectDelay()));

            // 如果不需要重连，则断开连接，并保持后台关闭状态
            if (-1 == reconnectTime) {
                // A reconnect delay of -1 means no reconnect: the session goes idle and 64 is
                // returned, which SocketPushTaskThread.run treats as a stop.
                session.setCurrentState(session.getIdleState());
                // 返回离线错误码，拒绝重连
                result = 64;
            } else {
                // 根据重连时间重新连接
                Thread.sleep(reconnectTime * 1000);
                session.setCurrentState(session.getIdleState());
            }
            return result;
        } catch (InterruptedException e) {
            // An interrupt during either sleep reaches execute's InterruptedException handler,
            // where result is still 1.
            throw e;
        }
    }

    /**
     * 处理反馈的isclick接口
     */
    private void handleFeedback(BasePacket basePacket) {
        // 消息包
        ClickMsgPacket packet = (ClickMsgPacket) basePacket;
        Logger.debug("ClickFeedBack received result : " + packet.getResult());
        // Result 0 confirms delivery and drops the pending entry. Result 1 removes the entry and
        // sends it again through the session. Other results, and ids not in the map, change
        // nothing.
        if (packet.getResult() == 0) {
            // remove
            if (session.getPendingFeedbacks().containsKey(packet.getMsgId())) {
                session.getPendingFeedbacks().remove(packet.getMsgId());
                Logger.debug("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
            }
        } else if (packet.getResult() == 1) {
            // resend
            if (session.getPendingFeedbacks().containsKey(packet.getMsgId())) {
                ClickFeedbackMessage clickFeedbackMsg = session.getPendingFeedbacks().get(packet.getMsgId());
                session.getPendingFeedbacks().remove(packet.getMsgId());
                session.sendClickFeedback(clickFeedbackMsg);
            }
        }
    }

    private void handlePush(BasePacket basePacket) {
        WesyncMsgPacket packet = (WesyncMsgPacket) basePacket;
        connectionState.getService().handleWesyncPacket(packet);
    }

    @Override
    public int execute() {
        Logger.info("PushTask.DataState");

        // Only app id 1004 gets the switch-channel broadcast here and the Wesync forwarding in the
        // loop below.
        if ("1004".equals(networkInfo.getAppId())) {
            switchChannel();
        }

        this.reporter.writeLogAsync(String.valueOf(6), PushPreferences.getInstance(this.session.getService()).getNetworkType().toString());
        // 线程被中断时返回 1
        int result = 1;
        try {
            // The heartbeat is sent and its time recorded before alarm 2 is registered for the
            // session's interval, so the alarm counts from this send. Alarm 5 is cancelled because
            // the link is now live.
            session.sendHeartBeat();
            long now = SystemClock.elapsedRealtime();
            long heartbeatInterval = session.getHeartBeatInterval();
            session.updateLastSendTime( now );
            // 注册心跳定时器
            pushService.registerAlarm(2, heartbeatInterval,now);
            // 取消长连接中断重连定时器
            pushService.cancelAlarm(5);
            
            // Marks the start point that the finally block subtracts to compute the reported
            // duration.
            session.setLastActivityTime(System.nanoTime());
            
            // The loop ends only through break on an offline packet, or through an exception from
            // readMessage, parsing or a handler.
            while (true) {
                Logger.info("循环读取长连接数据并进行解析");

                PushPacket packet = session.getConnection().readMessage();
                BasePacket response = PacketParser.parse(packet);
                Logger.info("接收到數據包::" + response);

                String tag = "push://" + session.getHost() + "/"
                        + packet.readHeaderValue();
                Logger.info("记录push数据-->" + tag);
                reporter.logNetworkUrl(tag);

                if (response instanceof HeartBeatPacket) {
                    Logger.verbose("PushTask.DataState.receiveHeartBeat");

                    // Heartbeat and push-message packets refresh the last send time; click, action
                    // and Wesync packets do not.
                    session.updateLastSendTime( SystemClock.elapsedRealtime());
                    dispatchHeartbeat(response);
                } else if (response instanceof PushMsgPacket) {
                    handleMessage(response);
                    session.updateLastSendTime(SystemClock.elapsedRealtime());
                } else if (response instanceof OfflinePacket) {
                    // 收到离线包，退出长连接循环，进行长连接管理和重连
                    Logger.info("接收离线包！");
                    result = handleOffline(response);
                    break;
                } else if (response instanceof ClickMsgPacket) {
                    handleFeedback(response);
                } else if (response instanceof ActionPacket) {
                    handleControl(response);
                } else if (response instanceof WesyncMsgPacket) {
                    /**
                     * Wesync消息透传
                     */
                    if ("1004".equals(networkInfo.getAppId())) {
                        handlePush(response);
                    }
                }
            }
        } catch (InterruptedException e) {
            // 断开
            closeChannel();

            this.reporter.writeLogAsync(String.valueOf(14),
                    DataState.class.getName(), "request", e.getMessage());

            session.setCurrentState(session.getIdleState());
        } catch (ProtocolException ex) {
            Logger.logException("DataState: msg purse Error", ex);
            this.reporter.writeLogAsync(String.valueOf(14),
                    DataState.class.getName(), "request", ex.getMessage());
            // 80 matches run's data-parse branch, which only logs and keeps looping. Unlike the
            // other handlers, this one leaves the session's current state unchanged.
            result = 80;
        } catch (IOException e) {
            closeChannel();
            Logger.logException("DataState IOExcption : ", e);
            this.reporter.logError(e, "DataState");
            session.setCurrentState(session.getIdleState());
            // 48 is the code run treats as retryable after a back-off.
            result = 48;
        } catch (PushException e) {
            closeChannel();
            Logger.logException("DataState PushExcption : ", e);
            session.setCurrentState(session.getIdleState());
            result = 48;
        } finally {
            // 取消心跳定时器
            pushService.cancelAlarm(2);

            // Runs on every exit path, so the heartbeat alarm and timer are stopped and the
            // channel is closed even after a break or a ProtocolException.
            session.cancelHeartBeatTimer();
            closeChannel();

            // 注册长连接链接中断，重连
            long nowTime = SystemClock.elapsedRealtime();
            // Alarm 5 is armed for 600000 ms, that is 10 minutes from now, as the reconnect
            // fallback after the link drops.
            long nextTime = nowTime + 600000L;
            pushService.registerAlarm(
                    5,
                    600000L,
                    nextTime
            );

            long duration = (System.nanoTime() - session.getLastActivityTime()) / 1000000;

            // Both bounds are exclusive: 1000 < duration < 3600000 ms. So 90 s is reported as
            // 90000, while exactly 1 s, or anything over an hour, is dropped.
            if (duration > 1000 && duration < 1000 * 60 * 60) {
                // 只记录1s到1小时之间的离线时长
                Logger.info("socket offline, duration= " + duration + "ms");
                this.reporter.writeLogAsync(String.valueOf(15),
                        PushPreferences.getInstance(this.session.getService()).getNetworkType().toString(),
                        String.valueOf(duration));
            }

        }

        return result;
    }

}
