package com.weibo.fm.ui.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drags the content of a SwipeBackLayout to the right; released past scrollRatio of its width, or
 * flung right, it slides out and the activity finishes.
 */
class SwipeBackCallback extends ViewDragHelper.Callback {
	final SwipeBackLayout layout;

	SwipeBackCallback(SwipeBackLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return child == layout.contentView;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return layout.getWidth();
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// The content only moves right, at most its full width.
		return Math.min(Math.max(left, 0), child.getWidth());
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		layout.contentLeft = left;
		// E.g. left 540 of a 1080 px wide content gives 0.5.
		layout.swipeProgress = (float) left / changedView.getWidth();
		// Finishes once the content is fully off screen; the isFinishing check keeps later moves
		// from finishing again.
		if (layout.swipeProgress >= 1 && layout.activity != null && !layout.activity.isFinishing()) {
			layout.activity.finish();
		}
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		// Any rightward fling, however slow, or progress past scrollRatio slides out; otherwise
		// the content slides back to 0.
		int left = xvel > 0 || layout.swipeProgress > layout.scrollRatio ? releasedChild.getWidth() : 0;
		layout.dragHelper.slideViewTo(releasedChild, left);
		// Redraws so the slide gets frames to run in.
		layout.invalidate();
	}
}
