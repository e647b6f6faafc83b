/*
 * Drives the long-lived push connection as a state machine over three states (connect, login and
 * data exchange) held in currentState, with a SocketPushRunner doing the connection work. A
 * successful login reply stores the gateway address and moves the machine to the login state.
 * Messages, feedback and heartbeats go out only while currentState is the data state. Heartbeats
 * pair a 10 second timeout timer, cancelled by the response, with alarm 2, whose period follows
 * the server's interval. Settings sit in a static field shared by every instance, and the static
 * channel methods rely on it.
 */
package com.sina.push.socket;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.network.GdidManager;
import com.sina.push.transport.PushPacket;
import com.sina.push.transport.SocketManager;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.request.DeviceInfoRequest;
import com.sina.push.service.request.RegisterRequest;
import com.sina.push.task.state.ConnectionState;
import com.sina.push.task.state.DataState;
import com.sina.push.task.state.LoginState;
import com.sina.push.task.state.PushState;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * 
 * 长链接的控制。创建状态 登陆状态 以及数据交换状态
 * 
 */
public class SocketPushTask {

	/**
	 * Socket wrapper installed through setConnection; every send uses it, and resetConnection and
	 * the timeout task close it.
	 */
	private SocketManager connection = null;

	PushState currentState;
	PushState idleState; // 初始状态
	PushState authState; // 登陆状态
	PushState dataState; // 数据交换状态
	
	AppLogger errorReporter; // 监控
	private PushAlarmManager alarmScheduler; // 心跳闹钟
	SinaPushService service;
	PushConnectionManager controller;
	SocketPushRunner taskRunner;
	/**
	 * Elapsed realtime of the last recorded send. It starts at construction time and anchors the
	 * next alarm 2 firing in updateHeartBeatAlarm.
	 */
	private long lastSendTime = SystemClock.elapsedRealtime();// 最近一次发送数据的时候开始记时
	private int port; // 长连接端口
	private String host; // 长连接地址

	private long lastActivityTime; 
	/**
	 * Heartbeat period in ms: 270000 (270 s) until a heartbeat response carries the server's
	 * value.
	 */
	private long heartBeatInterval = 270000L;  

	/**
	 * Last heartbeat built; its length is reported when the response arrives, and the length falls
	 * back to 18 before any heartbeat exists.
	 */
	private HeartBeatMessage heartBeatMessage;
	/**
	 * Timeout timer of the latest heartbeat, cancelled by cancelHeartBeatTimer.
	 */
	private Timer heartBeatTimer;
	
    /**
     * Cached channel flag; the static accessors sync it with the shared settings.
     */
    private static boolean socketEnabled;

    /**
     * Click feedback keyed by message id, added before each send and exposed live through
     * getPendingFeedbacks.
     */
    private HashMap<String, ClickFeedbackMessage> pendingFeedbacks = new HashMap<String, ClickFeedbackMessage>();

    /**
     * Static, so the static methods see the settings loaded by the most recently constructed task.
     */
    static PushPreferences settings;

    /**
     * Set by restartSocketPush and consumed by the next channel-switch broadcast.
     */
    private boolean switchUser;

	/**
	 * 控制线程心跳包
	 */
	HeartBeatThread heartBeatThread;

	/* 是否启动心跳线程 */
	private boolean heartBeatEnabled = true;

	public SocketPushTask(PushConnectionManager controller) {

		// The service must be set before initStates, which reads the settings, reporter and alarm
		// manager from it.
		this.service = controller.getService();

		this.controller = controller;

		initStates();

	}

	private void broadcastChannelSwitch() {
		// Reports SwitchUser once after restartSocketPush has set the flag, clearing it; otherwise
		// it reports openChannel. The result is always 1, and the broadcast uses action 10008.
		ActionResult action = new ActionResult();

		if (isSwitchUser()) {
			action.setAction("SwitchUser");
			setSwitchUser(false);
		} else {
			action.setAction("openChannel");
		}
		action.setResult(1);

		Intent intentResultBroadcast = new Intent();
		intentResultBroadcast.putExtra("action", 10008);
		intentResultBroadcast.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", action);
		intentResultBroadcast.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
		getService().sendBroadcast(intentResultBroadcast);
	}

