/*
 * Saves one offline operation to OfflineOperationCache on a separate thread.
 * OfflineSyncManager.addOperation starts it, so the storage write runs outside that method's lock.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.database.OfflineOperationCache;
import com.weibo.fm.data.offline.BaseOfflineOperation;

class RemoveOperationThread extends Thread {
	final OfflineSyncManager syncManager;
	final BaseOfflineOperation operation;
	RemoveOperationThread(OfflineSyncManager syncManager, BaseOfflineOperation operation) {
		this.syncManager = syncManager;
		this.operation = operation;
	}
	@Override
	public void run() {
		OfflineOperationCache.saveOperation(operation);
	}
}
