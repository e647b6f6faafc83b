package com.weibo.fm.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.NetworkUtils;

/**
 * Runs a silent update check when the network comes back and no check has finished yet.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final UpdateManager updateManager;
	NetworkChangeReceiver(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// hasCheckUpdate prevents repeat checks after one has finished; true asks for a silent
		// check.
		if (NetworkUtils.isOnline() && !AppPrefs.hasCheckUpdate()) {
			updateManager.checkUpdate(context, true);
		}
	}
}
