/*
 * Callback a dialog invokes when the user cancels it.
 */
package com.weibo.fm.ui.view;

public abstract interface DialogCancelCallback
{
  public abstract void onDismiss();
}
