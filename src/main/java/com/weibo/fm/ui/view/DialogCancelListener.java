package com.weibo.fm.ui.view;

import android.content.DialogInterface;

/**
 * Bridges the platform cancel event to the dialog's own cancel callback.
 */
class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final CommonDialog owner;

  DialogCancelListener(CommonDialog paramCommonDialog)
  {
    this.owner = paramCommonDialog;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // Reports onDismiss only for cancels, not for dismiss() calls.
    if (this.owner.cancelListener != null)
      this.owner.cancelListener.onDismiss();
  }
}
