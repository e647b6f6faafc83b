/*
 * Base for fragment-hosting activities, with the same application registration and gesture routing
 * as BaseActivity but using a BaseFragmentFlingListener. onCreate caches the support
 * FragmentManager and creates the detector before super.onCreate, then calls the subclass's
 * initContent, so subclasses can use fragmentManager there. PageStats gets only pause and resume
 * here, with no page start or end.
 */
package com.weibo.fm.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.stats.agent.PageStats;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.util.DisplayUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements LabeledItem {

	private GestureDetector gestureDetector;

	float swipeThreshold = DisplayUtils.dpToPx(98.0F);

	protected FragmentManager fragmentManager;

	protected boolean swipeEnabled = true;

	protected abstract void initContent(Bundle savedInstanceState);

	public void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	protected boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	/**
	 * Pops only when an entry exists, and pops immediately, so the back stack is already updated
	 * when this returns.
	 */
	public void popBackStack() {
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStackImmediate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Unlike BaseActivity, an exception during dispatch makes this return false rather than
		// true.
		boolean ret = false;
		try {
			if (!gestureDetector.onTouchEvent(ev)) {
				ret = super.dispatchTouchEvent(ev);
			} else {
				ret = true;
			}
		} catch (Exception ec) {
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		gestureDetector = new GestureDetector(this, new BaseFragmentFlingListener(
				this));
		WeiboFmApplication.addActivity(this);
		super.onCreate(savedInstanceState);
		initContent(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		WeiboFmApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageStats.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStats.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// True when the detector consumes the event, otherwise the framework's result; an
		// exception yields false.
		boolean ret = false;
		try {
			if (!gestureDetector.onTouchEvent(event)) {
				ret = super.onTouchEvent(event);
			} else {
				ret = true;
			}
		} catch (Exception ec) {
		}
		return ret;
	}

	public abstract void clearBackStack();
}
