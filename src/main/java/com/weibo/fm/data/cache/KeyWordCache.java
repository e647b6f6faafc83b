/*
 * Keeps the search keyword list as one serialized ArrayList file named by PATH_NAME in memory
 * mode. Each static method builds its own FileCacheDataSource over that path.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;

public class KeyWordCache {
	private static final String PATH_NAME = "keywords";
	
	public static boolean clearKeywords() {
		FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		return markedCache.deleteCacheFolder();
	}
	

	public static ArrayList<String> getKeywords() {
		FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		ArrayList<String> keywordList = (ArrayList<String>) markedCache.getFromCache();
			return keywordList;
	}

	
	public static void saveKeywords(ArrayList<String> keyWords) {
		// Null or empty lists are skipped, so saving an empty list does not erase stored keywords;
		// clearKeywords is the way to remove them.
		if (CollectionUtils.isNotEmpty(keyWords)) {
			FileCacheDataSource markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			markedCache.saveToCache(keyWords);
		}
	}
}
