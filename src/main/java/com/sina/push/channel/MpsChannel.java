/*
 * Implements the socket-based push channel. open() registers a notification-delete receiver and a
 * screen-on receiver, registers the heartbeat and task-check alarm actions plus a keep-alive
 * alarm, and then creates and starts a PushConnectionManager. handle() accepts only commands for
 * channel code 0 and maps each code to a helper that heartbeats, refreshes or restarts the socket,
 * sends feedback, upload or business data, or changes stored settings. close() stops the
 * connection, unregisters the receivers and cancels the alarms. Preferences, alarms and statistics
 * are borrowed from the owning SinaPushService, and the connection field is shared with
 * NotifyDeleteReceiver.
 */
package com.sina.push.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.network.NetworkType;
import com.sina.push.receiver.ScreenMonitorReceiver;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.socket.PushConnectionManager;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

/**
 * 表示基于MPS协议的Channel实现
 */
public class MpsChannel implements Channel {
	private SinaPushService service;
	PushPreferences config;
	private PushAlarmManager alarms;
	/**
	 * Package-visible so NotifyDeleteReceiver can send through it; null before open() and after
	 * close().
	 */
	PushConnectionManager connection = null;
	private AppLogger statistics;
	/**
	 * nanoTime captured in open(); the running-time statistics measure from it.
	 */
	private long startTime;
	private BroadcastReceiver screenReceiver;

	private NotifyDeleteReceiver notifyDeleteReceiver;
	/**
	 * Guard flags let close() unregister only the receivers that open() registered.
	 */
	private boolean notifyReceiverRegistered = false;
	private boolean screenReceiverRegistered = false;
	/**
	 * Written only when Logger.debugMode is on.
	 */
	private volatile boolean stopped = false;

	MpsChannel(Context context) {
		// The context is cast directly, so it must be a SinaPushService.
		this.service = (SinaPushService) context;
		this.config = this.service.getPushSettings();
		statistics = this.service.getStatsReporter();
		alarms = this.service.getAlarmManager();
	}

	/**
	 * 点击反馈
	 * 
	 * @param msgId
	 */
	private void sendFeedback(String msgId) {
		// Timestamp in whole seconds since the epoch, truncated to int.
		int current = (int) (System.currentTimeMillis() / 1000);
		ClickFeedbackMessage click = new ClickFeedbackMessage(msgId, config.getAid(), current);
		// connection is not null-checked here, so this needs an open channel.
		connection.sendClickFeedback(click);
		Logger.debug("已经发送点击反馈");
	}

	/**
	 * 启动或重启Socket通道
	 */
	@SuppressWarnings("deprecation")
	private void refreshSocket(boolean evenIfNotRunning,
			boolean recoverFromError) {
		// Flags pass straight through: 602 and 605 send (false,false), 610 sends (true,true), and
		// unrecognised codes on a known network send (true,false).
		if (connection != null) {
			connection.checkTaskRunner(evenIfNotRunning, recoverFromError);
		}

		// monitor mps running time
		final long d = System.nanoTime() - this.startTime;
		final long durationMilliseconds = d / 1000000L;
		if (durationMilliseconds > 1000L
				&& durationMilliseconds < 3600000L) {
			Logger.debug("MPS running, duration= " + durationMilliseconds
					+ "ms");
			statistics.writeLogAsync(String.valueOf(19),
					String.valueOf(durationMilliseconds));
		}
	}

	/**
	 * Only channel code 0 is accepted; handle() drops any other code after logging it.
	 */
	private boolean isValidChannel(int cmdChannelCode) {
		Logger.info("mpschannel.operate:cmdChannelCode="
				+ cmdChannelCode);
		// check channel
		if (0 != cmdChannelCode) {
			Logger.error("cmdChannelCode invalid, current channel= 0");
			return false;
		}
		return true;
	}

	private void sendBusinessMessage(Command command) {
		BusinessMessage message = (BusinessMessage) command.getData();
		connection.sendBusinessMessage(message);
	}

