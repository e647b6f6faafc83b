/*
 * Callback pair signalling that playback has started or stopped.
 */
package com.weibo.fm.ui.view;

public abstract interface PlaybackCallback
{
  public abstract void onStart();

  public abstract void onStop();
}
