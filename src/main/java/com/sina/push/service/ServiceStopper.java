/*
 * Runnable that stops the push service and then, if the service has an alarm manager, unregisters
 * its action and cancels all of its alarms, logging any exception from that cleanup instead of
 * rethrowing it.
 */
package com.sina.push.service;

import com.sina.push.util.Logger;

class ServiceStopper implements Runnable {
    final SinaPushService service;

    ServiceStopper(SinaPushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
        try {
            if (service.pushAlarmManager != null) {
                service.pushAlarmManager.unregisterAction();
                service.pushAlarmManager.cancelAllAlarms();
            }
        } catch (Exception e) {
            Logger.error("SinaPushService PushAlarmManager error", e);
            e.printStackTrace();
        }
    }
}
