/*
 * Runnable that saves a searched radio list through ContentManager under type 10001 and cursor
 * -4000L, run on its own thread by showSearchResult.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;

import java.util.List;

class AutoPlayRadiosTask implements Runnable{
	final SearchFragment parent;
	final List radios;

	AutoPlayRadiosTask(SearchFragment searchFragment, List radios) {
		this.parent = searchFragment;
		this.radios = radios;
	}

	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(10001, radios, true, -4000L);
	}
}
