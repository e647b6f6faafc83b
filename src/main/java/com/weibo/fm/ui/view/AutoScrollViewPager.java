package com.weibo.fm.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.weibo.fm.ui.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * A ViewPager that loops through its pages and moves on by itself every interval ms. Its page
 * indexes are those of the given adapter; inside, the adapter is wrapped in a LoopPagerAdapter
 * whose positions are shifted by one when there is more than one page.
 */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * Message 0 is the only auto-scroll tick; callers remove it before sending, so at most one is
	 * pending.
	 */
	Handler handler = new Handler(new AutoScrollHandler(this));
	int interval;
	SpeedScroller scroller;
	OnPageIndexListener onPageIndexListener;
	private PagerAdapter innerAdapter;
	private OnAdItemClickListener onPageClickListener;
	private float downX;
	private float downY;

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new LoopPageChangeListener(this));
		try {
			// Swaps ViewPager's private scroller for one whose speed can be set. On failure the
			// trace is printed, scroller stays null and the stock scroller remains.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new SpeedScroller(getContext(), new DecelerateInterpolator());
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		innerAdapter = adapter;
		super.setAdapter(new LoopPagerAdapter(adapter));
		// The start page is set in a later message, after super.setAdapter has returned.
		post(new ResetPageRunnable(this));
	}

	/** Number of real pages. */
	public int getCount() {
		return innerAdapter == null ? 0 : innerAdapter.getCount();
	}

	public int getCountOfWrapper() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}

	public int getCurrentItemOfWrapper() {
		return super.getCurrentItem();
	}

	/** The real page index; on a wrapper edge page this is -1 or getCount(). */
	@Override
	public int getCurrentItem() {
		// With 3 pages, wrapper item 1 is page 0 and wrapper item 3 is page 2.
		return getCount() > 1 ? super.getCurrentItem() - 1 : super.getCurrentItem();
	}

	@Override
	public void setCurrentItem(int item) {
		// Always smooth-scrolls.
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Inverse of getCurrentItem: page 0 goes to wrapper item 1. A single page is not shifted.
		super.setCurrentItem(getCount() > 1 ? item + 1 : item, smoothScroll);
	}

	public void setOnPageClickListener(OnAdItemClickListener listener) {
		onPageClickListener = listener;
	}

	public void setOnIndicatorChangeLister(OnPageIndexListener listener) {
		onPageIndexListener = listener;
	}

	/** The page scroll takes factor times its usual duration, from the next scroll on. */
	public void setScrollFactgor(double factor) {
		// Applied in a later message, not at once.
		post(new SetScrollSpeedRunnable(this, factor));
	}

	public void startAutoScroll(int intervalMs) {
		interval = intervalMs;
		// Clearing first keeps repeated calls from queueing several ticks.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, interval);
	}

	/**
	 * Auto-scroll pauses while a finger is down; a touch that does not move is a tap on the page.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(0);
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The slop is checked on each axis apart, measured from the down point.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (onPageClickListener != null && Math.abs(ev.getX() - downX) < slop
					&& Math.abs(ev.getY() - downY) < slop) {
				// The real index; on a wrapper edge page it can be -1 or getCount().
				onPageClickListener.onItemClick(this, getCurrentItem());
			}
			// fall through: restart auto-scroll
		case MotionEvent.ACTION_CANCEL:
			// Interval 0 means auto-scroll was never started, so a release does not start it.
			if (interval > 0) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, interval);
			}
			break;
		default:
			break;
		}
		// The event always reaches the pager, so drags still page.
		return super.dispatchTouchEvent(ev);
	}
}
