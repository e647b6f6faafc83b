/*
 * Runnable that saves the searched radio list under type 10001 and cursor -4000L, started on its
 * own thread when a radio row is tapped.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;

import java.util.List;

class PlaySearchRadiosTask implements Runnable{
	final SearchFragment parent;
	final List radios;

	PlaySearchRadiosTask(SearchFragment searchFragment, List radios) {
		this.parent = searchFragment;
		this.radios = radios;
	}

	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(10001, radios, true, -4000L);
	}
}
