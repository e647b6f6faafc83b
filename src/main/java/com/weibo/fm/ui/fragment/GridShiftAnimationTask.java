/*
 * Animates a category leaving the other grid of EditCategoryFragment. The dragged snapshot flies
 * to the last visible cell of the drag grid, and each tile after the removed position slides one
 * cell back to close the gap. The category at dragPosition is then removed from the other adapter
 * in finally, even if a step threw.
 */
package com.weibo.fm.ui.fragment;

import android.util.Log;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.weibo.fm.data.model.Category;
import com.weibo.fm.ui.adapter.OtherCategoryAdapter;

class GridShiftAnimationTask implements Runnable {
	final EditCategoryFragment fragment;
	final AdapterView adapterView;
	final ImageView animView;
	final int dragEndLocation[];
	final Category drag;
	final int dragPosition;

	GridShiftAnimationTask(EditCategoryFragment owner,
			ImageView snapshot, int[] location, Category category, int position,
			AdapterView view) {
		fragment = owner;
		animView = snapshot;
		dragEndLocation = location;
		drag = category;
		dragPosition = position;
		adapterView = view;
	}

	public void run() {
		try {
			// 获取目标位置信息
			int targetLocation[] = new int[2];
			// The last visible child sits at index last minus first visible position, because
			// getChildAt counts only attached views.
			fragment.dragGrid.getChildAt(fragment.dragGrid.getLastVisiblePosition() - fragment.dragGrid.getFirstVisiblePosition()).getLocationInWindow(targetLocation);
			// 启动移位动画
			fragment.animateToGrid(animView, dragEndLocation, targetLocation, drag, fragment.otherGrid);
			// 移动其他项
			for (int i = dragPosition; i < fragment.otherAdapter.getCount() - 1; i++) {
				ImageView snapshot = fragment.snapshotView(fragment.otherGrid.getChildAt(i + 1));
				Category category = ((OtherCategoryAdapter) adapterView.getAdapter()).getCategory(i + 1);
				if (snapshot != null) {
					int[] from = new int[2];
					fragment.otherGrid.getChildAt(i + 1).getLocationInWindow(from);
					int[] to = new int[2];
					fragment.otherGrid.getChildAt(i).getLocationInWindow(to);
					fragment.animateToGrid(snapshot, from, to, category, fragment.otherGrid);
				}
			}
		} catch (Exception e) {
			Log.e("GridShiftAnimationTask", "shift animation failed", e);
		} finally {
			fragment.otherAdapter.removeCategory(dragPosition);
		}
	}
}
