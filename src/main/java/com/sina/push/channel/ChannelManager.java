/*
 * Routes commands that reach the push service to a single active channel, creating, replacing and
 * closing it as needed. onCommand is the synchronized entry point: code 500 goes to openChannel,
 * 501 to closeChannel, and every other code to dispatchDefault. For some codes, dispatchDefault
 * first rebuilds the channel when none exists, then forwards the command. openChannel either
 * reuses a running channel, re-announcing it and broadcasting device info, or saves the command's
 * parameters to preferences and builds a fresh channel. Whether a channel is running is judged
 * from the service's own remote process and its alarms.
 */
package com.sina.push.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.sina.push.model.Command;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.request.DeviceInfoRequest;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

public class ChannelManager {
	/**
	 * Channel code last read from preferences; initChannel refreshes it and closeChannel only logs
	 * it.
	 */
	private int channelType = 0;
	private Channel channel;
	private PushPreferences config;
	private SinaPushService service;

	public ChannelManager(SinaPushService service) {
		this.service = service;
		this.config = PushPreferences.getInstance(service);
	}

	private void initChannel() {
		// Reads back the code that openChannel saved through setLogLevel, so both sides go through
		// that same preference.
		this.channelType = config.getLogLevel();
		Logger.debug("ChannelManager.initChannel=" + channelType);
		Logger.debug("initChannel channel previous:" + channel);
		Logger.debug("initChannel mService:" + service);
		if (service != null) {
			// Each call closes the previous channel, then builds and opens a new one in its
			// place.
			if (channel != null) {
				channel.close();
			}
			channel = ChannelFactory.create(service, this.channelType);
		}
		Logger.debug("initChannel channel post:" + channel);
		// When service is null, no new channel is built and any existing channel is simply opened
		// again.
		if (channel != null) {
			channel.open();
		}
	}

	/**
	 * 停用通道操作
	 */
	private void closeChannel() {
		Logger.debug("ChannelManager.closeChannel=" + this.channelType);
		if (channel != null) {
			channel.close();
		}
		// The field keeps the closed channel, so later commands are handed to it; dispatchDefault
		// rebuilds only when channel is null.
		service.scheduleStop();
	}

	private void dispatchDefault(Command command) {
		Logger.debug("defaultAction command:" + command.getCmdCode());
		// Codes 602, 600, 605, 504, 505 and 0 may rebuild first, but only when no running channel
		// is found and none is held; these codes then fall through, like every other code, to the
		// handle call below.
		switch (command.getCmdCode()) {
		case 602:
		case 600:
		case 605:
		case 504:
		case 505:
		case 0:
			int result = findRunningChannel();
			if (result == -1 && channel == null) {
				Logger.debug("没有任何通道，需要重新初始化");
				initChannel();
			}

		default:
			break;
		}
		if (channel != null) {
			channel.handle(command);
		}
	}

