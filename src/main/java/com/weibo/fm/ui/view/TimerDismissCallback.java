/*
 * Handler callback that closes the owning TimerDialog's dialog when the delayed message code 100
 * arrives; it ignores all other message codes.
 */
package com.weibo.fm.ui.view;

import android.os.Handler;
import android.os.Message;

class TimerDismissCallback implements Handler.Callback {

    final TimerDialog owner;

    TimerDismissCallback(TimerDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case 100:
            if (owner.dialog != null) {
                owner.dialog.dismiss();
            }
            break;
        default:
            break;
        }
        return false;
    }
}
