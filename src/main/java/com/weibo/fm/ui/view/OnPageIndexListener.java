/*
 * Callback told the new index whenever the visible page changes.
 */
package com.weibo.fm.ui.view;

public abstract interface OnPageIndexListener
{
  public abstract void onPageIndexChanged(int index);
}
