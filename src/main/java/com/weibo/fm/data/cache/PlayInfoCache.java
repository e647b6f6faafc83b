/*
 * Persists a single Song as a serialized file named by PATH_NAME in memory mode. Clear, get and
 * save each open a fresh FileCacheDataSource over that same path.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;

public class PlayInfoCache {
	private static final String PATH_NAME = "playInfo";
	
	public static boolean clearPlayInfo() {
		FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		return markedCache.deleteCacheFolder();
	}
	
	public static Song getPlayInfo() {
		FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		// Null when nothing was saved, after clearPlayInfo, or when the file cannot be read.
		Song song = (Song) markedCache.getFromCache();
		return song;
	}

	public static void savePlayInfo(Song obj) {
		if (obj != null) {
			FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			markedCache.saveToCache(obj);
		}
	}
}
