/*
 * A ListView that reports raw scroll changes to a ScrollChangedListener and estimates how far it
 * has scrolled from the item heights it has recorded. On older platforms it provides scrollListBy
 * by calling AbsListView's hidden trackMotionScroll through reflection.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 可监听滚动事件的listview
 *
 */
public class ScrollListView extends ListView{

	private ScrollChangedListener scrollChangedListener;

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context) {
		super(context);
	}

	/**
	 * Any reflection failure is swallowed, so on such a platform scrollListBy does nothing.
	 */
	private void trackMotionScrollCompat(int deltaY, int overScrollY) {

		try {
			Method tmsMethod = AbsListView.class.getDeclaredMethod(
					"trackMotionScroll", Integer.TYPE, Integer.TYPE);
			tmsMethod.setAccessible(true);
			tmsMethod.invoke(ScrollListView.this, deltaY, overScrollY);
		} catch (Exception e) {

		} 
	}

	/**
	 * Heights of items, keyed by position, recorded whenever an item is the first visible child;
	 * getScroll adds them up.
	 */
	private Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();

	/**
	 * Returns -1 when there are no children. Otherwise it adds the part of the first child
	 * scrolled off the top to the recorded heights of earlier items, counting unrecorded ones as
	 * zero. Example: first visible 2 with top -30 and items 0 and 1 recorded at 100 each gives
	 * 230.
	 */
	public int getScroll() {
		View v = getChildAt(0);

		if (v == null) {
			return -1;
		} else {
			int scrollHeight = -v.getTop();
			itemHeights.put(getFirstVisiblePosition(), v.getHeight());
			for (int i = 0; i < getFirstVisiblePosition(); i++) {
				if (itemHeights.get(i) != null)
					scrollHeight += itemHeights.get(i);
			}

			return scrollHeight;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangedListener != null) {
			scrollChangedListener
					.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public void scrollListBy(int y) {
		// AbsListView gained scrollListBy in API 19; below that, the negated distance is passed
		// for both trackMotionScroll arguments.
		if (Build.VERSION.SDK_INT >= 19){
			super.scrollListBy(y);
		}else {
			trackMotionScrollCompat(-y, -y);
		}
	}

	public void setOnScrollChangedListener(
			ScrollChangedListener scollChangedListener) {
		this.scrollChangedListener = scollChangedListener;
	}

}
