/*
 * Stops PlayService's player on a permanent loss of audio focus. When focus returns, it restarts
 * playback only if that loss caused the pause and the player reports state 10003. Transient focus
 * changes fall to default and are ignored.
 */
package com.weibo.fm.service;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final PlayService service ;

	AudioFocusListener(PlayService service ){
		this.service = service ;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
			if (service.player != null && service.player.isPlaying()) {
				service.player.notifyStopped();
				service.pausedByFocusLoss = true;
			}
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			if (service.player != null && service.player.getState() == 10003
					&& service.pausedByFocusLoss) {
				// A program resumes through notifyProgressUpdate, and other items go through
				// skipToNext. The flag is cleared even when the queue is empty.
				if(service.player.peekQueueSong() != null){
					if (service.player.peekQueueSong().isProgram()) {
						service.player.notifyProgressUpdate();
					} else {
						service.player.skipToNext();
					}
				}
				service.pausedByFocusLoss = false;
			}
			break;
		default:
			break;
		}

	}

}
