/*
 * Queues collect and uncollect operations whose requests failed, stores them through
 * OfflineOperationCache, and replays them when syncOperations runs while online. The singleton
 * reloads stored collect operations when it is created. Each pass runs every queued operation with
 * a SyncOperationListener, which drops successes from memory and storage and clears
 * hasPendingOperations after the last result, so the next pass can start.
 */
package com.weibo.fm.actions;

import android.content.Context;
import android.content.IntentFilter;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.database.OfflineOperationCache;
import com.weibo.fm.data.offline.BaseOfflineOperation;
import com.weibo.fm.data.offline.collect.BaseCollectSongOperation;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OfflineSyncManager {
	private static OfflineSyncManager instance = new OfflineSyncManager();
	/**
	 * Set by SyncOperationListener. While it is true, updateSyncState reports a running pass and
	 * syncOperations starts nothing.
	 */
	boolean hasPendingOperations;
	private boolean syncing;
	private List<BaseCollectSongOperation> collectOperations;
	private ReentrantReadWriteLock rwLock;
	private OfflineNetworkReceiver networkReceiver = new OfflineNetworkReceiver(this);

	private OfflineSyncManager() {
		collectOperations = new CopyOnWriteArrayList<BaseCollectSongOperation>();
		rwLock = new ReentrantReadWriteLock();
		loadOperations();
		onStart();
	}

	public static OfflineSyncManager getInstance() {
		return instance;
	}

	private void startAddOperationThread(BaseOfflineOperation operation) {
		AddOperationThread thread = new AddOperationThread(this, operation);
		thread.start();
	}

	/**
	 * Replaces the in-memory queue with the stored operations, keeping only collect operations.
	 */
	final void loadOperations() {
		collectOperations = new CopyOnWriteArrayList<BaseCollectSongOperation>();
		List<BaseOfflineOperation> operations = OfflineOperationCache.getAllOperations();
		for (BaseOfflineOperation operation : operations) {
			if (operation instanceof BaseCollectSongOperation) {
				BaseCollectSongOperation collectOperation = (BaseCollectSongOperation) operation;
				collectOperations.add(collectOperation);
			}
		}
	}

	private void startRemoveOperationThread(BaseOfflineOperation operation) {
		RemoveOperationThread thread = new RemoveOperationThread(this, operation);
		thread.start();
	}

	/**
	 * All listeners share one completed list and the size taken before the loop, so the pass ends
	 * once that many results arrive, in any order.
	 */
	private void executeCollectOperations() {
		final int size = collectOperations.size();
		final ArrayList<BaseCollectSongOperation> completedOperation = new ArrayList<BaseCollectSongOperation>();
		for (final BaseCollectSongOperation operation : collectOperations) {
			hasPendingOperations = true;
			updateSyncState();
			operation.execute(new SyncOperationListener(this, operation, completedOperation, size));
		}
	}

	final boolean updateSyncState() {
		if (hasPendingOperations) {
			syncing = true;
		} else {
			if (syncing) {
				this.onStart();
			}
			syncing = false;
		}

		return syncing;
	}

	public void register(Context context) {
		IntentFilter mIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(networkReceiver, mIntentFilter);
	}

	/**
	 * Under the write lock, any queued operation with the same item id and program flag is removed
	 * first, so the newest choice wins. For example, liking and then unliking item 42 offline
	 * leaves only the uncollect operation. Operations of other kinds are not queued but still
	 * trigger a sync.
	 */
	public void addOperation(BaseOfflineOperation operation) {
		if (operation != null) {
			final ReentrantReadWriteLock.WriteLock lock = rwLock.writeLock();
			lock.lock();
			try {
				operation.setVersion(WeiboFmApplication.getVersionName());
				operation.preExecute();
				if (operation instanceof BaseCollectSongOperation) {
					for (BaseCollectSongOperation old : collectOperations) {
						if (old.getItemId() == operation.getItemId() && old.isProgram() == operation.isProgram())
							collectOperations.remove(old);
					}
					collectOperations.add((BaseCollectSongOperation) operation);
					startRemoveOperationThread(operation);
				}
				onStart();
				syncOperations();
			} finally {
				lock.unlock();
			}
		}
	}

	public void onStart() {

	}

	public void unregister(Context context) {
		context.unregisterReceiver(networkReceiver);
	}

	/**
	 * The operation leaves the queue at once, while its stored copy is deleted on a new thread.
	 */
	public void removeOperationAsync(BaseOfflineOperation operation) {
		if (operation != null) {
			if (operation instanceof BaseCollectSongOperation) {
				collectOperations.remove(operation);
				startAddOperationThread(operation);
			}
		}
	}

	/**
	 * Starts a pass only when the device is online and no pass is running.
	 */
	public void syncOperations() {
		if (NetworkUtils.isOnline() && !updateSyncState()) {
			if (CollectionUtils.isNotEmpty(collectOperations)) {
				executeCollectOperations();
			}
		}
	}
}
