/*
 * Runs alongside a category tile's fly-over animation in the edit screen. When the animation
 * starts it blocks item clicks on EditCategoryFragment. When it ends it removes the temporary view
 * from the overlay, updates the two adapters according to the type of the destination grid, and
 * lets clicks through again.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.weibo.fm.ui.view.DragGridView;

class DragAnimationListener implements Animation.AnimationListener {
	final EditCategoryFragment fragment;
	final ViewGroup rootView;
	final View animView;
	final GridView destGridView;

	DragAnimationListener(EditCategoryFragment owner,
			ViewGroup overlay, View view, GridView gridView) {
		fragment = owner;
		rootView = overlay;
		animView = view;
		destGridView = gridView;
	}

	public void onAnimationEnd(Animation animation) {
		rootView.removeView(animView);
		if (destGridView instanceof DragGridView) {
			fragment.otherAdapter.setVisible(true);
			fragment.otherAdapter.notifyDataSetChanged();
			fragment.dragAdapter.setDeleting(false);
		} else {
			fragment.dragAdapter.setShowAddItem(true);
			fragment.dragAdapter.notifyDataSetChanged();
			fragment.otherAdapter.setRemoveMode(false);
		}
		// Cleared last, after both adapters are updated, so clicks resume only on settled data.
		fragment.itemClickDisabled = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		fragment.itemClickDisabled = true;
	}
}
