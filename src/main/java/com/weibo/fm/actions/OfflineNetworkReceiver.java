/*
 * Calls back into the owning OfflineSyncManager on each broadcast. It checks connectivity itself
 * instead of reading the intent, so any broadcast received while online starts a sync.
 */
package com.weibo.fm.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.fm.util.NetworkUtils;

/**
 * Replays the stored offline operations when the network comes back.
 */
class OfflineNetworkReceiver extends BroadcastReceiver {
	final OfflineSyncManager manager;
	OfflineNetworkReceiver(OfflineSyncManager manager) {
		this.manager = manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isOnline()) {
			manager.syncOperations();
		}
	}
}
