/*
 * Robolectric tests of what the push channel does once logged in, each driving the test push
 * server or the service and then waiting for the effect. setUp starts the channel and waits for
 * one more login than was counted before, so every test begins with a logged-in channel; tearDown
 * stops the service if still set and clears the push singletons. Each test counts an event kind
 * first and reads the new event at that index. The helpers shown and controlBroadcast scan the
 * shadow notification manager and the app's sent broadcasts.
 */
package com.sina.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.datacenter.PushProviderClient;
import com.sina.push.datacenter.PushUris;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.PushPreferences;
import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.page.SplashActivity;
import com.weibo.fm.ui.page.TransparentActivity;
import com.weibo.fm.ui.view.SlidingUpPanelLayout;
import com.weibo.fm.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import standin.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the logged-in channel does for the app: the device id, a program push and its
 * notification, the SDK's own notifications, server control, upstream data and the stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private ServiceController<SinaPushService> service;
    private PushServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestHost.servers();
        server = TestHost.push;
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is taken before starting, because the server's counts persist across tests in
        // this JVM.
        int logins = server.count("login");
        service = PushHost.startChannel();
        assertTrue(server.await("login", logins + 1, 10000));
    }

    @After
    public void tearDown() {
        PushHost.stopChannel(service);
    }

    @Test
    public void deviceIdIsRegisteredSharedAndSentToTheAppsServer() {
        // the app's prefs outlive a test in this JVM, so the id must be this channel's own
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                // All three values must agree in one check: the push token, the id in the app's
                // prefs and the provider's gdid.
                String gdid = PushPreferences.getInstance(app).getPushToken();
                return !TextUtils.isEmpty(gdid) && gdid.equals(AppPrefs.getPushId())
                        && gdid.equals(new PushProviderClient(app).getProviderValue(PushUris.getGdidUri(app)));
            }
        }, 15000));
        String gdid = PushPreferences.getInstance(app).getPushToken();
        PushProviderClient provider = new PushProviderClient(app);
        assertEquals(gdid, provider.getProviderValue(PushUris.getGdidUri(app)));
        // 7312 is the same app id that names the upstream action below and is sent in
        // FramingTest's connect and login messages.
        assertEquals("7312", provider.getProviderValue(PushUris.getAppidUri(app)));
    }

    @Test
    public void programPushShowsANotificationThatPlaysItWithThePanelOpen() throws Exception {
        // the app as a person starts it: splash, authorization, the main screen
        ActivityController<SplashActivity> splash = TestHost.splash(new Intent());
        // 2100 ms of main looper time carries the splash past its two-second wait, after which it
        // must have started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();

        int acks = server.count("ack");
        // The assertions below expect this push, marked handle_by_app 1, to give notification id 1
        // and to play program 10101.
        assertTrue(server.sendPush("{\"mps\":{\"title\":\"New episode\",\"content\":\"Chapter one\"},"
                + "\"extra\":{\"handle_by_app\":\"1\",\"album_id\":\"101\",\"program_id\":\"10101\"}}"));
        assertTrue(server.await("ack", acks + 1, 10000));
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(notifications).getNotification(1) != null;
            }
        }, 15000));

        // the tap goes through TransparentActivity to the running main screen
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(TransparentActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        TransparentActivity entry = Robolectric.buildActivity(TransparentActivity.class, tap).create().get();
        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // newIntent hands the intent to the main screen already running instead of building a
        // second MainActivity.
        main.newIntent(open);
        // A condition that never holds makes waitFor just run the looper for 500 ms so the player
        // and panel can react.
        TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, 500);
        assertEquals(10101, WeiboFmApplication.getPlayer().getCurrentSong().getItemId());
        assertTrue(((SlidingUpPanelLayout) main.get().findViewById(R.id.sliding_layout)).isPanelExpanded());
    }

    @Test
    public void sdkNotificationReportsItsClickAndDeletion() throws Exception {
        int acks = server.count("ack");
        assertTrue(server.sendPush("{\"mps\":{\"title\":\"Notice\",\"content\":\"For everyone\"}}"));
        assertTrue(server.await("ack", acks + 1, 10000));
        // The ack's recorded value is the message id; the click and delete events below must
        // report that same id.
        String msgId = server.events("ack").get(acks);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return shown("Notice") != null;
            }
        }, 10000));
        Notification shown = shown("Notice");

        int clicks = server.count("click");
        // The content intent reaches the running service as a start command with start id 2, as
        // the system would deliver it.
        service.withIntent(shadowOf(shown.contentIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(server.await("click", clicks + 1, 10000));
        assertEquals(msgId, server.events("click").get(clicks));

        int deletes = server.count("delete");
        // Sending the delete PendingIntent and then idling the main looper delivers it before the
        // server is polled.
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.await("delete", deletes + 1, 10000));
        assertEquals(msgId, server.events("delete").get(deletes));
    }

    @Test
    public void serverControlIsAppliedOrPassedOnAndUpstreamDataIsSent() throws Exception {
        int actionAcks = server.count("actionAck");
        // The assertions expect type 1 to be answered by the client itself with an actionAck
        // recorded as 1,1,0, and type 101 to be passed to the app as a broadcast carrying action
        // extra 10004.
        assertTrue(server.sendAction(1, 1));
        assertTrue(server.await("actionAck", actionAcks + 1, 10000));
        assertEquals("1,1,0", server.events("actionAck").get(actionAcks));

        assertTrue(server.sendAction(101, 7));
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return controlBroadcast() != null;
            }
        }, 10000));
        assertEquals("ControlInfo[type=101,value=7]", controlBroadcast().getSerializableExtra("KEY_MSG_COMMAND_INFO").toString());

        int business = server.count("business");
        // The upstream request is a start command carrying command 613 and the bytes of hello; the
        // server must record it as a business event with that text.
        Intent upstream = new Intent("sina.push.action.service.7312");
        upstream.putExtra("key.command", 613);
        upstream.putExtra("key.command.data", "hello".getBytes("UTF-8"));
        service.withIntent(upstream).startCommand(0, 3);
        assertTrue(server.await("business", business + 1, 15000));
        assertEquals("hello", server.events("business").get(business));
    }

    @Test
    public void command501StopsTheChannel() throws Exception {
        int closed = server.count("closed");
        // Destroying the service must close the connection; service is set to null so tearDown
        // does not destroy it a second time.
        service.destroy();
        service = null;
        assertTrue(server.await("closed", closed + 1, 10000));
    }

    /**
     * Returns the first posted notification whose content title matches, or null, so callers poll
     * it until it is not null.
     */
    private Notification shown(String title) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(shadowOf(notification).getContentTitle())) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Returns the first sent broadcast whose action extra is 10004, or null; the default of -1
     * means a broadcast without that extra never matches.
     */
    private Intent controlBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (intent.getIntExtra("action", -1) == 10004) {
                return intent;
            }
        }
        return null;
    }
}
