/*
 * Turns a failed collect request into an offline operation. When the result is null or its code is
 * not 0, it builds an add or a delete collect operation for the item id and program flag. It hands
 * that operation to OfflineSyncManager, which queues it, stores it and later replays it. A
 * successful result queues nothing.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.offline.BaseOfflineOperation;
import com.weibo.fm.data.offline.collect.AddCollectSongsOperation;
import com.weibo.fm.data.offline.collect.DeleteCollectSongsOperation;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;

final class CollectOperationListener implements TaskFinishListener {
	final boolean isAdd;
	final boolean isProgram;
	final long itemId;
	final OfflineSyncManager syncManager;
	CollectOperationListener(boolean isAdd, boolean isProgram, long itemId, OfflineSyncManager syncManager) {
		this.isAdd = isAdd;
		this.isProgram = isProgram;
		this.itemId = itemId;
		this.syncManager = syncManager;

	}
	@Override
	public void onTaskFinished(TaskResult result) {
		if (result == null || result.getCode() != 0) {
			BaseOfflineOperation operation;
			if (isAdd) {
				operation = new AddCollectSongsOperation();
			} else {
				operation = new DeleteCollectSongsOperation();
			}
			operation.setmIsProgram(isProgram);
			operation.setmItemId(itemId);
			syncManager.addOperation(operation);
		}
	}	
}
