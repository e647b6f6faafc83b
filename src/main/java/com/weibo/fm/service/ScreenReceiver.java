/*
 * Receiver tied to one LockService, which it asks whether playback is running each time the
 * screen-off broadcast arrives.
 */
package com.weibo.fm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.fm.ui.page.LockActivity;

/**
 * Shows the lock-screen player when the screen goes off while something plays.
 */
class ScreenReceiver extends BroadcastReceiver {

	final LockService service;

	ScreenReceiver(LockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && service.isPlaying()) {
			Intent lockIntent = new Intent(context, LockActivity.class);
			// NEW_TASK is needed to start an activity from a receiver's non-activity context.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);
		}
	}

}
