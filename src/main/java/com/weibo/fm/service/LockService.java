/*
 * Unbindable service that, while it lives, listens for screen on and off broadcasts through
 * ScreenReceiver and for a close broadcast that stops it. isPlaying treats the shared player as
 * playing when it has a queued song and is in state 10002 or still preparing.
 */
package com.weibo.fm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.PlaybackController;

public class LockService extends Service {

	/**
	 * Both receivers hold this service, so they are built with it and registered in onCreate.
	 */
	private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	private BroadcastReceiver closeReceiver = new LockScreenReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceivers();
	}

	private void registerReceivers() {
		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_SCREEN_OFF);
		f.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, f);
		IntentFilter f2 = new IntentFilter();
		f2.addAction("com.weibo.fm.lockscreen.close");
		registerReceiver(closeReceiver, f2);
	}

	final boolean isPlaying() {
		boolean isPlaying;
		PlaybackController player = WeiboFmApplication.getPlayer();
		// A missing player or an empty queue counts as not playing, whatever the state.
		if (player == null || player.peekQueueSong() == null) {
			isPlaying = false;
		} else if (player.getState() != 10002) {
			isPlaying = player.isPreparing();
		} else {
			isPlaying = true;
		}
		return isPlaying;
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The exception is caught so super.onDestroy still runs.
		try {
			unregisterReceiver(screenReceiver);
			unregisterReceiver(closeReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
