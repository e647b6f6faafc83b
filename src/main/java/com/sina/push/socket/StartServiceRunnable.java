/*
 * Runs on the scheduler's handler to start the push service. It reads the configured service
 * action and, if that action is non-empty, starts the service with an explicit intent carrying the
 * command under key.command. Any exception is printed and swallowed, so a failure does not
 * propagate to the handler's thread.
 */
package com.sina.push.socket;

import android.content.Context;
import android.content.Intent;

import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

class StartServiceRunnable implements Runnable {
    private final Context context;
    private final int command;

    StartServiceRunnable(Context context, int command) {
        this.context = context;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            String action = PushPreferences.getInstance(context).getPushAction();
            Logger.verbose("startServiceDelayed" + action);
            if (action != null && !action.equals("")) {
                Intent intent = new Intent(action);
                intent.putExtra("key.command", command);
                context.startService(PushUtils.getExplicitIntent(context, intent));
                Logger.debug("ServiceUtil启动service");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
