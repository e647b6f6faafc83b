/*
 * Pager adapter whose pages are the fragment's list views and whose titles are the category names
 * at the same index.
 */
package com.weibo.fm.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

class RadioPagerAdapter extends PagerAdapter {

	final RadioFragment owner;

	private List<ListView> listViews;
	private List<String> titles;

	public RadioPagerAdapter(RadioFragment owner, List listViews,
			List titles) {
		this.owner = owner;
		// Keeps the fragment's own lists rather than copies, so tabs that setupTabs adds later are
		// seen here; getPageTitle relies on both lists having matching indexes.
		this.listViews = listViews;
		this.titles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in listViews, so instantiateItem can add it back later.
		container.removeView(this.listViews.get(position));
	}

	@Override
	public int getCount() {
		return listViews == null ? 0 : listViews.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? "" : titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list view itself serves as the page key, and isViewFromObject compares it by
		// identity.
		container.addView(this.listViews.get(position));
		return this.listViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
