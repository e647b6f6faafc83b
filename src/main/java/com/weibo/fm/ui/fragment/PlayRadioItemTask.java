/*
 * Runs on its own thread for RadioItemClickListener and saves the adapter item's radios under its
 * id through ContentManager.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;

class PlayRadioItemTask implements Runnable {

	final RadioItemClickListener listener;

	PlayRadioItemTask(RadioItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(10001, listener.adapter.item.getRadios(), true,
				listener.adapter.item.getId());
	}
}
