/*
 * Acts as the front for the socket push task. Its constructor builds one SocketPushTask bound to
 * the given service. It then forwards start, stop, restarts, channel checks, heartbeats and
 * message sends to that task. Most forwards are guarded, so a missing task turns the call into a
 * no-op, and the status queries fall back to false or 0.
 */
package com.sina.push.socket;

import android.content.Intent;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.Logger;

/**
 * 控制tcp连接
 */
public class PushConnectionManager {

	private SocketPushTask socketTask;

	private SinaPushService service;

	public PushConnectionManager(SinaPushService service) {
		this.service = service;
		socketTask = new SocketPushTask(this);
	}

	private boolean isSocketAlive() {
		
		return socketTask!=null?socketTask.isTaskRunning():false;
	}

	public void start() {

		if (socketTask != null)
			socketTask.start();
	}

	/**
	 * attempts and the computed status are only logged; the broadcast itself carries just action
	 * 10009 on the app-specific action string.
	 */
	public void broadcastConnectionStatus(long attempts) {

		Logger.debug("长连接中死循環状态:" + isSocketAlive());

		String socketStatus = "未知";
		// Maps the task's code: 0 is down, 1 is data exchange, and anything else, such as 2, is
		// unknown.
		int codeState = this.getConnectionState();
		// 0断开 1正常 2未知
		if (codeState == 0) {
			socketStatus = "不可用";
		} else if (codeState == 1) {
			socketStatus = "可用";
		} else {
			socketStatus = "未知";
		}

		Logger.debug("線程长连接連接狀態:" + socketStatus);

		Logger.debug("长连接重试次数:" + attempts);

		Intent intentbroadcast = new Intent();
		intentbroadcast.putExtra("action", 10009);
		intentbroadcast.setAction("com.sina.push.msg.broadcast." + service.getPushSettings().getAppId());

		service.sendBroadcast(intentbroadcast);

	}

	// 外部主动调用 当要发一个业务消息的时候
	public void sendBusinessMessage(BusinessMessage businessMessage) {
		if (businessMessage != null) {
			// The message is converted to a packet here; the task drops it unless it is in the
			// data state.
			socketTask.sendBusinessMessage(businessMessage.toPacket());
		}
	}

	public void sendUploadMessage(UploadMessage uplodeMessage) {

		if (uplodeMessage != null && socketTask != null) {
			socketTask.sendUploadMessage(uplodeMessage.toPacket());
		}

	}

	public void sendClickFeedback(ClickFeedbackMessage clickFeedback) {

		if (socketTask != null)
			socketTask.sendClickFeedback(clickFeedback);

	}

	public void sendDeleteFeedback(DeleteFeedbackMessage deleteFeedback) {

		if (socketTask != null)
			socketTask.sendDeleteFeedback(deleteFeedback);

	}

	public void restartByProxy(boolean socketEnabled) {
		if (socketTask != null)
			socketTask.restartByProxy(socketEnabled);
	}

	/**
	 * 可能重新使用旧的连接 或者 建立发起一个新的连接
	 */
	public void checkTaskRunner(boolean resetFailedAttempts,boolean switchChannel) {
		// resetFailedAttempts clears the runner's failure count first; switchChannel lets the task
		// broadcast a channel switch when it is already in the data state.
		if (socketTask != null) {
			socketTask.checkTaskRunner( resetFailedAttempts,switchChannel);
		}
	}

	public void stop() {
		if (socketTask != null)
			socketTask.stop();
	}

	public void setHeartBeatEnabled(boolean heartBeatEnabled) {
		if (socketTask != null)
			socketTask.setHeartBeatEnabled(heartBeatEnabled);
	}

	/**
	 * 重新建立连接
	 */
	public void restart() {
		if (socketTask != null)
			socketTask.restartSocketPush();
	}

	// return 0 1 2
	public int getConnectionState() {
		// Returns 0 when there is no task, so callers read it as unavailable.
		return socketTask != null ? socketTask.getConnectionState() : 0;
	}

	public SocketPushTask getPushTask() {
		return socketTask != null ? socketTask : null;
	}

	public SinaPushService getService() {
		return service;
	}

	/**
	 * 主动向服务端发送一个心跳包 目的是告诉服务端我这个连接还活着
	 */
	public void sendHeartBeat() {
		if (socketTask != null)
			socketTask.sendHeartBeat();

	}
}
