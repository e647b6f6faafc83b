/*
 * Empty-view retry hook for CategoryDetailFragment: it asks categoryLoader for the next page, and
 * does nothing while the device is offline.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.ui.view.EmptyLoadListener;
import com.weibo.fm.util.NetworkUtils;

class NetworkRetryListener implements EmptyLoadListener {

	final CategoryDetailFragment fragment;

	NetworkRetryListener(CategoryDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRetry() {
		if (NetworkUtils.isConnected()) {
			fragment.categoryLoader.loadNextPage();
		}
	}
}
