package com.weibo.fm.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the lock-screen page when the home key closes the system dialogs.
 */
class CloseDialogsReceiver extends BroadcastReceiver {

	final LockActivity activity;

	CloseDialogsReceiver(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Close events with any other reason leave the lock page open.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			activity.finish();
		}
	}

}
