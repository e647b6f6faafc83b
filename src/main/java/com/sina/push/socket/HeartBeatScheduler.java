/*
 * Starts the push service after a random 1 to 3 second delay by posting a StartServiceRunnable on
 * a shared handler. checkSocketIfEnabled schedules this only when push is enabled in preferences,
 * passing command 605.
 */
package com.sina.push.socket;

import android.content.Context;
import android.os.Handler;

import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

public class HeartBeatScheduler {

    /**
     * new Handler() binds to the looper of the thread that first loads this class, so that thread
     * must have one, and every delayed runnable runs on it.
     */
    private static Handler handler = new Handler();

    /**
     * 1s-3s
     */
    private static long randomStartDelay(int reason) {
        // Math.random() is in [0, 1), so the delay runs from 1000 ms up to just under 3000 ms; for
        // example, 0.25 gives 1500 ms. The reason only picks the log text.
        long delay = 1000 + (long) (Math.random() * 2000);
        if (reason == 0) {
            Logger.debug("Network changed, start service and ckeck socket after: "
                    + delay
                    + "ms,current time" + System.currentTimeMillis());
        } else if (reason == 1) {
            Logger.debug("Screen changed, start service and ckeck socket after: "
                    + delay
                    + "ms,current time" + System.currentTimeMillis());
        } else {
            Logger.debug("boot complete, start service and ckeck socket after: "
                    + delay
                    + "ms,current time" + System.currentTimeMillis());
        }
        return delay;
    }



    /**
     * 检查是否可以进行socket长链接
     */
    public static void checkSocketIfEnabled(Context context) {
        if (PushPreferences.getInstance(context).isPushEnabled()) {
            scheduleStartService(context, 605, 1);
        }
    }

    public static void scheduleStartService(Context context, int command, int reason) {

        long delay = randomStartDelay(reason);
        handler.postDelayed(new StartServiceRunnable(context, command), delay);
    }
}
