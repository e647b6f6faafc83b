package com.weibo.fm.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps pull-to-refresh from taking a sideways drag of the ad pager; the pager still gets the event.
 */
class AdTouchListener implements View.OnTouchListener {
	final AutoScrollAdView adView;

	AdTouchListener(AutoScrollAdView adView) {
		this.adView = adView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// refreshLayout is null when the ad view was built from XML.
		if (adView.refreshLayout != null) {
			switch (event.getAction()) {
			// Any move, sideways or not, disables refresh until up or cancel enables it again.
			case MotionEvent.ACTION_MOVE:
				adView.refreshLayout.setEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				adView.refreshLayout.setEnabled(true);
				break;
			default:
				break;
			}
		}
		// False leaves the event to the pager.
		return false;
	}
}
