/*
 * Stores and reloads one DiscoveryRadioList as a serialized file at "/page/discovery_radio_cache"
 * in the app cache folder, with a new memory-mode FileCacheDataSource for each call.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.DiscoveryRadioList;

public class DiscoveryRadioCache {

	private static String MSG_DISCOVERY_RADIO_CACHE = "discovery_radio_cache";

	public DiscoveryRadioList getDiscoveryRadioCache() {
		String path = "/page/" + MSG_DISCOVERY_RADIO_CACHE;
		FileCacheDataSource markedCache = new FileCacheDataSource(
				WeiboFmApplication.getContext(), path, FileCacheDataSource.MEMORY_MODE);
		// Null means there is no file or an unreadable one; a stored object of another class makes
		// this cast throw ClassCastException.
		return (DiscoveryRadioList) markedCache.getFromCache();
	}

	public void saveDiscoveryRadioCache(DiscoveryRadioList obj) {
		if (obj != null) {
			String path = "/page/" + MSG_DISCOVERY_RADIO_CACHE;
			FileCacheDataSource markedCache = new FileCacheDataSource(
					WeiboFmApplication.getContext(), path,
					FileCacheDataSource.MEMORY_MODE);
			markedCache.saveToCache(obj);
		}
	}

}
