/*
 * Saves, loads and removes a list of DownloadTask objects as a single serialized file named by
 * PATH_NAME in memory mode. The three static methods share nothing but that path.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.DownloadTask;

import java.util.List;

public class DownloadQueneCache {

	private static final String PATH_NAME = "downloadquene";
	
	public static boolean clearDownloadQueue() {
		FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		// Deletes only that one file, and returns false if it did not exist.
		return markedCache.deleteCacheFolder();
	}
	

	public static List<DownloadTask> getDownloadQueue() {
		FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		List<DownloadTask> songList = (List<DownloadTask>) markedCache.getFromCache();
		return songList;
	}

	public static void saveDownloadQueue(List<DownloadTask> taskList) {
		// A null list leaves the stored queue as it is, while an empty list still overwrites it.
		if (taskList != null) {
			FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			markedCache.saveToCache(taskList);
		}
	}
}
