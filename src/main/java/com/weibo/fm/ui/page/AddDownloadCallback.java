package com.weibo.fm.ui.page;

import com.weibo.fm.ui.view.EmptyLoadListener;

/**
 * Hides the list footer when a load returns nothing.
 */
class AddDownloadCallback implements EmptyLoadListener {
	final AddDownloadActivity activity;

	AddDownloadCallback(AddDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.listView.hideFooter();
	}
}
