package com.weibo.fm.ui.view;

import android.view.View;

/**
 * Receives the index and view of a tapped ViewPagerTab tab.
 */
public interface OnTabClickListener {
	/**
	 * position is the tab's index among the row's child views.
	 */
	void onTabClick(int position, View tab);
}