	/**
	 * 发送Keep-Alive报文以维持底层TCP连接
	 */
	@SuppressWarnings("deprecation")
	private void sendHeartbeat() {
		long heartBeatActiveInterval = connection.getPushTask().getHeartBeatInterval();
		Logger.debug("Alarm HB: interval " + heartBeatActiveInterval);
		long lastActive = connection.getPushTask().getLastSendTime();
		Logger.debug("Alarm HB: lastActive " + lastActive);
		Logger.debug("Alarm HB: current1 "
				+ SystemClock.elapsedRealtime());
		Logger.debug("Alarm HB: current2 " + System.currentTimeMillis());

		// lastActive is compared on the elapsedRealtime clock, so it must come from that clock.
		long curElapsedRealTime = SystemClock.elapsedRealtime();
		Logger.debug("Alarm HB: curElapsedRealTime " + curElapsedRealTime);
		long t = (curElapsedRealTime - lastActive);
		Logger.debug("current-lastActive= " + t + "ms");

		// 2: heartbeat alarm
		long nextHeartBeatActive = lastActive + heartBeatActiveInterval;
		// With lastActive 100000, interval 240000 and now 400000, the due time 340000 has passed
		// and a heartbeat is sent; at now 300000, the alarm is re-registered to fire at 340000,
		// 40000 ms later.
		if (nextHeartBeatActive <= curElapsedRealTime) {
			if (connection != null) {
				Logger.debug("Alarm HB: sent!");
				connection.sendHeartBeat();
				statistics.writeUploadLogAsync("Alarm HB: sent!");

				// Cancelling and re-registering from now restarts the heartbeat cycle at the
				// moment of this send.
				alarms.cancelAlarm(2);
				if (!alarms.containsAlarm(2)) {
					long next = SystemClock.elapsedRealtime()
							+ heartBeatActiveInterval;
					alarms.registerAlarm(
							2,
							heartBeatActiveInterval, next);
					Logger.debug("no ALARM_TYPE_HEARTBEAT, add it! heartBeatActiveInteval:"
							+ heartBeatActiveInterval);
				}
			}
		} else {
			alarms.cancelAlarm(2);
			nextHeartBeatActive = lastActive + heartBeatActiveInterval;
			alarms.registerAlarm(2,
					heartBeatActiveInterval, nextHeartBeatActive);
			statistics.writeUploadLogAsync("Alarm HB: delayed "
					+ (nextHeartBeatActive - curElapsedRealTime) + "ms");
			Logger.debug("Alarm HB: delayed "
					+ (nextHeartBeatActive - curElapsedRealTime) + "ms");
		}

		// monitor socket online time
		long before = this.connection.getPushTask().getLastActivityTime();
		long after = System.nanoTime();
		long d = after - before;
		final long durationMilliseconds = d / 1000000L;
		if (durationMilliseconds > 269000L
				&& durationMilliseconds < 3600000L) {
			Logger.info("socket keep online, duration= "
					+ durationMilliseconds + "ms");
			statistics.writeLogAsync(String.valueOf(15),
					PushPreferences.getInstance(service).getNetworkType()
							.toString(), String.valueOf(durationMilliseconds));

			this.connection.getPushTask().setLastActivityTime(after);
		}
	}

	private void setHeartbeatEnabled(Command command) {
		try {
			// parseBoolean yields true only for "true", ignoring case; any other value, null
			// included, disables the heartbeat.
			boolean enable = Boolean.parseBoolean(command.getParam());
			if (connection != null) {
				connection.setHeartBeatEnabled(enable);
			}
		} catch (Exception e) {
		}
	}

	private void fillChannelState(Command command) {
		if (connection != null) {
			// State 1 reports "1" and any other state "0"; with no connection, the result is left
			// unset.
			if (connection.getConnectionState() == 1) {
				command.setResult("1");
			} else {
				command.setResult("0");
			}
		}
	}

	private void uploadMessage(Command command) {
		UploadMessage message = (UploadMessage) command.getData();
		connection.sendUploadMessage(message);
		Logger.debug("Wesync上传数据:" + message);
	}

	private void changeProxy(Command command) {
		Logger.debug("MPSChannel CMD_CHANGE_PROXY_ACTION");
		String proxy = command.getParam();
		// Passes true only for the parameter "1"; any other value, null included, passes false.
		connection.restartByProxy("1".equals(proxy));
	}

	private void setSocketKeepAlive(Command command) {
		try {
			boolean keepAlive = Boolean.parseBoolean(command.getParam());
			// Only the stored preference changes; the live connection is not touched.
			config.setNormalLoggable(keepAlive);
		} catch (Exception e) {
		}
	}

	private void updateHost(Command command) {
		String[] cmdParams = command.getParams();
		Logger.info("mpschannel.operate:cmdParams="
				+ PushUtils.arrayToString(cmdParams));
		// Only exactly two parameters update gsid and uid, but the connection restarts either way.
		if (null != cmdParams && cmdParams.length == 2) {
			config.setGsid(cmdParams[0]);
			config.setUid(cmdParams[1]);
		}
		if (connection != null) {
			connection.restart();
		}
	}

