/*
 * When the update dialog is dismissed, marks the prompt as shown, so a later check skips an
 * optional prompt for the same version, and posts UpdateCompleteEvent.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.event.UpdateCompleteEvent;
import com.weibo.fm.ui.view.DialogCancelCallback;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

class UpdateDismissListener implements DialogCancelCallback {
	final UpdateManager updateManager;
	UpdateDismissListener(UpdateManager updateManager) {
		this.updateManager = updateManager;
	}

	@Override
	public void onDismiss() {
		AppPrefs.setHasShowUpdate(true);
		EventBus.getDefault().post(new UpdateCompleteEvent());
	}
}
