/*
 * Main-looper Handler callback that handles no message itself: returning false passes each message
 * on to the Handler's own handleMessage.
 */
package com.weibo.fm.actions;

import android.os.Handler;
import android.os.Message;

class PlaybackHandlerCallback implements Handler.Callback {

  final PlaybackController playbackController;


  PlaybackHandlerCallback(PlaybackController playbackController) {
    this.playbackController = playbackController;
  }

  @Override
  public boolean handleMessage(Message msg) {
    return false;
  }
}
