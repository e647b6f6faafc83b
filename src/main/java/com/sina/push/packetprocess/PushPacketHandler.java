/*
 * Turns one parsed push into a system notification, using the title, text and vibrate flag from
 * the push's mps part. It attaches a tap intent aimed at the service and a delete broadcast, both
 * keyed by the message id. Pushes with no mps part are logged and dropped.
 */
package com.sina.push.packetprocess;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

/**
 * Shows the pushes the app does not handle itself as notifications. A tap sends command 606 to the
 * service, which reports the click; dismissing sends the delete action, which reports the
 * deletion.
 */
public class PushPacketHandler {
    private SinaPushService service;

    public PushPacketHandler(SinaPushService service) {
        this.service = service;
    }

    public void handlePacket(PushDataPacket packet) {
        MPS mps = packet.getMps();
        if (mps == null) {
            Logger.warn("push without mps ignored: " + packet.getMsgId());
            return;
        }
        String appId = service.getPushSettings().getAppId();
        String msgId = packet.getMsgId();
        // String.valueOf turns a null id into the text "null", so hashCode cannot fail. The hash
        // is both the notification id and the request code of both pending intents, so a repeated
        // msgId replaces the earlier notification.
        int id = String.valueOf(msgId).hashCode();

        // The tap intent's extras follow the command layout the Command class reads: code 606,
        // channel 0, and the message id as param.
        Intent click = new Intent("sina.push.action.service." + appId);
        click.putExtra("key.command", 606);
        click.putExtra("key.command.channel", 0);
        click.putExtra("key.command.param", msgId);
        // Both action strings end in the app id, and the delete extra's key does too, so intents
        // differ between host apps.
        Intent delete = new Intent("com.sina.notification.delete.action." + appId);
        delete.putExtra("key.notification.data.from.sina.mps." + appId, msgId);

        // The small icon is the host app's own icon. With FLAG_UPDATE_CURRENT, a pending intent
        // that already exists for the same request code keeps existing but takes the new extras.
        // Only the service intent goes through PushUtils.getExplicitIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(mps.getTitle())
                .setContentText(mps.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(service, id,
                        PushUtils.getExplicitIntent(service, click), PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(service, id, delete,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        // Only a vibrate value of exactly 1 adds the default vibration. Sound, icon and the other
        // mps fields are not used here.
        if (mps.getVibrate() == 1) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
        Logger.debug("SDK notification shown: " + msgId);
    }
}
