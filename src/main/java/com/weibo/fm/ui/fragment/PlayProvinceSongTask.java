/*
 * Saves the clicked province group's radios through ContentManager under 10001, keyed by the
 * group's id. ProvinceSongClickListener runs it on a new thread, and the group is looked up in the
 * adapter's item when run() executes.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.DiscoveryRadioItem;

class PlayProvinceSongTask implements Runnable {

	final ProvinceSongClickListener listener;

	PlayProvinceSongTask(ProvinceSongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(
				10001,
				((DiscoveryRadioItem) listener.adapter.item.getItem(listener.groupPosition))
						.getRadios(),
				true,
				((DiscoveryRadioItem) listener.adapter.item.getItem(listener.groupPosition)).getId());
	}
}
