package com.weibo.fm.ui.view;

/**
 * Asked by AutoListView for the next page.
 */
public interface LoadMoreCallback {
	/**
	 * Called each time AutoListView wants the next page.
	 */
	void onLoadMore();
}
