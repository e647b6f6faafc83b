package com.weibo.fm.ui.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * Shows and starts the frames for a SpectrumImageView message: 10001 start, 10002 resume, 10003
 * stop. A frame set that was never given is skipped.
 */
class SpectrumMessageCallback implements Handler.Callback {
    final SpectrumImageView view;

    SpectrumMessageCallback(SpectrumImageView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AnimationDrawable frames;
        switch (msg.what) {
            case 10001:
                frames = view.startFrames;
                break;
            case 10002:
                frames = view.resumeFrames;
                break;
            case 10003:
                frames = view.stopFrames;
                break;
            default:
                // Other codes return false so the Handler's own handleMessage runs.
                return false;
        }
        // A missing frame set is skipped, but the message still counts as handled.
        if (frames != null) {
            view.setImageDrawable(frames);
            frames.start();
        }
        return true;
    }
}