	/**
	 * 开启发送心跳包的线程
	 */
	final void startHeartBeatThread() {

		// Keeps at most one probe thread: a new one starts only when probing is enabled and the
		// previous thread has cleared the field on exit.
		if (heartBeatEnabled) {
			if (heartBeatThread == null) {
				Logger.debug("心跳线程为空 启动一个新线程");
				heartBeatThread = new HeartBeatThread(this);
				heartBeatThread.start();
			} else {
				Logger.debug("心跳线程不为空 不需要启动一个新线程");
			}
		}

	}

	private void onHeartBeatSent() {
	}

	/**
	 * 建立10秒的超时定时器 心跳包无响应时关闭连接
	 */
	private Timer createTimeoutTimer() {
		// Each call makes a new Timer with its own thread, which fires HeartBeatTimeoutTask once
		// after 10000 ms. On failure the error is reported under code 14 and null is returned;
		// cancelHeartBeatTimer accepts null.
		Logger.info("HeartBeat gettimeOutTimer");
		Timer timer = null;
		try {
			timer = new Timer();
			timer.schedule(new HeartBeatTimeoutTask(this, connection),10*1000);
		} catch (Exception e) {
			Logger.error(e.getMessage());
			errorReporter.writeLogAsync(
					String.valueOf(14), SocketPushTask.class.getName(),
					"getHBTimeOutTimer", e.getMessage());
			timer = null;
		}
		return timer;
	}

	private int getHeartBeatLength() {
		return heartBeatMessage != null ? heartBeatMessage.getLength() : 18;
	}

	private boolean needsAidTransfer(String changeAid) {
		boolean transferAid = false;
		// 当对象回传的对象中 没有这个aid的时候
		if (TextUtils.isEmpty(settings.getAid())) {
			Logger.verbose("Aid is empty, need Transfer");
			transferAid = true;
		} else if (!settings.getAid().equals(changeAid)) {
			Logger.verbose("aid is update, need Transfer");
			transferAid = true;
		} else {
			settings.setAid(changeAid);
			transferAid = false;
		}
		return transferAid;
	}

	private boolean needsGdidRegister(String changeAid) {
		boolean needRegisterd = false;
		// Returns true when no push token is stored or the stored aid differs from the server's.
		// For example, a present token with an equal aid gives false and writes the aid back.
		if (TextUtils.isEmpty(settings.getPushToken())) {
			Logger.verbose("Gdid is empty, need Register");
			needRegisterd = true;
		}
		// 对比aid
		else if (!settings.getAid().equals(changeAid)) {
			Logger.verbose("aid is update, need Register");
			needRegisterd = true;
		} else {
			needRegisterd = false;
			settings.setAid(changeAid);
		}
		return needRegisterd;
	}

	/**
	 * 设置属性
	 */
	public static void setSocketEnabled(boolean socketEnabledValues) {
		// Until a task has loaded settings, this only logs; once they are loaded, the flag is
		// cached and persisted as the proxy setting.
		if (settings != null) {
			socketEnabled = socketEnabledValues;
			settings.setProxyEnabled(socketEnabled);
		} else {
			Logger.debug("SocketPushTask没有被初始化");
		}
	}

	/**
	 * 是用什么通道
	 */
	public static boolean isSocketEnabled() {

		// Refreshes the cache from settings when they exist; otherwise it returns the last cached
		// value, which is false before any set.
		if (settings != null) {
			socketEnabled = settings.isProxyEnabled();
		} else {
			Logger.debug("SocketPushTask没有被初始化");
		}
		return socketEnabled;
	}

	/**
	 * 初始化状态 并初始化PushTask
	 */
	private void initStates() {
		settings = service.getPushSettings();
		errorReporter = service.getStatsReporter();
		alarmScheduler = service.getAlarmManager();
		idleState = new ConnectionState(this);
		authState = new LoginState(this);
		dataState = new DataState(this);
		// Every task begins in the connection state.
		currentState = idleState;
		taskRunner = new SocketPushRunner(this, this);
	}

	public int getStateCode() {
		// Delegates to the current state, so the returned code depends on which of the three
		// states is active.
		return currentState.execute();
	}

