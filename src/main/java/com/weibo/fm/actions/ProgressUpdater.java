/*
 * Runnable posted by ProgressTimer that computes a played percentage for each registered listener
 * and reports it. The position is read again on every pass through the loop, so each listener
 * triggers its own read.
 */
package com.weibo.fm.actions;

/**
 * Runs on the main thread and updates the shared position, lastPosition and playedPercent fields
 * on each pass.
 */
class ProgressUpdater implements Runnable {

  final ProgressTimer timer;

  ProgressUpdater(ProgressTimer timer) {
    this.timer = timer;
  }

  @Override
  public void run() {
    if (timer.playbackController.currentSong == null) {
      return;
    }
    for (ProgressListener progressListener : timer.progressListeners) {

      // The percentage is computed for programs and for any item whose duration is not yet
      // positive; a radio item with a positive duration always reports 0.
      if (timer.playbackController.currentSong.isProgram() || timer.playbackController.duration <= 0) {
        if (timer.playbackController.state == 10002) {
          timer.playbackController.position = timer.playbackController.player.getCurrentPosition();
          // A position that moves backwards is replaced by lastPosition + 100, one poll interval:
          // a last value of 5000 and a reading of 4900 give 5100.
          if (timer.playbackController.position < timer.lastPosition) {
            timer.playbackController.position = (timer.lastPosition + 100);
          }
          timer.lastPosition = timer.playbackController.position;
          // Clamping to the duration keeps the percentage at or below 100.
          if (timer.playbackController.position > timer.playbackController.duration) {
            timer.playbackController.position = timer.playbackController.duration;
          }
          // playedPercent holds the played percentage. For example, 30000 of 120000 gives 25.
          float percent = timer.playbackController.duration > 0 ? ((float) timer.playbackController.position
                  / (float) timer.playbackController.duration) * 100.0F : 0F;
          timer.playbackController.playedPercent = (int) percent;
          progressListener.onProgress(percent);
        }

      } else {
        timer.playbackController.playedPercent = 0;
        progressListener.onProgress(0);
      }
    }
  }
}
