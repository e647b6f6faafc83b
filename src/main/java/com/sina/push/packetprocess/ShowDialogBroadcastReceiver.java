package com.sina.push.packetprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.Logger;

/**
 * Registered by the service for its show-dialog action; nothing in this client sends it, so a
 * request is only logged.
 */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs. The action is the only thing read from the intent.
        Logger.debug("ShowDialogBroadcastReceiver: " + intent.getAction());
    }
}
