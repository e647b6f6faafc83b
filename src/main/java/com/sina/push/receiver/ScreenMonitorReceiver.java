package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.socket.HeartBeatScheduler;

/**
 * When the screen comes on, checks the connection again (command 605).
 */
public class ScreenMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent action is not checked, so every broadcast this receiver gets triggers the
        // check.
        HeartBeatScheduler.checkSocketIfEnabled(context);
    }
}
