/*
 * Shows the given dialog when run. UpdateManager posts it through a Handler to show an optional
 * update prompt after a delay.
 */
package com.weibo.fm.actions;

import com.weibo.fm.ui.view.CommonDialog;

class ShowDialogTask implements Runnable {
	final UpdateManager updateManager;
	final CommonDialog dialog;
	ShowDialogTask(UpdateManager updateManager, CommonDialog dialog) {
		this.updateManager = updateManager;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.show();
	}
}
