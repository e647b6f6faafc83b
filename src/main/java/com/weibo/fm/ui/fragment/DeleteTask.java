/*
 * Carries out a confirmed deletion on the BackgroundExecutor, then closes the dialog and tells the
 * fragment's handler that the deletion is done.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.util.ResourceUtils;

class DeleteTask implements Runnable {
    final DeleteDialogListener callback;

    DeleteTask(DeleteDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showMessage(ResourceUtils.getString(R.string.download_fragment_delete));
        callback.fragment.downloadManager.deleteTasks(callback.selected);
        callback.dialog.dismiss();
        // Must run before the message is sent, so that updateButtons reads flags computed from the
        // shorter queue.
        callback.fragment.refreshTaskStates();
        callback.fragment.uiHandler.sendMessage(DownloadFragment.MSG_HAS_HAD_DELETED);
    }
}
