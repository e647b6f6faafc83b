/*
 * Handles connectivity changes and boot completion. A connectivity change always refreshes the
 * cached network status. After that, and only while push is enabled in preferences, each event
 * asks HeartBeatScheduler to start the service with its own code: 505 with 0 for a network change,
 * 504 with 2 for boot.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sina.push.network.NetStatus;
import com.sina.push.socket.HeartBeatScheduler;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

public class PushSDKReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action may be null; in that case only the debug log runs.
		String action = intent.getAction();
		Logger.debug("PushSDKReceiver:" + action);
		if (action != null) {
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.info("CONNECTIVITY_ACTION" + NetStatus.getNetworkType(context));
				// The refresh runs before the enabled check, so the network status stays current
				// even while push is off.
				NetStatus.refresh(context);
			}
			boolean isBootable = PushPreferences.getInstance(context).isPushEnabled();
			Logger.debug("isBootable:" + isBootable);
			if (isBootable) {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Logger.info("NetWork Changed.");
					Logger.debug("debug NetWork Changed");
					HeartBeatScheduler.scheduleStartService(context, 505, 0);
				} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
					Logger.debug("Boot Completed.");
					HeartBeatScheduler.scheduleStartService(context, 504, 2);
				}	
			}
		}
	}

	
}
