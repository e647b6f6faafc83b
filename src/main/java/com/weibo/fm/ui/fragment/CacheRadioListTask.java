/*
 * Stores a fetched radio list in the background: each category's radios go to
 * SongTable.replaceSongs under the category id and into SongCache2, and then the whole list goes
 * to HomeCacheManager.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.HomeCacheManager;
import com.weibo.fm.data.cache2.SongCache2;
import com.weibo.fm.data.database.SongTable;
import com.weibo.fm.data.model.DiscoveryRadioItem;
import com.weibo.fm.data.model.DiscoveryRadioList;

class CacheRadioListTask implements Runnable {

	final RadioFragment owner;
	final DiscoveryRadioList list;

	CacheRadioListTask(RadioFragment owner, DiscoveryRadioList list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public void run() {
		if (list != null) {
			for (DiscoveryRadioItem item : list.getItems()) {
				SongTable.getInstance().replaceSongs(item.getRadios(), false,
						item.getId());
				SongCache2.getInstance().cacheSongs(item.getRadios());
			}
		}
		// Only the loop is guarded, so this save also runs when list is null.
		HomeCacheManager.getInstance().saveDiscoveryRadioList(list);
	}
}
