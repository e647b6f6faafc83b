/*
 * Base activity that registers itself with the application while it is alive and hosts its content
 * in a swipe-back layout. The layout is inflated in onCreate, attached in onPostCreate, and slid
 * out in onDestroy before the activity is unregistered.
 */
package com.weibo.fm.ui.page;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.ui.view.SwipeBackLayout;

public class SwipeBackActivity extends Activity {
	private SwipeBackLayout swipeLayout;

	private void initSwipeLayout() {
		// A transparent window background and no decor background leave the swipe-back layout as
		// the only background source.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);
		swipeLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_swipeback, null);
	}

	private void recycleSwipeLayout() {
		swipeLayout.slideOutContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiboFmApplication.addActivity(this);
		initSwipeLayout();
	}

	@Override
	protected void onDestroy() {
		recycleSwipeLayout();
		WeiboFmApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attaching waits until onPostCreate, which runs after onCreate, so any content view set
		// during creation already exists.
		swipeLayout.attachToActivity(this);
	}
}