	/**
	 *  根据不同的返回数据改变当前控制连接的状态 
	 */
	public int handleAuthResponse(AuthPacket authPacket) {
		// Result 0 is success: the aid is reconciled, the gateway host and port are stored, the
		// state moves to login, and 0 is returned. Any other result is reported and drops the
		// state back to connection. A 0x11 result is passed through, while any other code, such as
		// 5, returns 0x21.
		int stat = 0x11;
		int result = authPacket.getResult();

		if (result == 0) {
			String aid = authPacket.getAid();
			// 如果是内部的app 直接就进行 gdid与aid绑定 如果是外部的app那就要先进行gdid注册
			if (PushUtils.isInternalApp(getService())) {
				if (needsAidTransfer(aid)) {
					settings.setAid(aid);

					RegisterRequest request = new RegisterRequest(aid);
					request.setKey(settings.getAppId());

					Logger.debug("ServiceReceiver GET_AID: " + settings.getAid());
					Intent intent = new Intent();
					intent.putExtra("action", 10006);
					intent.putExtra("KEY_MSG_SAE_DATA", settings.getAid());
					intent.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
					getService().sendBroadcast(intent);
				}
			} else {
				// The previous aid and token are captured before setAid overwrites them, so
				// GdidManager receives both the old and the new values.
				String aidBak = settings.getAid();
				String gdidBak = settings.getPushToken();
				Logger.verbose("oaid = " + aidBak + ",ogdid = " + gdidBak);
				if (needsGdidRegister(aid)) {

					settings.setAid(aid);
					Logger.verbose("gdid has changed~" + settings.getPushToken());
					GdidManager gdidMan = new GdidManager(service, aid,settings.getChannelIdValue(), aidBak, gdidBak);
					gdidMan.registerGdid();
				} else {
					DeviceInfoRequest dr = new DeviceInfoRequest();
					dr.setKey(settings.getAppId());
					dr.setGdid(settings.getPushToken());
					Intent intent = new Intent("com.sina.push.msg.broadcast."	+ settings.getAppId());
					intent.putExtra("action", 10003);
					intent.putExtra("KEY_MSG_GDID", dr.toBundle());
					getService().sendBroadcast(intent);
					Logger.verbose("gdid has not changed~" + settings.getPushToken());
				}
			}

			// This gateway address is what HeartBeatThread later connects to.
			this.setHost(authPacket.getGatewayIp());
			this.setPort(authPacket.getGatewayPort());
			this.setCurrentState(authState);
			stat = 0x0;
		} else {
			errorReporter.writeLogAsync(
					String.valueOf(10), "deal AuthPacket",
					String.valueOf(result), authPacket.toString());
			// 登陆失败就把控制连接的状态变为连接
			setCurrentState(idleState);
			if (result == 0x11){
				stat = 0x11;
			}else{
				stat = 0x21;
			}
		}
		return stat;
	}

	/**
	 * 广播心跳包是否发送成功
	 */
	protected void broadcastHeartBeatResult(int sussess) {
		// The values sent come from HeartBeatThread: 0 for success, -1 for a failed send and -2
		// for a failed connect.
		Intent i = new Intent("com.sina.push.hb");
		i.putExtra("sussess", sussess);
		getService().sendBroadcast(i);

	}

	public void updateLastSendTime(long sendTime) {
		// Recording a send also moves the next heartbeat alarm to one interval after it.
		this.lastSendTime = sendTime;
		updateHeartBeatAlarm(heartBeatInterval);
	}

	public void setCurrentState(PushState state) {
		this.currentState = state;
	}

	public void setConnection(SocketManager connection) {
		this.connection = connection;
	}

