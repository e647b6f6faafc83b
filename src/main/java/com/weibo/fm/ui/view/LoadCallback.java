/*
 * Callback reporting to the caller whether a load succeeded or failed.
 */
package com.weibo.fm.ui.view;

public abstract interface LoadCallback
{
  public abstract void onLoadFailed();

  public abstract void onLoadSuccess();
}
