/*
 * Android service that hosts the push runtime. On creation it enables push in the preferences,
 * builds the packet processor, alarm manager, receive and send handlers and channel manager, and
 * registers the language and dialog receivers. Start intents become Commands: codes 608 and 613
 * are queued on the send handler, and other commands go to the channel manager while it exists.
 * Push packets are deduplicated by id and queued on the receive handler, while wesync packets are
 * broadcast straight to the app. scheduleStop marks the service as stopping so both handler
 * threads drop what they dequeue, and onDestroy tears everything down and turns the push flags
 * off.
 */
package com.sina.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.sina.push.channel.ChannelManager;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.model.WesyncData;
import com.sina.push.network.NetStatus;
import com.sina.push.packetprocess.PushPacketHandler;
import com.sina.push.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.parser.PacketParser;
import com.sina.push.receiver.LangChangeReceiver;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.request.BaseRequest;
import com.sina.push.service.request.BusinessMessageRequest;
import com.sina.push.service.request.PushDataRequest;
import com.sina.push.service.request.UploadRequest;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

import java.util.Random;

public class SinaPushService extends Service {
	
	private Context context;
	
	private PushPreferences pushSettings = null;
	private MessageReceiveHandler receiveHandler = null;
	private MessageSendHandler sendHandler = null;
	private ChannelManager channelManager = null;
	private PushPacketHandler packetProcessor;
	private BroadcastReceiver langChangeReceiver;
	private BroadcastReceiver showDialogReceiver;
	private AppLogger statsReporter;
	/**
	 * Read by both handler threads through isStopping, and set only by scheduleStop.
	 */
	private boolean stopping = false;
	/**
	 * Posts the delayed ServiceStopper on the thread that constructed the service.
	 */
	private Handler handler = new Handler();
	
