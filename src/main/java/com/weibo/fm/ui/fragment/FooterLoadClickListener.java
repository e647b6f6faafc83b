/*
 * Retry handler for a province group's footer row; getChildView attaches it only when the footer's
 * LoadingModel is in state 3 or 4.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.weibo.fm.ui.view.AutoListViewFooter;

class FooterLoadClickListener implements OnClickListener {

	final ProvinceExpandableAdapter adapter;
	final AutoListViewFooter footer;
	final int groupPosition;

	FooterLoadClickListener(ProvinceExpandableAdapter adapter,
			AutoListViewFooter footer, int groupPosition) {
		this.adapter = adapter;
		this.footer = footer;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {
		// Puts the footer into state 2, the same state onGroupClick gives a fresh placeholder,
		// before requesting the group again through ProvinceLoadCallback.
		footer.setState(2);
		adapter.owner.loadRadiosForGroup(adapter.getGroupId(groupPosition),
				adapter, groupPosition);
	}
}
