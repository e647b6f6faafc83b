/*
 * Scroller that is put into a ViewPager in place of its own, so each page scroll runs for the
 * fixed 300 ms instead of any duration the pager asks for.
 */
package com.weibo.fm.ui.fragment;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

	final MineFragment fragment;

	private int duration = 300;

	public FixedDurationScroller(MineFragment m, Context context) {
		super(context);
		fragment = m;
	}

	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	// The requested duration is ignored; the fixed one is always used
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
