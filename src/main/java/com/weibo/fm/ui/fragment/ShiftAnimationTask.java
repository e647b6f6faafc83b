/*
 * Does the same shift for the drag grid. The snapshot flies to the last visible cell of the other
 * grid, and each drag-grid tile after dragPosition slides back one cell. The category at
 * dragPosition is removed from the drag adapter in finally, so the data changes even when an
 * animation step throws; such exceptions are caught with no logging.
 */
package com.weibo.fm.ui.fragment;

import android.widget.AdapterView;
import android.widget.ImageView;

import com.weibo.fm.data.model.Category;
import com.weibo.fm.ui.adapter.DragCategoryAdapter;

class ShiftAnimationTask implements Runnable {
	final EditCategoryFragment fragment;
	final AdapterView adapterView;
	final ImageView animView;
	final int dragEndLocation[];
	final Category drag;
	final int dragPosition;

	ShiftAnimationTask(EditCategoryFragment owner,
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
			fragment.otherGrid.getChildAt(fragment.otherGrid.getLastVisiblePosition()
					- fragment.otherGrid.getFirstVisiblePosition())
					.getLocationInWindow(targetLocation);
			// 启动移位动画
			fragment.animateToGrid(animView, dragEndLocation, targetLocation, drag,
					fragment.dragGrid);
		
			// 移动其他项
			for (int i = dragPosition; i < fragment.dragAdapter.getCount() - 1; i++) {
				ImageView snapshot = fragment.snapshotView(fragment.dragGrid
						.getChildAt(i + 1));
				Category category = ((DragCategoryAdapter) adapterView
						.getAdapter()).getCategory(i + 1);
				if (snapshot != null) {
					int[] from = new int[2];
					fragment.dragGrid.getChildAt(i + 1).getLocationInWindow(from);
					int[] to = new int[2];
					fragment.dragGrid.getChildAt(i).getLocationInWindow(to);
					fragment.animateToGrid(snapshot, from, to, category, fragment.dragGrid);
				}
			}
		} catch (Exception e) {
		} finally {
			fragment.dragAdapter.removeCategory(dragPosition);
		}
	}
}
