/*
 * Retry hook for RadioFragment's empty view: it re-runs loadRadioList, whose loading flag ignores
 * taps while a request is pending.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.ui.view.EmptyLoadListener;

class RetryLoadListener implements EmptyLoadListener {

	final RadioFragment owner;

	RetryLoadListener(RadioFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRetry() {
		owner.loadRadioList();
	}
}
