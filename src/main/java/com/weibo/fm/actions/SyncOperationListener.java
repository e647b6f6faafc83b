package com.weibo.fm.actions;

import com.weibo.fm.data.offline.IOperationExecutedListener;
import com.weibo.fm.data.offline.collect.BaseCollectSongOperation;
import com.weibo.fm.task.TaskResult;

import java.util.ArrayList;

/**
 * Counts successful operations against the starting total and clears the pending flag once all
 * succeed.
 */
class SyncOperationListener implements IOperationExecutedListener {
	final OfflineSyncManager syncManager;
	final BaseCollectSongOperation operation;
	final ArrayList<BaseCollectSongOperation> completed;
	final int total;

	SyncOperationListener(OfflineSyncManager syncManager, BaseCollectSongOperation operation, ArrayList<BaseCollectSongOperation> completed, final int total) {
		this.syncManager = syncManager;
		this.operation = operation;
		this.completed = completed;
		this.total = total;
	}

	@Override
	public void onOperationExecuted(TaskResult result, boolean successed) {
		// A failed operation stays queued for the next pass, but still counts towards ending this one.
		if (successed) {
			syncManager.removeOperationAsync(operation);
		}
		completed.add(operation);
		// Example: with a total of 3, the flag clears after the third result.
		syncManager.hasPendingOperations = completed.size() < total;
		syncManager.updateSyncState();
	}
}
