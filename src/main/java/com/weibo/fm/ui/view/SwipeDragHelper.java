package com.weibo.fm.ui.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * ViewDragHelper with a settable highest fling speed, for SwipeBackLayout.
 */
class SwipeDragHelper {
	private final ViewDragHelper helper;

	private SwipeDragHelper(ViewDragHelper helper) {
		this.helper = helper;
	}

	static SwipeDragHelper create(ViewGroup parent, ViewDragHelper.Callback callback) {
		// The helper keeps ViewDragHelper's default sensitivity.
		return new SwipeDragHelper(ViewDragHelper.create(parent, callback));
	}

	void setMinVelocity(float velocity) {
		helper.setMinVelocity(velocity);
	}

	void setMaxVelocity(float velocity) {
		try {
			// Private field of ViewDragHelper. On failure the trace is printed and the default top
			// speed stays.
			Field field = ViewDragHelper.class.getDeclaredField("mMaxVelocity");
			field.setAccessible(true);
			field.setFloat(helper, velocity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean slideViewTo(View child, int left) {
		// Keeps the current top, so slides are only horizontal.
		return helper.smoothSlideViewTo(child, left, child.getTop());
	}

	boolean continueSettling(boolean deferCallbacks) {
		// Must be called on each frame until it returns false.
		return helper.continueSettling(deferCallbacks);
	}

	boolean shouldInterceptTouchEvent(MotionEvent event) {
		return helper.shouldInterceptTouchEvent(event);
	}

	void processTouchEvent(MotionEvent event) {
		helper.processTouchEvent(event);
	}
}
