/*
 * Handles the buttons of the delete-confirmation dialog. Confirming queues a DeleteTask on the
 * BackgroundExecutor, which deletes the selected tasks and closes the dialog. Cancelling closes
 * the dialog at once.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.DialogActionListener;

import java.util.ArrayList;

class DeleteDialogListener implements DialogActionListener {
    final DownloadFragment fragment;
    final CommonDialog dialog;
    final ArrayList selected;

    DeleteDialogListener(DownloadFragment fragment, CommonDialog dialog, ArrayList selected) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.selected = selected;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        // Brings back the cancel button that the commit click hid, so the list stays in edit mode.
        fragment.uiHandler.sendMessage(DownloadFragment.MSG_SHOW_CANCEL_BUTTON);
    }

    @Override
    public void onConfirm() {
        BackgroundExecutor.getInstance().execute(new DeleteTask(this));
    }
}
