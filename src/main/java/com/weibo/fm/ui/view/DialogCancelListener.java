/*
 * Relays a dialog's cancel event to the owning CommonDialog's cancel callback, and does nothing
 * while that callback is unset.
 */
package com.weibo.fm.ui.view;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final CommonDialog owner;

  DialogCancelListener(CommonDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    if (this.owner.cancelListener != null)
      this.owner.cancelListener.onDismiss();
  }
}
