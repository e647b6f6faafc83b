/*
 * Persists one CategoryList by Java serialization at "/page/category_list_cache" under the app
 * cache folder. Each call builds a fresh memory-mode FileCacheDataSource, so reads and writes
 * share only that file.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.CategoryList;

public class CategoryListCache {

	private static String MSG_CATEGORY_LIST_CACHE = "category_list_cache";

	public CategoryList getCategoryListCache() {
		String path = "/page/" + MSG_CATEGORY_LIST_CACHE;
		FileCacheDataSource markedCache = new FileCacheDataSource(
				WeiboFmApplication.getContext(), path, FileCacheDataSource.MEMORY_MODE);
		// Returns null when the file is absent or cannot be deserialized.
		return (CategoryList) markedCache.getFromCache();
	}

	public void saveCategoryListCache(CategoryList obj) {
		if (obj != null) {
			String path = "/page/" + MSG_CATEGORY_LIST_CACHE;
			FileCacheDataSource markedCache = new FileCacheDataSource(
					WeiboFmApplication.getContext(), path,
					FileCacheDataSource.MEMORY_MODE);
			markedCache.saveToCache(obj);
		}
	}

}
