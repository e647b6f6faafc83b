/*
 * Reports notification deletions as delete feedback over the owning channel's connection. It
 * accepts only the app-specific delete action, reads the message id from an app-specific extra,
 * and stamps the feedback with the current time in seconds. After sending, it marks the push task
 * as having just sent, using elapsedRealtime.
 */
package com.sina.push.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.util.Logger;

class NotifyDeleteReceiver extends BroadcastReceiver {
	final MpsChannel channel;

	NotifyDeleteReceiver(MpsChannel mpsChannel) {
		this.channel = mpsChannel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Logger.debug("NotifyDeleteReceiver onReceive , action: "
					+ intent.getAction());
			String action = intent.getAction();
			String deleteAction = "com.sina.notification.delete.action."
					+ channel.config.getAppId();
			if (deleteAction.equals(action)) {
				Logger.info("onReceive deleteAction:" + deleteAction);
				String data = intent
						.getStringExtra("key.notification.data.from.sina.mps."
								+ channel.config.getAppId());
				Logger.debug("NotifyDeleteReceiver onReceive ,msgID: " + data);
				int current = (int) (System.currentTimeMillis() / 1000);
				DeleteFeedbackMessage delete = new DeleteFeedbackMessage(data,
						channel.config.getAid(), current);
				channel.connection.sendDeleteFeedback(delete);
				// Uses elapsedRealtime, the clock sendHeartbeat compares against, so this send
				// postpones the next heartbeat.
				channel.connection.getPushTask().updateLastSendTime(
						SystemClock.elapsedRealtime());
			}
		} catch (Exception e) {
			// Exceptions are caught and only printed, including those raised when connection is
			// null after close().
			e.printStackTrace();
		}
	}
}
