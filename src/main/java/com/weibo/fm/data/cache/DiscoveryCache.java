/*
 * Keeps one DiscoveryPage as a serialized file at "/page/discovery_cache" under the app cache
 * folder. Each get or save opens its own memory-mode FileCacheDataSource over that path.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.DiscoveryPage;

public class DiscoveryCache {

	private static String MSG_DISCOVERY_CACHE = "discovery_cache";

	public DiscoveryPage getDiscoveryCache() {
		String path = "/page/" + MSG_DISCOVERY_CACHE;
		FileCacheDataSource markedCache = new FileCacheDataSource(
				WeiboFmApplication.getContext(), path, FileCacheDataSource.MEMORY_MODE);
		return (DiscoveryPage) markedCache.getFromCache();
	}

	public void saveDiscoveryCache(DiscoveryPage obj) {
		// A null page is ignored, so the earlier file stays in place.
		if (obj != null) {
			String path = "/page/" + MSG_DISCOVERY_CACHE;
			FileCacheDataSource markedCache = new FileCacheDataSource(
					WeiboFmApplication.getContext(), path,
					FileCacheDataSource.MEMORY_MODE);
			markedCache.saveToCache(obj);
		}
	}

}
