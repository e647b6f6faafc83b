/*
 * Turns a heartbeat-result broadcast into a short toast and a timestamped log line, choosing the
 * message from an int status read from the intent extras.
 */
package com.sina.push.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.push.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 心跳包接收器
 */
public class HBReceiver extends BroadcastReceiver {
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.sina.push.hb".equals(intent.getAction())) {
			// When the "sussess" extra is missing, the value falls back to -1, so it is reported
			// the same as an explicit failure.
			int status = intent.getIntExtra("sussess", -1);
			// Only -1, 0 and -2 are handled; any other status shows no toast and writes no log.
			if (status == -1) {
				Toast.makeText(context, "心跳包发送失败", Toast.LENGTH_SHORT)
						.show();
				Logger.info(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
						.format(new Date()) + "心跳包发送失败");
			} else if (status == 0) {
				Toast.makeText(context, "心跳包发送成功", Toast.LENGTH_SHORT)
						.show();
				Logger.info(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
						.format(new Date()) + "心跳包发送成功");
			} else if (status == -2) {
				// Status -2 reports that the network was down, so no socket could be set up.
				Toast.makeText(context, "网络状态处于断开状态，建立socket失败",
						Toast.LENGTH_SHORT).show();
				Logger.info(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
						.format(new Date()) + "网络状态处于断开状态，建立socket失败");
			}

		}

	}

}
