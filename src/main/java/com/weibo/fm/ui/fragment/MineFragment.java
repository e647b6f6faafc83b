/*
 * Hosts two personal tabs, collected items and offline items, in a ViewPager with a tab strip.
 * onCreate fills the fragment and title lists, and initViews hands them to the pager adapter, so
 * onCreate must run first. initViews also uses reflection to replace the pager's private scroller
 * with a FixedDurationScroller, giving page changes a fixed speed. Tab clicks switch pages
 * directly, and the page-change callbacks do nothing.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weibo.fm.R;
import com.weibo.fm.ui.adapter.FragmentTabAdapter;
import com.weibo.fm.ui.view.OnTabClickListener;
import com.weibo.fm.ui.view.ViewPagerTab;
import com.weibo.fm.util.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MineFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTabClickListener {
	private static final String fragmentTitle = ResourceUtils.getString(R.string.menu_mine);

	private ViewPager viewPager;
	private ViewPagerTab tabs;

	/**
	 * Parallel lists: fragment i pairs with title i, and both are filled in onCreate.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> titles = new ArrayList<String>();
	private FragmentTabAdapter pagerAdapter;
	
	private FixedDurationScroller scroller ;
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_my, null);
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_featured_pager);
		tabs = (ViewPagerTab) rootView.findViewById(R.id.pager_tab);

		pagerAdapter = new FragmentTabAdapter(
				getChildFragmentManager(), 
				fragments, titles);
		// 改变ViewPager滚动速度
		try {
			Field mScrollerField = ViewPager.class
					.getDeclaredField("mScroller");
			mScrollerField.setAccessible(true);
			scroller = new FixedDurationScroller(MineFragment.this,
					getActivity());
			mScrollerField.set(viewPager, scroller);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		viewPager.setAdapter(pagerAdapter);
		// With both pages kept alive off-screen (size 2 after onCreate), the child fragments are
		// not rebuilt on each switch.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAlwaysDrawnWithCacheEnabled(true);
		tabs.setViewPager(viewPager, 1);
		tabs.setOnPageChangeListener(this);
		tabs.setTabOnClickListener(this);
	}

	@Override
	public void onTabClick(int position, View v) {
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public String getLabel() {
		return fragmentTitle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragments.add(new CollectFragment());
		fragments.add(new MyOfflineFragment());
		titles.add(ResourceUtils.getString(R.string.menu_my_collect));
		titles.add(ResourceUtils.getString(R.string.menu_my_offline));
	}

}
