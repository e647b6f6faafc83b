/*
 * Turns alarm broadcasts for the push service into channel commands. Each action it accepts is a
 * fixed prefix followed by the app id from the manager's push settings. A heartbeat match sends
 * code 600 on channel 0 to the service's channel manager, the HTTP push task sends 601, and the
 * push-task-running check sends 602 and then re-arms alarm 5. The state-check and log-event
 * actions send no command. A wake lock is held for the whole of the handling, and the shared
 * PushAlarmManager.wakeLockCount is logged before and after.
 */
package com.sina.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.model.Command;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;

class AlarmReceiver extends BroadcastReceiver {
    /**
     * Supplies the push settings, the service with its channel manager, alarm scheduling and the
     * wake lock.
     */
    final PushAlarmManager manager;

    AlarmReceiver(PushAlarmManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Acquired before any branch runs and released in finally, so every acquire is paired
            // with a release even when a command throws.
            manager.acquireWakeLock();
            Logger.debug("AlarmReceiver onReceive firstly, mWakeLockCount: " + PushAlarmManager.wakeLockCount);

            if (intent != null) {
                String action = intent.getAction();

                // Because the app id is appended to each prefix, only broadcasts built with this
                // manager's app id match, and any other action falls through to the log line.
                if (("com.sina.check.state.action." + manager.pushSettings.getAppId()).equals(action)) {
                    // the state check alarm needs no further handling here
                } else if (("com.sina.heartbeat.action." + manager.pushSettings.getAppId()).equals(action)) {
                    Logger.debug("AlarmReceiver onReceive, HEART_BEAT_ACTION_PREFIX");
                    AppLogger.getInstance(context).writeUploadLogAsync("AlarmReceiver onReceive, HEART_BEAT_ACTION_PREFIX");

                    Command cmd = new Command();
                    cmd.setChannel(0);
                    cmd.setCmdCode(600);
                    manager.service.getChannelManager().onCommand(cmd);
                } else if (("com.sina.log.event.check.action." + manager.pushSettings.getAppId()).equals(action)) {
                    Logger.info("\u68c0\u6d4bLog\u8bbe\u7f6e\u63a5\u53e3");
                } else if (("com.sina.pushtask.isruning.action." + manager.pushSettings.getAppId()).equals(action)) {
                    Logger.debug("AlarmReceiver onReceive, PUSHTASK_ISRUNING_ACTION_PREFIX");
                    AppLogger.getInstance(context).writeUploadLogAsync("AlarmReceiver onReceive, PUSHTASK_ISRUNING_ACTION_PREFIX");

                    Command cmd = new Command();
                    cmd.setChannel(0);
                    cmd.setCmdCode(602);
                    manager.service.getChannelManager().onCommand(cmd);
                    // 600 * 1000 is 600,000 ms, which is ten minutes, and the trigger time adds
                    // this to the elapsed realtime clock.
                    long interval_time = 600 * 1000;
                    long alarm_innerval = SystemClock.elapsedRealtime() + interval_time;
                    // Alarm 5 is cancelled and then registered again, so each arrival of this
                    // action sets the next trigger ten minutes from now.
                    manager.cancelAlarm(5);
                    manager.registerAlarm(5, interval_time, alarm_innerval);
                } else if (("com.sina.httppushtask.action." + manager.pushSettings.getAppId()).equals(action)) {
                    Command cmd = new Command();
                    cmd.setChannel(0);
                    cmd.setCmdCode(601);
                    manager.service.getChannelManager().onCommand(cmd);
                }

                Logger.debug("AlarmReceiver onReceive , action: " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.error("AlarmReceiver onReceive err:" + e.toString() + "action: " + intent.getAction());
        } finally {
            manager.releaseWakeLock();
            Logger.debug("AlarmReceiver onReceive finally, mWakeLockCount: " + PushAlarmManager.wakeLockCount);
        }
    }

}
