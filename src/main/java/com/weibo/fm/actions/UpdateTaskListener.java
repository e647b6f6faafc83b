/*
 * Receives the UpgradeRequest result for UpdateManager. It records that a check happened and
 * closes the progress dialog opened by a non-silent checkUpdate. When the server reports an
 * upgrade, it passes the version info to handleUpdateInfo; a null or failed result posts
 * UpdateCompleteEvent.
 */
package com.weibo.fm.actions;

import android.content.Context;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.event.UpdateCompleteEvent;
import com.weibo.fm.data.model.AppInfo;
import com.weibo.fm.data.model.UpdateInfo;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

class UpdateTaskListener implements TaskFinishListener {
	final UpdateManager updateManager;
	final Context context;
	UpdateTaskListener(UpdateManager updateManager, Context context) {
		this.updateManager = updateManager;
		this.context = context;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		AppPrefs.setHasCheckUpdate(true);
		// progressDialog was created only when silent was false, so the same test guards the
		// dismiss.
		if (!updateManager.silent) {
			updateManager.progressDialog.dismiss();
		}
		// Code 0 is the only success case; any other code, like a null result, skips the dialog
		// entirely.
		if (result != null && result.getCode() == 0) {
			UpdateInfo info = (UpdateInfo) result.getContent();
			if (info != null) {
				// No upgrade posts UpdateCompleteEvent, silent or not; a null info ends without it.
				if (info.getIs_upgrade()) {
					AppInfo appInfo = info.getVersion_info();
					updateManager.handleUpdateInfo(appInfo, context);
				} else {
					if (!updateManager.silent) {
						Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
					}
					EventBus.getDefault().post(new UpdateCompleteEvent());
				}
			}
		} else {
			EventBus.getDefault().post(new UpdateCompleteEvent());
		}
	}
}