	public void sendUploadMessage(PushPacket packet) {

		// Outside the data state the packet is dropped with a warning. A failed send broadcasts
		// action 10007 with the exception and returns before the send time is updated. A null
		// packet still refreshes the send time.
		if (!currentState.equals(dataState)) {
			Logger.warn("MPS not ready! cannot send messages!");
		} else {
			if (packet != null) {
				try {
					connection.sendMessage(packet);
					Logger.debug("SocketPushTask.DataState.sendUploadMessage");
					errorReporter.writeLogAsync(String.valueOf(16),
							"UploadMessage", String.valueOf(packet.readHeaderValue()), "0");

					String urlWesync = "weibo://" + getHost() + "/" + packet.readHeaderValue();
					Logger.debug("uploadWesync-->" + urlWesync);
					errorReporter.logNetworkUrl(urlWesync);

				} catch (IOException e) {

					Logger.error("sendBusinessUploadMessage failed:" + e.getMessage());
					Intent intet = new Intent();
					intet.putExtra("action", 10007);
					intet.putExtra("KEY_MSG_WESYNC_ERROR", e);
					intet.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
					service.sendBroadcast(intet);
					return;
				}

			}

			updateLastSendTime(SystemClock.elapsedRealtime());
		}
	}

	public void sendClickFeedback(ClickFeedbackMessage clickFeedback) {

		try {

			if (currentState.equals(dataState)) {
				Logger.info("PushTask.DataState.sendClickFeedBack");

				// The first feedback for a message id is kept, while later ones with the same id
				// are sent but not stored. Storing happens before sending, so the entry remains
				// even when the send throws.
				if (!pendingFeedbacks.containsKey(clickFeedback.getMessageId()))
					pendingFeedbacks.put(clickFeedback.getMessageId(), clickFeedback);

				connection.sendMessage(clickFeedback.toPacket());
				Logger.verbose("socket->send: " + clickFeedback);
			}

		} catch (IOException e) {
			errorReporter.logError(e, "sendClickFeedBack");
		}

	}

	public void sendDeleteFeedback(DeleteFeedbackMessage deleteFeedback) {
		try {

			// An IOException here is swallowed without logging.
			if (currentState.equals(dataState)) {
				Logger.info("PushTask.DataState.sendDeleteFeedBack");
				connection.sendMessage(deleteFeedback.toPacket());
				Logger.debug("socket->send: " + deleteFeedback);
			}

		} catch (IOException e) {
		}

	}

