/*
 * A frame that slides an Activity's whole content aside as a swipe-back gesture. attachToActivity
 * takes the decor view's first child, moves it under this layout and puts this layout into the
 * decor, so the activity's content must exist first. Touches go to a SwipeDragHelper driven by
 * SwipeBackCallback. computeScroll keeps posting frames while the helper settles, and onLayout
 * places the content at contentLeft.
 */
package com.weibo.fm.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑返回View
 *
 */
public class SwipeBackLayout extends FrameLayout {

	SwipeDragHelper dragHelper;
	float scrollRatio = .5f;

	View contentView;
	/**
	 * Horizontal offset at which onLayout places the content.
	 */
	int contentLeft;
	Activity activity;
	float swipeProgress;
	private boolean layingOut;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = SwipeDragHelper.create(this, new SwipeBackCallback(this));
		// Speed limits scale with screen density: 400 per density unit for the minimum, twice that
		// for the maximum. Example: density 2 gives 800 and 1600.
		float f = getResources().getDisplayMetrics().density * 400f;//拖拽速度
		dragHelper.setMinVelocity(f);
		dragHelper.setMaxVelocity(f*2);
	}
	
	private void setContentView(View contentView){
		this.contentView = contentView;
	}
	
	public void slideOutContent(){
		// The target is the content's width plus 10 px, so the slide ends past the content's
		// visible area.
		int offset = contentView.getWidth() + 10;
		dragHelper.slideViewTo(contentView, offset);
		invalidate();
	}
	
	public void attachToActivity(Activity act){
		this.activity = act;
		ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decor.removeView(decorChild);
		this.addView(decorChild);
		setContentView(decorChild);
		decor.addView(this);
	}
	
	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true))
			ViewCompat.postInvalidateOnAnimation(this);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting.
		try {
			return dragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// layingOut blocks requestLayout while the content is being placed, so positioning it
		// doesn't schedule another layout pass.
		layingOut = true;
		if(contentView != null){
			// Only the content child is placed, shifted by contentLeft; no other child is
			// positioned here.
			contentView.layout(contentLeft, 0, contentLeft +contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		}
		layingOut = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}
	
	@Override
	public void requestLayout() {
		if(!layingOut){
			super.requestLayout();
		}
	}

}
