/*
 * Handles the delete dialog's two actions: cancel only dismisses, and confirm queues a DeleteTask
 * on the background executor.
 */
package com.weibo.fm.ui.adapter;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.DialogActionListener;

class DeleteDialogCallback implements DialogActionListener {

    final DeleteClickListener parent;

    final CommonDialog dialog;

    DeleteDialogCallback(DeleteClickListener parent, CommonDialog dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // The dialog is dismissed right after queuing, so it closes before the deletion has run.
        BackgroundExecutor.getInstance().execute(new DeleteTask(this));
        dialog.dismiss();
    }
}
