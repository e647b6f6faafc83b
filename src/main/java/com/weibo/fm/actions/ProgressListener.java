/*
 * Receives the played percent, from 0 to 100, from ProgressUpdater on the main thread.
 */
package com.weibo.fm.actions;

public interface ProgressListener {

  public void onProgress(float progress);
}
