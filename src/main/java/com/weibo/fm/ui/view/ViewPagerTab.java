package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;

/**
 * A row of equally wide tabs, one per page title of a ViewPager, with a bar under the current tab
 * that follows the pager's scrolling. A tapped tab goes to the tab click listener; page changes
 * are passed on to the page change listener.
 */
public class ViewPagerTab extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnTabClickListener tabClickListener;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private int currentTab;
	private float currentOffset;

	public ViewPagerTab(Context context) {
		this(context, null);
	}

	public ViewPagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, and the bar is drawn there.
		setWillNotDraw(false);
		indicatorPaint.setColor(getResources().getColor(R.color.tab_selected));
		// 3 dp in px, truncated.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Builds the tabs from the pager's adapter and shows page position.
	 */
	public void setViewPager(ViewPager viewPager, int position) {
		// Rebuilt on each call; the pager must already have its adapter.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Removing first keeps repeated calls from registering this listener twice.
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		// onPageSelected does not fire when the page is unchanged, so the tab is selected here
		// directly.
		viewPager.setCurrentItem(position, false);
		selectTab(position);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setTabOnClickListener(OnTabClickListener listener) {
		tabClickListener = listener;
	}

	private void selectTab(int position) {
		currentTab = position;
		// A zero offset puts the bar exactly under the tab.
		currentOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.tab_selected : R.color.tab_unselected));
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (tabClickListener != null) {
			// A tap is only reported; the page is not switched here.
			tabClickListener.onTabClick(indexOfChild(v), v);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the left page of the scroll, and the offset runs 0 to 1 toward the next one.
		currentTab = position;
		currentOffset = positionOffset;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null while no tab exists at that index, e.g. before the tabs are built.
		View tab = getChildAt(currentTab);
		if (tab != null) {
			// E.g. 200 px tabs, position 1, offset 0.25: left is 250. The bar is one tab wide,
			// which holds because the tabs are equally wide.
			float left = tab.getLeft() + currentOffset * tab.getWidth();
			canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
		}
	}
}
