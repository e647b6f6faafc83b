/*
 * Page-change listener for a DiscoveryCategoryView pager: it copies each scroll-state value into
 * the view's clickLocked field and asks the view to redraw its arrows when a page is selected;
 * scroll offsets are ignored.
 */
package com.weibo.fm.ui.view;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * 分类类型云piewView页面跳转监听器，
 * 負責处理箭头
 *
 */
class DiscoveryCategoryPageListener implements
		OnPageChangeListener {

	final DiscoveryCategoryView categoryView;

	DiscoveryCategoryPageListener(DiscoveryCategoryView container) {
		this.categoryView = container;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The raw pager state is stored, so clickLocked is 0 only while the pager is idle and
		// nonzero while it is being dragged or is settling.
		categoryView.clickLocked = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		categoryView.updateArrows();
	}


}
