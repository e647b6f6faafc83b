package com.weibo.fm.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener {

	final PlayService service ;

	PhoneCallListener(PlayService service ){
		this.service = service ;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		// Any state other than idle, meaning ringing or off-hook, pauses playback.
		if(state == TelephonyManager.CALL_STATE_IDLE) {
			//当前电话状态为 空闲
			if(service.player != null && service.player.getState() == 10003 && service.pausedByCall){
				if(service.player.peekQueueSong()!=null){
					// A program is resumed by a progress update, while any other song skips to the
					// next track.
					if (service.player.peekQueueSong().isProgram()) {
						service.player.notifyProgressUpdate();
					} else {
						service.player.skipToNext();
					}
				}
				service.pausedByCall = false;
				// After a call, pausedByFocusLoss is cleared, so a later AUDIOFOCUS_GAIN in
				// state 10003 does not resume playback a second time.
				service.pausedByFocusLoss = false;
			}
		} else {
			if(service.player != null && service.player.isPlaying()){
				service.player.notifyStopped();
				service.pausedByCall = true;
			} 
		}
	}

}
