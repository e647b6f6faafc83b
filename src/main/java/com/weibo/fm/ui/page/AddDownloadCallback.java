package com.weibo.fm.ui.page;

import com.weibo.fm.ui.view.EmptyLoadListener;

/**
 * Retry action for the error view: hides the list footer and asks the album's program holder to
 * load again.
 */
class AddDownloadCallback implements EmptyLoadListener {
	final AddDownloadActivity activity;

	AddDownloadCallback(AddDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.listView.hideFooter();
		activity.songList.refresh();
	}
}
