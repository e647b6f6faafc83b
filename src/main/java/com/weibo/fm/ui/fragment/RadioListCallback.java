/*
 * Receives the radio-list request result for RadioFragment. Code 0 with content builds the tabs
 * and caches the list, code 0 without content shows state 10001, and anything else, including a
 * null result, shows the service-error state 10004.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.R;
import com.weibo.fm.data.model.DiscoveryRadioList;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.ResourceUtils;

class RadioListCallback implements TaskFinishListener {

	final RadioFragment owner;

	RadioListCallback(RadioFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		// 数据请求成功
		if (result != null && result.getCode() == 0) {
			owner.radioList = (DiscoveryRadioList) result.getContent();
			if (owner.radioList == null) {
				owner.emptyView.setState(10001,
						ResourceUtils.getString(R.string.no_collect));
			} else {
				owner.emptyView.setState(10003, "");
				owner.setupTabs(owner.radioList);
				owner.cacheRadioList(owner.radioList);
			}
		}
		// 数据请求失败
		else {
			owner.emptyView.setState(10004, ResourceUtils.getString(R.string.service_error));
		}
		// The flag is cleared on every path, so a later retry is not blocked by loadRadioList's
		// guard.
		owner.loading = false;
	}
}
