package com.weibo.fm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses playback when the headphones are unplugged; it does not resume when they come back.
 */
class NoisyReceiver extends BroadcastReceiver {

	final PlayService service;

	NoisyReceiver(PlayService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			// The service's player can be null before the service has set it up.
			if (service.player != null && service.player.isPlaying()) {
				service.player.notifyStopped();
			}
		}
	}

}
