/*
 * Reacts to connectivity broadcasts registered by DownloadManager, resuming or pausing its queue
 * by network type and showing a toast. Wi-Fi resumes waiting tasks. Mobile data resumes them only
 * when AppPrefs.isNetManage() is true. Any other type, or no active network, pauses everything.
 */
package com.weibo.fm.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
	final DownloadManager manager;
	NetworkChangeReceiver(DownloadManager manager){
		this.manager=manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// With an empty queue the broadcast is ignored and no toast is shown.
		if(!CollectionUtils.isNotEmpty(manager.downloadQueue))
			return;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				manager.resumeWaiting();
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Same rule as DownloadManager.autoStart, so both paths treat mobile data alike.
				if(AppPrefs.isNetManage()){
					Toast.makeText(context, ResourceUtils.getString(R.string.download_use_GPRS), Toast.LENGTH_SHORT)
					.show();
					manager.resumeWaiting();
				}
				else{
					Toast.makeText(context, ResourceUtils.getString(R.string.download_net_notification), Toast.LENGTH_SHORT).show();
					manager.pauseAll();
				}
			} else {
				Toast.makeText(context, ResourceUtils.getString(R.string.download_net_notification), Toast.LENGTH_SHORT)
						.show();
				manager.pauseAll();
			}
		} else {
			Toast.makeText(context, ResourceUtils.getString(R.string.download_no_network), Toast.LENGTH_SHORT).show();
			// A null active network means no connection, so the whole queue is paused.
			manager.pauseAll();
		}
	}

}
