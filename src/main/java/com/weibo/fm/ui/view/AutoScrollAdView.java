/*
 * Ad carousel fed by a list of songs. It inflates a pager and an indicator row. setAds gives the
 * pager one page per song, wires click and page-change listeners, builds one indicator dot per
 * song, and starts auto-scrolling.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Song;

import java.util.ArrayList;

public class AutoScrollAdView extends RelativeLayout {
	private Context context;
	private AutoScrollViewPager pager;
	private LinearLayout indicatorGroup;
	SwipeRefreshLayout refreshLayout;

	public AutoScrollAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AutoScrollAdView(Context context, SwipeRefreshLayout swipeRefresh) {
		super(context);
		this.context = context;
		this.refreshLayout = swipeRefresh;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_scroll_ad_pager, this);
		pager = (AutoScrollViewPager) view.findViewById(R.id.scroll_pager);
		indicatorGroup = (LinearLayout) view.findViewById(R.id.indicatorGroup);
		pager.setOnTouchListener(new AdTouchListener(this));
	}

	private void updateIndicators(int count) {
		indicatorGroup.removeAllViews();
		// The row is cleared first so old dots disappear; a single ad gets no dots at all.
		if (count == 1) {
			return;
		}
		for (int index = 0; index < count; ++index) {
			final ImageView indicator = new ImageView(getContext());
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Each dot gets a 10 px left margin to space it from the previous one.
			params.setMargins(10, 0, 0, 0);
			indicator.setLayoutParams(params);
			indicator
					.setBackgroundResource(R.drawable.selector_scroll_ad_indicator);
			indicatorGroup.addView(indicator);
		}
	}

	/**
	 * Selects only the dot at the given position; an out-of-range position leaves all dots
	 * unselected.
	 */
	final void selectIndicator(int positon) {
		for (int index = 0; index < indicatorGroup.getChildCount(); ++index) {
			indicatorGroup.getChildAt(index).setSelected(index == positon);
		}
	}

	public void setAds(ArrayList<Song> songs, boolean manually) {
		// A null or empty list leaves the current ads untouched.
		if (songs == null || songs.size() == 0) {
			return;
		}
		// Old pages are removed before the new adapter and listeners are installed.
		pager.removeAllViews();
		updateIndicators(songs.size());
		pager.setAdapter(new AdPagerAdapter(this, songs));
		pager.setOnPageClickListener(new SongAdClickHandler(this, songs));
		pager.setOnIndicatorChangeLister(new AdPageListener(this));
		pager.setScrollFactgor(5d);
		// An offscreen limit equal to the ad count keeps every page loaded.
		pager.setOffscreenPageLimit(songs.size());
		pager.startAutoScroll(5 * 1000);
	}
}
