package com.weibo.fm.ui.view;

/**
 * Asked by LoadMoreListView for the next page.
 */
public interface OnLoadMoreListener {
    /**
     * Called each time LoadMoreListView wants the next page.
     */
    void onLoadMore();
}
