/*
 * Holds the identifiers needed to register this device's gdid and applies the server's answer.
 * registerGdid starts a background GdidRegisterTask that reads this object's fields. That task
 * passes the returned id to handleGdid, which stores it as the push token and broadcasts it to the
 * app.
 */
package com.sina.push.network;

import android.content.Context;
import android.content.Intent;

import com.sina.push.service.request.DeviceInfoRequest;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

public class GdidManager
{
	Context context;

	PushPreferences deviceInfo;
	

	String deviceKey;

	String appId;
	String oaid;
	String gdid;
	
	public GdidManager(Context context,String deviceKey,String appId,String oaid,String gdid) {
		super();
		this.context = context;
		this.deviceInfo = PushPreferences.getInstance(context);
		this.deviceKey = deviceKey;
		this.appId = appId;
		this.oaid = oaid;
		this.gdid = gdid;
	}

	/**
	 * Does nothing for a null or empty id. The broadcast carries action code 10003 and a
	 * DeviceInfoRequest bundle under KEY_MSG_GDID. Its action name ends with the app id from
	 * preferences, not with the appId field.
	 */
	final void handleGdid(String gdid, Context context) {
		if (gdid != null && gdid.length() > 0) {
			Logger.verbose("mpsChannel.operate:params=" + gdid);
			Logger.info("onCatchGdid gdid:" + gdid);
			if (gdid != null && gdid.length() > 0) {
				deviceInfo.setPushToken(gdid);
				Logger.debug("onCatchGdid gdid config success");

				DeviceInfoRequest config = new DeviceInfoRequest();
				config.setKey(deviceInfo.getAppId());
				config.setGdid(gdid);

				Logger.debug("onCatchGdid gdid config a service message");

				Intent it = new Intent();
				it.putExtra("action", 10003);
				it.putExtra("KEY_MSG_GDID", config.toBundle());
				String pushAction = "com.sina.push.msg.broadcast." + deviceInfo.getAppId();
				it.setAction(pushAction);
				context.sendBroadcast(it);

				Logger.debug("send gdid msg broadcast!");
			}
		}
	}
	
	public void registerGdid()
	{
		// Internal apps skip registration entirely; otherwise each call starts a new thread.
		if(!PushUtils.isInternalApp(context)) {
			Thread thread = new Thread(new GdidRegisterTask(this));
			thread.setName("RegisterGdid thread");
			thread.start();
		}
	}
}