	public void handleHeartBeatResponse(HeartBeatPacket heartBeatPacket) {
		// 发送心跳包返回后 清掉超时计时器
		cancelHeartBeatTimer();
		errorReporter.writeLogAsync(String.valueOf(17), settings.getAid(),
				settings.getAppId(), String.valueOf(getHeartBeatLength()), String.valueOf(heartBeatPacket.getSequence()));

		// The server gives seconds: 300 becomes 300000 ms, which differs from the 270000 default,
		// so alarm 2 is re-registered to fire one new interval from now.
		long serverHBInterval = heartBeatPacket.getHeartBeatTime() * 1000;
		if (heartBeatInterval != serverHBInterval) {
			Logger.debug("previous=" + heartBeatInterval + ",server set HB inteval= "
					+ serverHBInterval);
			heartBeatInterval = serverHBInterval;
			alarmScheduler.cancelAlarm(2);
			long start = SystemClock.elapsedRealtime() + heartBeatInterval;
			alarmScheduler.registerAlarm(2, heartBeatInterval, start);
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 通道切换时 是否重启唔
	 */
	public void restartByProxy(boolean socketEnabledValues) {
		Logger.debug("SocketPushTask restartSocketPushByProxy old:" + isSocketEnabled());
		Logger.debug("SocketPushTask restartSocketPushByProxy new:" + socketEnabledValues);
		// Restarts only when the flag actually changes: the new flag is persisted first, then
		// restartSocketPush marks a user switch.
		if (isSocketEnabled() != socketEnabledValues) {
			setSocketEnabled(socketEnabledValues);
			restartSocketPush();
		}

	}
	
	/**
	 * 可能重用旧的连接 或者 建立发起一个新的连接
	 */
	public void checkTaskRunner(boolean resetFailedAttempts,boolean switchChannel) {
		// If the runner is not running, it is started. If it is running and connected, a channel
		// switch is broadcast when switchChannel is set and the state is data, and then the runner
		// is interrupted. If it is running but not connected, only that optional broadcast
		// happens.
		if (taskRunner != null) {
			// 是否清除失败次数
			if (resetFailedAttempts){
				taskRunner.resetAttempts();
			}
		
			if (taskRunner.isRunning()) {
				if (taskRunner != null && taskRunner.isConnected()) {
					
					Logger.debug("Check PushTaskRunner. status: running. action: interrupt");
					if (switchChannel && currentState != null) {
						Logger.debug("Check PushTaskRunner. status: running. state"+currentState);
						if (currentState.equals(dataState)) {
							broadcastChannelSwitch();
							Logger.debug("Check PushTaskRunner. status: running. action: interrupt in datastate");
						}else{
							Logger.debug("Check PushTaskRunner. status: running. action: interrupt in non-datastate");
						}
					}
					// 中断已经建立的连接
					taskRunner.interruptRunner();
				} else {
					if (switchChannel){ 
						if (currentState.equals(dataState)) {
							broadcastChannelSwitch();
							Logger.debug("Check PushTaskRunner. status: running. action: nothing in datastate");
						}else{
							Logger.debug("Check PushTaskRunner. status: running. action: nothing in non-datastate");
						}
					}
					// 什么都不用做
				}
			} else { // not running
				Logger.debug("Check PushTaskRunner. status: not running. action: start");
				taskRunner.start();
			}
		}
	}

	public void sendBusinessMessage(PushPacket packet) {
		// Uses the same data-state gate as uploads, but a failure broadcasts action 10010, and
		// this path never updates the last send time.
		if (!currentState.equals(dataState)) {
			Logger.warn("MPS not ready! cannot send messages!");
		} else if (packet != null) {
			try {
				connection.sendMessage(packet);
				Logger.debug("SocketPushTask.DataState.sendUploadBusinessMessage");
				errorReporter.writeLogAsync(String.valueOf(16),
						"BusinessMessage", String.valueOf(packet.readHeaderValue()), "0");
				String uploadBusinessData = "weibo://" + getHost() + "/"
						+ packet.readHeaderValue();
				Logger.debug("uploadBusinessData-->" + uploadBusinessData);
				errorReporter.logNetworkUrl(uploadBusinessData);

			} catch (IOException e) {

				Logger.error("sendBusinessUploadMessage failed:" + e.getMessage());
				Intent intet = new Intent();
				intet.putExtra("action", 10010);
				intet.putExtra("KEY_MSG_UPLOAD_BUSINESS_ERROR", e);
				intet.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
				service.sendBroadcast(intet);
			}

		}

	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setLastActivityTime(long lastActTime) {
		this.lastActivityTime = lastActTime;
	}

	public void setHeartBeatEnabled(boolean heartBeatEnabled) {
		this.heartBeatEnabled = heartBeatEnabled;
	}

	/**
	 * 开始连接
	 */
	public void start() {
		// Clears the failure count even when the runner is already running, and starts the runner
		// only if it is not.
		if (taskRunner != null) {
			taskRunner.resetAttempts();
			if (!taskRunner.isRunning()) {
				Logger.debug("PushTaskRunner isnot running: start");
				taskRunner.start();
			}
		}
	}

	public void updateHeartBeatAlarm(long newHeartBeatInterval) {
		Logger.verbose("updateHeartBeatAlarm");
		// Only reschedules an alarm that already exists. For example, a last send at 1000 ms with
		// a 270000 ms interval gives the next firing at 271000 ms of elapsed realtime.
		if (alarmScheduler.containsAlarm(2)) {
			alarmScheduler.cancelAlarm(2);
			long start = getLastSendTime() + newHeartBeatInterval;
			alarmScheduler.registerAlarm(2, newHeartBeatInterval, start);
		}

	}

	public void setSwitchUser(boolean switchUser) {
		this.switchUser = switchUser;
	}

	/**
	 * 断开连接 并改变状态为连接
	 */
	public void resetConnection() {
		// Closes the socket, returns to the connection state and cancels alarm 2, so no heartbeat
		// alarm fires while disconnected.
		if (connection != null) {
			connection.closeConnection();
		}
		setCurrentState(idleState);
		if (service.getAlarmManager() != null) {
			alarmScheduler.cancelAlarm(2);
		}
	}

	public void stop() {
		if (taskRunner != null) {
			if (taskRunner.isRunning()) {
				taskRunner.stop();
			}
		}
	}

	public void restartSocketPush() {
		if (taskRunner != null) {
			// 设置切换用户
			Logger.verbose("restartSocketPush setSwitchUser xy");
			// The flag makes the next channel-switch broadcast report SwitchUser.
			setSwitchUser(true);
			if (taskRunner.isRunning()) {
				Logger.verbose("restartSocketPush. status: running. action: restart");
				taskRunner.restart();
			} else {
				Logger.verbose("restartSocketPush. status: not running. action: start");
				taskRunner.start();
			}
		}
	}

	public boolean isTaskRunning() {
		return taskRunner != null ? taskRunner.isRunning() : false;
	}

	/**
	 * 0 不可用
	 * 1 数据通讯状态
	 * 2 运行中 但不在数据通讯状态
	 */
	public int getConnectionState() {
		int iState = 0;
		// Any recorded failed attempt counts as unavailable, even while the runner is running. For
		// example, a running runner with 0 attempts gives 1 in the data state and 2 in the login
		// state.
		if (taskRunner != null && taskRunner.isRunning() && taskRunner.getAttempts() == 0) {
			iState = 2;
			if (currentState instanceof DataState) {
				iState = 1;
			}
		}
		return iState;
	}

	/**
	 * 向服务端发送心跳包
	 */
	public void sendHeartBeat() {
		try {
			// The timeout timer is armed before the packet is written, so the response must arrive
			// within 10 s of this point. A non-numeric app id or a failed write closes the
			// connection and falls back to the connection state.
			if (currentState.equals(dataState)) {
				Logger.debug("PushTask.DataState.sendHeartBeat");
				heartBeatMessage = new HeartBeatMessage(settings.getAid(), Integer.parseInt(settings.getAppId()));
				heartBeatTimer = createTimeoutTimer();
				connection.sendMessage(heartBeatMessage.toPacket());
				Logger.debug("socket->send: " + heartBeatMessage + " size=" + heartBeatMessage.getLength());
				String urlHeartBeat = "weibo://" + getHost() + "/"
						+ heartBeatMessage.getLength();
				Logger.debug("记录发送心跳包数据-->" + urlHeartBeat);
				errorReporter.logNetworkUrl(urlHeartBeat);
				onHeartBeatSent();
			}
		} catch (IOException e) {
			Logger.error("PushTask.DataState.sendHeartBeat IOException", e);
			errorReporter.logError(e, "sendHeartbeat");
			connection.closeConnection();
			currentState = idleState;
		} catch (NumberFormatException e) {
			Logger.debug("PushTask.DataState.sendHeartBeat NumberFormatException");
			errorReporter.writeLogAsync(String.valueOf(14),
					SocketPushTask.class.getName(), "sendHeartBeat", e.getMessage());
			connection.closeConnection();
			currentState = idleState;
		}
	}

	/* 取消心跳包超时定时器 */
	public void cancelHeartBeatTimer() {
		// Timer.cancel also ends the timer's thread; the field keeps holding the cancelled timer.
		if (heartBeatTimer != null) {
			Logger.debug("HeartBeat cancel Timer");
			heartBeatTimer.cancel();
		}
	}

	public String getHost() {
		return host;
	}

	public SocketManager getConnection() {
		return connection;
	}

	public int getPort() {
		return port;
	}

	public AppLogger getErrorReporter() {
		return errorReporter;
	}

	/**
	 * Returns the live map rather than a copy, so changes made by callers affect this task.
	 */
	public HashMap<String, ClickFeedbackMessage> getPendingFeedbacks() {
		return pendingFeedbacks;
	}

	public PushState getIdleState() {
		return idleState;
	}

	public PushState getDataState() {
		return dataState;
	}

	public PushPreferences getSettings() {
		return settings;
	}

	public SinaPushService getService() {
		return service;
	}

	public long getLastSendTime() {
		return lastSendTime;
	}

	public long getHeartBeatInterval() {
		return heartBeatInterval;
	}

	public PushConnectionManager getController() {
		return controller;
	}

	public long getLastActivityTime() {
		return lastActivityTime;
	}

	public boolean isSwitchUser() {
		return switchUser;
	}

	
	
}
