/*
 * List view with a load-more footer. When the last item is visible and the user drags up, the
 * footer's bottom margin grows by the drag divided by 1.8. Releasing with a margin over 50 while
 * more data exists calls the load-more callback, and the margin then springs back to zero over 400
 * ms through the scroller. It stays its own scroll listener to track the item count and forwards
 * events to an outside listener. setHasMore switches the footer between a tappable "more" state
 * and a "no more" state.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 支持自动加载的列表
 * 
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no touch position is recorded; the next touch event seeds it.
	 */
	private float lastTouchY = -1;
	private AutoListViewFooter footer;
	private OnScrollListener scrollListener;
	private int totalItemCount;
	private boolean hasMore = true;
	private Scroller scroller;
	/**
	 * Nonzero means computeScroll copies the scroller's position into the footer margin.
	 */
	private int springingBack;
	/**
	 * Set by triggerLoadMore and cleared only by setHasMore(true, ...); while set, further loads
	 * are blocked.
	 */
	private boolean loading;
	/**
	 * Measured once at init; getFooterHeight reports it only while more data exists, and 0
	 * otherwise.
	 */
	private int footerHeight;
	private LoadMoreCallback loadMoreCallback;
	/**
	 * Keeps the footer from being added a second time when the adapter is replaced.
	 */
	private boolean footerAdded = false;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Adds dis to the margin. Unless it is loading or out of data, the footer shows the ready hint
	 * above 50 and the default hint otherwise. A result below zero is ignored by the footer, so
	 * the margin stays where it was.
	 */
	private void moveFooter(float dis) {
		int newMargin = footer.getBottomMargin() + (int) dis;
		if (hasMore && !loading) {
			if (newMargin > 50) {
				footer.setState(1);
			} else
				footer.setState(0);
		}
		footer.setBottomMargin(newMargin);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is needed because this class's own setOnScrollListener only stores the outside
		// listener.
		super.setOnScrollListener(this);
		footer = new AutoListViewFooter(context);
		// Measuring with unspecified specs gives the footer's natural height before any layout
		// pass.
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only outside listeners that are FooterScrollListener hear about footer scroll frames.
	 */
	private void notifyFooterScroll() {
		if (scrollListener instanceof FooterScrollListener) {
			((FooterScrollListener) scrollListener).onFooterScroll(this);
		}
	}

	/**
	 * Animates the margin from its current value down to 0 over 400 ms, for example 80 to 0;
	 * computeScroll applies each frame.
	 */
	private void springBackFooter() {
		int margin = footer.getBottomMargin();
		if (margin > 0) {
			springingBack = 1;
			scroller.startScroll(0, margin, 0, -margin, 400);
			invalidate();
		}
	}

	public void hideFooter() {
		footer.setVisibility(View.INVISIBLE);
	}

	public void setLoadMoreCallback(LoadMoreCallback callback) {
		this.loadMoreCallback = callback;
	}

	/**
	 * With no more data, empty picks footer state 6 over 5 and the footer stops taking taps. With
	 * more data, the loading flag is cleared and tapping the footer gets a click listener.
	 */
	public void setHasMore(boolean hasMore, boolean empty) {
		this.hasMore = hasMore;
		if (!this.hasMore) {
			footer.setVisibility(View.VISIBLE);
			if (empty)
				footer.setState(6);
			else
				footer.setState(5);
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.setVisibility(View.VISIBLE);
			footer.setState(0);
			footer.setOnClickListener(new AutoListViewClickListener(this));
		}
	}

	/**
	 * Sets the footer to loading and calls the callback once; later calls do nothing until
	 * setHasMore(true, ...) clears loading.
	 */
	public void triggerLoadMore() {
		if (loading) {
			return;
		}
		loading = true;
		footer.setState(2);
		if (loadMoreCallback != null) {
			loadMoreCallback.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// While the spring-back runs, each frame writes the scroller's current y as the margin,
		// redraws, and notifies the footer listener.
		if (scroller.computeScrollOffset()) {
			if (springingBack != 0) {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyFooterScroll();
		}
		super.computeScroll();
	}

	public int getFooterHeight() {
		if (hasMore) {
			return footerHeight;
		}
		return 0;
	}

	@Override
	public void onScroll(AbsListView emptyItemCount, int firstVisiblePosition,
			int visibleItemCount, int totalItemCount) {
		// Stored so onTouchEvent can tell whether the last item is on screen.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(emptyItemCount, firstVisiblePosition,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when no DOWN event was seen first.
		if (lastTouchY == -1.0F) {
			lastTouchY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// A negative deltaY means the finger moved up.
			float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			// When every item fits on screen, an upward drag that isn't loading returns false
			// before super, so the footer is not pulled.
			if ((getLastVisiblePosition() == (totalItemCount - 1))
					&& (getFirstVisiblePosition() == 0) && deltaY < 0
					&& !loading) {
				return false;
			}
			// At the bottom, upward drags grow the margin and downward drags shrink it while it is
			// positive. Dividing by 1.8 adds resistance; for example, a 90 px drag up adds 50.
			if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				moveFooter(-deltaY / 1.8F);
			}
			break;

		// UP, CANCEL and any other action reset the tracked position. At the bottom of a list not
		// scrolled to its first item, a margin over 50 with more data starts a load, and the
		// margin springs back either way.
		default:
			lastTouchY = -1.0F;
			if ((getFirstVisiblePosition() != 0)
					&& (getLastVisiblePosition() == (totalItemCount - 1))) {
				if ((hasMore) && (footer.getBottomMargin() > 50)) {
					triggerLoadMore();
				}
				springBackFooter();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}
}