	@Override
	public void open() {
		Logger.debug("初始化MPS通道...");
        // Reset only in debug mode, mirroring close().
        if (Logger.debugMode) {
        	stopped = false;
        }
		startTime = System.nanoTime();

		// 监听消息栏
		notifyDeleteReceiver = new NotifyDeleteReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The action carries the app id, so only this app's delete broadcasts reach the receiver.
		filter.addAction("com.sina.notification.delete.action."
				+ config.getAppId());
		service.registerReceiver(notifyDeleteReceiver, filter);
		notifyReceiverRegistered = true;

		// 注册心跳和保活定时器
		alarms.registerAction("com.sina.heartbeat.action."
				+ config.getAppId());
		alarms.registerAction("com.sina.pushtask.isruning.action."
				+ config.getAppId());
		// Alarm 5 uses 600000 ms as both first delay and repeat interval; findRunningChannel
		// checks for it.
		long firsttime = SystemClock.elapsedRealtime()
				+ 600000L;
		// 发送KeepAlive的延时较长，大约10分钟
		alarms.registerAlarm(5,
				600000L, firsttime);
		// Created here but started only at the end, once both receivers are registered.
		connection = new PushConnectionManager(service);
		statistics.writeLogAsync(String.valueOf(4),
				config.getAppId(), config.getChannelIdValue());
		Logger.debug("MPS通道缓存Gdid值:" + config.getPushToken());
		screenReceiver = new ScreenMonitorReceiver();
		service.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        screenReceiverRegistered = true;
        connection.start();
	}

	@Override
	public void handle(Command command) {
		// Null commands and commands for any channel other than 0 are dropped.
		if (command != null && isValidChannel(command.getChannel())) {
			int cmdCode = command.getCmdCode();
			Logger.info("mpschannel.operate:cmdCode=" + cmdCode);
			switch (cmdCode) {
			case 600:
				sendHeartbeat();
				break;
			case 601:
				Logger.debug("短连接暂不支持");
				break;
			case 602:
				refreshSocket(false, false);
				break;
			case 603:
				updateHost(command);
				break;
			case 604:
				this.setSocketKeepAlive(command);
				break;
			case 605:
				refreshSocket(false, false);
				break;
			case 606:
				sendFeedback(command.getParam());
				break;
			case 607:
				changeProxy(command);
				break;
			case 608:
				uploadMessage(command);
				break;
			case 610:
				Logger.debug("MPSChannel CMD_CHANNEL_CONNECTED!");
				refreshSocket(true, true);
				break;
			case 611:
				Logger.debug("MPSChannel CMD_CHANNEL_STATE!");
				fillChannelState(command);
				break;
			case 612:
				Logger.debug("MPSChannel CMD_CHANNEL_HB");
				setHeartbeatEnabled(command);
				break;
			case 613:
				Logger.debug("MPSChannel CMD_SEND_BUSINESS_DATA");
				sendBusinessMessage(command);
				break;
			default:
				// update connection
				if (PushPreferences.getInstance(service).getNetworkType() != NetworkType.UNKNOW) {
					refreshSocket(true, false);
				}
				break;
			}
		}
	};

	@Override
	public void close() {
		if (connection != null) {
			connection.stop();
			// Nulling the field lets the helpers that null-check connection skip their work after
			// close.
			connection = null;
		}
		if (notifyDeleteReceiver != null && notifyReceiverRegistered) {
			// Flags are cleared before unregistering, so a second close() does not unregister
			// again.
			notifyReceiverRegistered = false;
			service.unregisterReceiver(notifyDeleteReceiver);
		}
		if (alarms != null) {
			alarms.cancelAllAlarms();
		}
		if (screenReceiver != null && screenReceiverRegistered) {
		    screenReceiverRegistered = false;
            service.unregisterReceiver(screenReceiver);
        }

		// monitor mps running time
		final long d = System.nanoTime() - this.startTime;
		final long durationMilliseconds = d / 1000000L;
		if (durationMilliseconds > 1000L
				&& durationMilliseconds < 3600000L) {
			Logger.debug("MPS quit, duration= " + durationMilliseconds
					+ "ms");
			statistics.writeLogAsync(String.valueOf(19),
					String.valueOf(durationMilliseconds));
		}
        if (Logger.debugMode) {
        	stopped = true;
        }
	};
}
