/*
 * On a proxy-changed broadcast, schedules a refresh through the PushController instance, then
 * sends the change on to the push service as command 607 on channel 0, passing the broadcast's
 * command parameter through unchanged.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.PushController;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

public class ProxyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action is ignored.
		if (intent != null && "com.sina.push.msg.proxychanged".equals(intent.getAction())) {
			Logger.info("ProxyReceiver proxyChange");
			PushController.getInstance(context).scheduleRefresh();
			Intent realIntent = new Intent("sina.push.action.service.1004");
			realIntent.putExtra("key.command", 607);
			realIntent.putExtra("key.command.channel", 0);
			realIntent.putExtra("key.command.param", intent.getStringExtra("key.command.param"));
			// The action-only intent goes through PushUtils.getExplicitIntent before startService.
			context.startService(PushUtils.getExplicitIntent(context, realIntent));
		}

	}

}
