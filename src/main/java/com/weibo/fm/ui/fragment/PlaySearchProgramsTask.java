/*
 * Runnable that saves the searched program list under type 10002 and cursor -1000L, started on its
 * own thread when a program row is tapped.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;

import java.util.List;

class PlaySearchProgramsTask implements Runnable{
	final SearchFragment parent;
	final List songs;

	PlaySearchProgramsTask(SearchFragment searchFragment, List songs) {
		this.parent = searchFragment;
		this.songs = songs;
	}
	
	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(10002, songs, true, -1000L);
	}
}
