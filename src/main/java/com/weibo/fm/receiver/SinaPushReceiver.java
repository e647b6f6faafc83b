/*
 * Routes broadcasts from the push library to PushManager by their integer action extra. A pushed
 * message is forwarded unless a forced update is pending. A device-id broadcast either requests a
 * push task or records the stored push id against the gdid. Action 10009 unregisters the device,
 * and missing or unknown actions (default -1) are ignored.
 */
package com.weibo.fm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.util.PushPreferences;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.request.DeviceInfoRequest;
import com.weibo.fm.actions.PushManager;
import com.weibo.fm.util.AppPrefs;

public class SinaPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int intExtra = intent.getIntExtra("action", -1);
		switch (intExtra) {
		case 10001://服务器推送消息
			if (!AppPrefs.isForceUpdate()) {
				PushDataPacket dataPacket = intent
						.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
				// The packet's source JSON is what is forwarded. TextUtils.isEmpty drops both null
				// and empty values.
				String msgId = dataPacket.getSrcJson();
				if (!TextUtils.isEmpty(msgId)) {
					PushManager.getInstance().onPushMessage(msgId);
				}
			}
			break;
		case 10003:// 获取gdid
			Bundle bundleExtra = intent.getBundleExtra("KEY_MSG_GDID");
			DeviceInfoRequest request = new DeviceInfoRequest();
			request = (DeviceInfoRequest) request.fromBundle(bundleExtra);
			if (request != null) {
				String gdid = request.getGdid();
				if (!TextUtils.isEmpty(gdid)) {
					String pushId = AppPrefs.getPushId();
					// With no stored push id the device requests a push task using the library's
					// aid; otherwise the stored id is sent with the new gdid.
					if (TextUtils.isEmpty(pushId)) {
						String aid = PushPreferences.getInstance(context).getAid();
						PushManager.getInstance().requestPushTask(gdid, aid);
					} else {
						PushManager.getInstance().sendPushRecord(pushId, gdid);
					}
				}
			}
			break;
		case 10009:
			PushManager.getInstance().unregisterDevice();
			break;
		default:
			break;
		}

	}

}
