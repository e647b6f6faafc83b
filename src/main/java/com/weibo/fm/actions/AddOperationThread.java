/*
 * Deletes one offline operation from OfflineOperationCache on a separate thread.
 * OfflineSyncManager starts it when an operation leaves the queue after syncing.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.database.OfflineOperationCache;
import com.weibo.fm.data.offline.BaseOfflineOperation;

class AddOperationThread extends Thread {
	final OfflineSyncManager syncManager;
	final BaseOfflineOperation operation;
	AddOperationThread(OfflineSyncManager syncManager, BaseOfflineOperation operation) {
		this.syncManager = syncManager;
		this.operation = operation;
	}
	@Override
	public void run() {
		OfflineOperationCache.deleteOperation(operation);
	}
}
