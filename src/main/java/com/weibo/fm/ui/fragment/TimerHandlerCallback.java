/*
 * Handles the timer page's delayed messages; message 100 makes the page go back, and other codes
 * are ignored.
 */
package com.weibo.fm.ui.fragment;

import android.os.Handler;
import android.os.Message;

class TimerHandlerCallback implements Handler.Callback {
    final TimerFragment timerFragment;

    TimerHandlerCallback(TimerFragment fragment) {
        timerFragment = fragment;
    }

    /**
     * 100: go back
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case 100: {
        	timerFragment.goBack();
            // Returns false in both cases; the message is still acted on before returning.
            return false;
        }
        default: return false;
        }
    }
}
