/*
 * Gives bound clients the PlayService instance itself, so they call it in-process.
 */
package com.weibo.fm.service;

import android.os.Binder;

/**
 * 采用Binder机制使PlayService和外部通信
 * 
 */
public class PlayBinder extends Binder {
	
	final PlayService service ;

	public PlayBinder(PlayService service) {
		this.service = service;
	}

	public PlayService getService() {
		return service;
	}
	
}
