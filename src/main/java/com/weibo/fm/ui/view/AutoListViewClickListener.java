/*
 * Routes every click it receives to triggerLoadMore on the AutoListView passed in at construction.
 */
package com.weibo.fm.ui.view;

import android.view.View;

class AutoListViewClickListener implements View.OnClickListener {
	final AutoListView autoListView;

	AutoListViewClickListener(AutoListView list) {
		autoListView = list;
	}

	@Override
	public void onClick(View v) {
		autoListView.triggerLoadMore();
	}
}
