package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.HomeCacheManager;
import com.weibo.fm.data.model.CategoryList;

/**
 * Persists the fragment's otherCategories list through HomeCacheManager; meant to be run off the
 * UI thread.
 */
class SaveCategoriesTask implements Runnable {
	
	final CategoryLoadListener2 listener;

	SaveCategoriesTask(CategoryLoadListener2 categoryloadlistener2) {
		listener = categoryloadlistener2;
	}

	public void run() {
		CategoryList categorylist = new CategoryList();
		// The list is copied into a new CategoryList when the task runs, so later changes to
		// otherCategories are not saved.
		categorylist.getItems().addAll(listener.fragment.otherCategories);
		HomeCacheManager.getInstance().saveCategoryList(categorylist);
	}
}