	PushAlarmManager pushAlarmManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.context = getApplicationContext();
		pushSettings = PushPreferences.getInstance(context);
		statsReporter = AppLogger.getInstance(context);		
		Logger.debug("SinaPushService.onCreate: [push=" + pushSettings.isPushEnabled() + ",gdid=" + pushSettings.getPushToken() + ",appid=" + pushSettings.getAppId() + ",aid=" + pushSettings.getAid() + ",uid=" + pushSettings.getUid() + "]");
		statsReporter.writeLogAsync(String.valueOf(12), "SinaPushService.onCreate", String.valueOf(pushSettings.getAppId()), String.valueOf(pushSettings.isPushEnabled()), pushSettings.getAid());
		initService();
	}

	@Override
	public void onDestroy() {
		Logger.debug("onDestroy! appid=" + pushSettings.getAppId());
		statsReporter.writeLogAsync(String.valueOf(13), pushSettings.getAppId());
		if(langChangeReceiver!=null)
			this.unregisterReceiver(langChangeReceiver);
		if(showDialogReceiver!=null)
			this.unregisterReceiver(showDialogReceiver);
		try{
			if (pushAlarmManager != null) {
				pushAlarmManager.unregisterAction();
				pushAlarmManager.cancelAllAlarms();
			}
		}catch(Exception e){
			Logger.logException("SinaPushService PushAlarmManager error",e);
			e.printStackTrace();
		}

		// Command code 501 is sent before the manager is dropped; after that, onStart skips the
		// channel path because the reference is null.
		if (channelManager != null) {
			Command command = new Command();
			command.setCmdCode(501);
			channelManager.onCommand(command);
			channelManager = null;

		}
		if (receiveHandler != null) {
			// Stopping the receive handler also writes its seen ids to the database so the next
			// start can reload them.
			receiveHandler.stop();
		}
		if (sendHandler != null) {
			sendHandler.stop();
		}
		// Reverses the flags that initService set.
		pushSettings.setPushEnabled(false);
		pushSettings.setCanPush(0);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Command command = new Command(intent);
		Logger.debug("SinaPushService onStart: " + command.toString() + ",time:" + System.currentTimeMillis());
		statsReporter.writeLogAsync("SinaPushService onStart: " + command.toString());
		// Codes 608 and 613 are queued on the send handler with the command's data instead of
		// being passed to the channel manager.
		if(command != null && (command.getCmdCode()==608 || command.getCmdCode()==613)){
			// Only app id "1004" turns a 608 into an UploadMessage with a generated id; a 608 for
			// any other app, and every 613, becomes a BusinessMessage.
			if("1004".equals(pushSettings.getAppId()) && command.getCmdCode()==608){
				byte[] downData = command.getData();
				UploadMessage uploadMessage = new UploadMessage(downData, createMessageId());				
				UploadRequest request = new UploadRequest();
				request.setKey(pushSettings.getAppId());
				request.setUploadMessage(uploadMessage);
				if(sendHandler != null){
					sendHandler.insertMessage(request);
				}
			}else{
				byte[] downData = command.getData();
				BusinessMessage businessMessage = new BusinessMessage(downData);					
				BusinessMessageRequest businessRequest = new BusinessMessageRequest();
				businessRequest.setKey(pushSettings.getAppId());
				businessRequest.setMessage(businessMessage);
				if(sendHandler != null){
					sendHandler.insertMessage(businessRequest);
				}
			}	
		}else if(command != null && channelManager != null){
			channelManager.onCommand(command);
		}
		super.onStart(intent, startId);
	}

	private void initService() {
		Logger.debug("初始化SinaPushService....");
		pushSettings.setPushEnabled(true);
		pushSettings.setCanPush(1);
		// Created before the receive handler starts, because that handler's thread passes packets
		// to this processor.
		packetProcessor = new PushPacketHandler(this);		

		langChangeReceiver = new LangChangeReceiver();
		registerReceiver(langChangeReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));	
		
		showDialogReceiver = new ShowDialogBroadcastReceiver();
		registerReceiver(showDialogReceiver, new IntentFilter("com.sina.showdialog.action." + pushSettings.getAppId()));

		pushAlarmManager = new PushAlarmManager(this);
		receiveHandler =new MessageReceiveHandler(this);
		receiveHandler.start();
		sendHandler =new MessageSendHandler(this);
		// Started before channelManager exists; the send loop's readiness check tolerates a null
		// manager.
		sendHandler.start();
		
		NetStatus.refresh(this.getApplicationContext());
		
		channelManager = new ChannelManager(this);		

		SinaPushService.this.startForeground(0, new Notification());
	}

	public void scheduleStop() {
		stopping = true;
		Logger.debug("SinaPushService::delay 1S,  stopSelf()");
		// ServiceStopper runs 1000 ms later; until then both handler threads discard the messages
		// they dequeue because stopping is set.
		handler.postDelayed(new ServiceStopper(this), 1000);
	}

	public void handlePushMessage(PushMsgPacket pkt) {
		Logger.debug("---RECV A　PUSH　MSG---");
		try {
			// Parsing happens before the duplicate check; any exception from parsing or later is
			// caught below, and the message is not queued.
			PushDataPacket dataPacket = PacketParser.parse(pkt.getMsgId(), pkt.getMsgData());
			String msgId = pkt.getMsgId();
			// This call also records the id, so a repeat of the same id is skipped while it stays
			// among the ids the receive handler keeps.
			if (receiveHandler.isDuplicateMessage(msgId)) {
				Logger.debug("Message [id=" + msgId + "] exists, No need to insert!");
			} else {
				PushDataRequest request = new PushDataRequest();
				request.setKey(String.valueOf(dataPacket.getCode()));
				request.setPacket(dataPacket);
				insertMessage(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void handleWesyncPacket(WesyncMsgPacket pkt) {
		Logger.info("PUSH SERVICE---RECV A WESYNC PACKET---");
		WesyncData data = new WesyncData();
		data.setData(pkt.getDownData());
		Intent intent = new Intent();
		intent.putExtra("action", 10005);
		intent.putExtra("KEY_MSG_WESYNC_DATA", data);
		// Uses the same action as the receive handler's push-data broadcast; receivers tell the
		// two apart by the "action" extra, 10005 here and 10001 there.
		intent.setAction("com.sina.push.msg.broadcast." + pushSettings.getAppId());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		Logger.info("Wesync packet: data=" + data.getData() + ", logid=" + pkt.getLogId());
	}

	private void insertMessage(BaseRequest request) {
		Logger.verbose("--SinaPushService-insertMessage---");
		try {
			if (receiveHandler != null && request != null) {
				receiveHandler.insertMessage(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds "mpc" plus the current seconds plus a seven-digit random suffix from 1000000 to
	 * 9999998; for example, seconds 42 and suffix 1234567 give "mpc421234567".
	 */
	private static String createMessageId() {

		int value = (int) (System.currentTimeMillis() / 1000);
		int suffix = new Random().nextInt(8999999) + 1000000;

		return "mpc" + value + suffix;
	}

	public ChannelManager getChannelManager() {
		return channelManager;
	}	

	public PushPacketHandler getPacketProcessor() {
		return packetProcessor;
	}

	public PushAlarmManager getAlarmManager() {
		return pushAlarmManager;
	}

	public PushPreferences getPushSettings() {
		return pushSettings;
	}

	public AppLogger getStatsReporter() {
		return statsReporter;
	}

	public boolean isStopping() {
		return stopping;
	}

}
