/*
 * Background thread that posts a ProgressUpdater to the controller's main handler every 100 ms
 * while the controller is playing a song and has at least one listener. Otherwise it waits on the
 * lock until wakeUp or terminate notifies it. lastPosition is shared with ProgressUpdater, and
 * wakeUp resets it to -1.
 */
package com.weibo.fm.actions;

import java.util.concurrent.CopyOnWriteArrayList;

class ProgressTimer extends Thread {

  final PlaybackController playbackController;
  private boolean stopped = false;
  private final Object lock = new Object();
  /**
   * -1 means there is no previous reading, so the next position can never be lifted to
   * lastPosition + 100.
   */
  long lastPosition = -1;

  ProgressTimer(PlaybackController playbackController) {
    this.playbackController = playbackController;
  }

  CopyOnWriteArrayList<ProgressListener> progressListeners = new CopyOnWriteArrayList<ProgressListener>();

  public void wakeUp() {
    synchronized (lock) {
      lastPosition = -1;
      lock.notify();
    }
  }

  public void addListener(ProgressListener progressListener) {
    // A listener already registered is ignored; a new one wakes the thread so updates can begin.
    if (!progressListeners.contains(progressListener)) {
      progressListeners.add(progressListener);
      playbackController.progressTimer.wakeUp();
    }
  }

  /**
   * The listeners are cleared and the lock is notified, so a waiting thread wakes, sees stopped
   * and leaves run.
   */
  public void terminate() {
    stopped = true;
    progressListeners.clear();
    synchronized (lock) {
      lock.notify();
    }

  }

  public void removeListener(ProgressListener progressListener) {
    progressListeners.remove(progressListener);
  }

  @Override
  public void run() {
    while (!stopped) {
      // The conditions are checked again on every pass, so a pause, a null song or the last
      // listener leaving sends the thread back to waiting.
      if (playbackController.isPlaying() && null != playbackController.currentSong && !progressListeners.isEmpty()) {

        playbackController.handler.post(new ProgressUpdater(this));
        try {
          long sleepTime = 100;
          sleep(sleepTime);
        } catch (Exception e) {
          //ignore
        }

      } else {
        try {
          synchronized (lock) {
            lock.wait();
          }
        } catch (InterruptedException e) {
          //ignore
        }

      }
    }
  }

}
