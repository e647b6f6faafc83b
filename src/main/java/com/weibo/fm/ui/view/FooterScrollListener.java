package com.weibo.fm.ui.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * A scroll listener of AutoListView that is also told when the list scrolls with its footer shown.
 */
public interface FooterScrollListener extends AbsListView.OnScrollListener {
	/**
	 * Called besides the usual scroll callbacks while the footer shows.
	 */
	void onFooterScroll(View view);
}
