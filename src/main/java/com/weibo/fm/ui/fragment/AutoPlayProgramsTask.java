/*
 * Runnable that saves a searched program list through ContentManager under type 10002 and cursor
 * -1000L, run on its own thread by showSearchResult.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;

import java.util.List;

class AutoPlayProgramsTask implements Runnable{
	final SearchFragment parent;
	final List songs;

	AutoPlayProgramsTask(SearchFragment searchFragment, List songs) {
		this.parent = searchFragment;
		this.songs = songs;
	}

	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(10002, songs, true, -1000L);
	}
}