	/**
	 * 检查当前正在运行的通道
	 */
	@SuppressWarnings("deprecation")
	private int findRunningChannel() {
		// Scans up to 1000 running services for one in this process named after the package plus
		// ":remote"; it returns 0 only if that service exists and alarm 5 or 2 is registered,
		// otherwise -1.
		int type = -1;
		ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(1000)) {
			if (info.pid == android.os.Process.myPid() && (service.getPackageName() + ":remote").equals(info.process)) {
				// 5: keep-alive alarm, 2: heartbeat alarm
				if (this.service.getAlarmManager().containsAlarm(5) || this.service.getAlarmManager().containsAlarm(2)) {
					type = 0;
					break;
				}
			}
		}
		return type;
	}

	/**
	 * 开启指定的通道<br/>
	 * 如果当前已有通道开启，则直接返回
	 * 
	 * @param command
	 */
	private void openChannel(Command command) {
		int cmdChannelCode = command.getChannel();
		int currentChannel = findRunningChannel();
		Logger.debug("current running Channel=" + currentChannel);
		// Reuse needs a running channel, a held channel and a matching code; because
		// findRunningChannel yields only 0 or -1, this means the command's channel code must be 0.
		if (currentChannel != -1 && channel != null && command.getChannel() == currentChannel) {
			Logger.debug("Channel[type=" + cmdChannelCode
					+ "] already exists!");
			Logger.debug("Channel[type=" + cmdChannelCode
					+ "] already exists! currentChannel:" + channel);
			if (channel != null) {
				// A synthetic 610 command makes MpsChannel call refreshSocket(true, true) on the
				// existing connection.
				Command cmd = new Command();
				cmd.setChannel(cmdChannelCode);
				cmd.setCmdCode(610);
				Logger.debug("trigger CMD_CHANNEL_CONNECTED!");
				channel.handle(cmd);
			}
			DeviceInfoRequest deviceInfo = new DeviceInfoRequest();
			deviceInfo.setKey(config.getAppId());
			deviceInfo.setGdid(config.getPushToken());
			// Broadcasts the stored app id and push token as a device-info bundle under action
			// 10003, so the app receives them even when the channel is only reused.
			final String msgAction = "com.sina.push.msg.broadcast." + config.getAppId();
			final Intent messageIntent = new Intent(msgAction);
			messageIntent.putExtra("action", 10003);
			messageIntent.putExtra("KEY_MSG_GDID", deviceInfo.toBundle());
			if (service != null) {
				service.sendBroadcast(messageIntent);
				Logger.info("gdid has not changed in channel already exists!"
						+ config.getPushToken());
			}
			Logger.warn("Channel[type=" + cmdChannelCode
					+ "] already exists!");
			return;
		}

		// The code is saved before the parameter check, so with a wrong parameter count it is
		// stored but no channel is built.
		config.setLogLevel(cmdChannelCode);
		String[] cmdParams = command.getParams();
		Logger.info("ChannelManager.onChannelOperation:[cmdCode="
				+ command.getCmdCode() + ",params="
				+ PushUtils.arrayToString(cmdParams) + "]");
		if (cmdParams != null
				&& (cmdParams.length == 4 || cmdParams.length == 6)) {
			Logger.setTag(cmdParams[0]);
			config.setAidAndSync(cmdParams[0]);
			config.setPushAction("sina.push.action.service." + cmdParams[0]);
			// The layout depends on the first value: for "1004", positions 1 to 3 are wm, from and
			// app version; otherwise positions 2 and 3 are wm and from. For example, [a,b,c,d]
			// with a not "1004" stores wm=c and from=d.
			if ("1004".equals(cmdParams[0])) {
				config.setChannelId(cmdParams[0]);
				config.setWm(cmdParams[1]);
				config.setFrom(cmdParams[2]);
				config.setAppVersion(cmdParams[3]);
			} else {
				config.setChannelId(cmdParams[0]);
				config.setWm(cmdParams[2]);
				config.setFrom(cmdParams[3]);
			}
			// Six parameters also carry uid and gsid in positions 4 and 5.
			if (cmdParams.length == 6) {
				config.setUid(cmdParams[4]);
				config.setGsid(cmdParams[5]);
			}
			// Must follow the preference writes, because initChannel reads the channel code and
			// the new channel's open() reads the app id.
			initChannel();
			Logger.debug("init Channel successed!"
					+ PushUtils.arrayToString(cmdParams));
		}

	}

	/**
	 * 收到命令
	 * 
	 * @param command
	 */
	public synchronized void onCommand(Command command) {
		if (command == null) {
			return;
		}
		// The tag is reset on every command from the stored app id, so logs follow the latest
		// openChannel.
		Logger.setTag(config.getAppId());
		switch (command.getCmdCode()) {
		case 500:
			openChannel(command);
			break;
		case 501:
			closeChannel();
			break;
		default:
			dispatchDefault(command);
			break;
		}
	}

}
