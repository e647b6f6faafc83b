/*
 * Callback pair a dialog invokes for its confirm and cancel buttons.
 */
package com.weibo.fm.ui.view;

public abstract interface DialogActionListener
{
  public abstract void onCancel();

  public abstract void onConfirm();
}
