/*
 * Copies the edit fragment's otherCategories into a new CategoryList and saves it through
 * HomeCacheManager, reading the list when the task runs rather than when it is created.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.HomeCacheManager;
import com.weibo.fm.data.model.CategoryList;

class SaveCategoriesTask implements Runnable {
	
	final EditCategoryLoadListener listener;

	SaveCategoriesTask(EditCategoryLoadListener listener) {
		this.listener = listener;
	}

	public void run() {
		CategoryList categoryList = new CategoryList();
		categoryList.getItems().addAll(listener.fragment.otherCategories);
		HomeCacheManager.getInstance().saveCategoryList(categoryList);
	}
}
