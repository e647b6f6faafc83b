package com.weibo.fm.ui.view;

public interface ScrollChangedListener {
	/**
	 * New and old scroll offsets, as in View.onScrollChanged.
	 */
	void onScrollChanged(ScrollListView view, int l, int t, int oldl, int oldt);
}
