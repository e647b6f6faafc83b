/*
 * Handles the two buttons of the update dialog. Cancel closes the dialog and posts
 * UpdateCompleteEvent; confirm closes it and starts the download through UpdateManager.
 */
package com.weibo.fm.actions;

import android.content.Context;

import com.weibo.fm.data.event.UpdateCompleteEvent;
import com.weibo.fm.data.model.AppInfo;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.DialogActionListener;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

class UpdateDialogListener implements DialogActionListener {
	final UpdateManager updateManager;
	final CommonDialog dialog;
	final AppInfo appInfo; 
	final Context context;

	UpdateDialogListener(UpdateManager updateManager, CommonDialog dialog, AppInfo appInfo, Context context) {
		this.updateManager = updateManager;
		this.dialog = dialog;
		this.appInfo = appInfo;
		this.context =context;
	}

	@Override
	public void onCancel() {
		dialog.dismiss();
		AppPrefs.setHasShowUpdate(true);
		EventBus.getDefault().post(new UpdateCompleteEvent());
	}

	@Override
	public void onConfirm() {
		// A forced update leaves the shown flag false, while an optional one sets it true so a
		// later check can skip the same prompt. Confirm posts no UpdateCompleteEvent.
		if (appInfo.isForce()) {
			AppPrefs.setHasShowUpdate(false);
		} else {
			AppPrefs.setHasShowUpdate(true);
		}
		
		dialog.dismiss();
		updateManager.startDownload(context, appInfo.getDownloadUrl(), appInfo.getCurrentVersion(), appInfo.isForce());
	}
}
