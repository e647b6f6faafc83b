/*
 * Robolectric tests that start the push service the way the app does and watch the events recorded
 * by the test push server. setUp points the app at the servers, sets the server's heartbeat
 * interval to 60 s and starts the channel; tearDown destroys the service and sets the interval
 * back to 270. Each test reads an event count first and then waits for it to grow, since counts
 * carry over from earlier tests in the same JVM.
 */
package com.sina.push;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.sina.push.service.SinaPushService;
import com.weibo.fm.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import standin.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push channel against the stand-in: started by the app's registerDevice through
 * SinaPushService, dispatcher and gateway login, heartbeats, reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    private ServiceController<SinaPushService> service;
    private PushServer server;

    @Before
    public void setUp() {
        TestHost.servers();
        server = TestHost.push;
        server.setHeartbeatInterval(60);
        service = PushHost.startChannel();
    }

    @After
    public void tearDown() {
        PushHost.stopChannel(service);
        server.setHeartbeatInterval(270);
    }

    @Test
    public void logsInAndKeepsTheServersHeartbeatInterval() throws Exception {
        int logins = server.count("login");
        int heartbeats = server.count("heartbeat");
        assertTrue(server.await("login", logins + 1, 10000));
        assertTrue(server.await("heartbeat", heartbeats + 1, 10000));

        // the answer moves the heartbeat alarm to the server's 60 s
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
                // Exact equality holds only if the alarm was set at the current shadow clock time
                // for 60000 ms later, the server's interval rather than any other.
                return alarm != null && alarm.getTriggerAtMs() == SystemClock.elapsedRealtime() + 60000;
            }
        }, 5000));
        // Moving the main looper clock 61 s on passes the alarm's trigger time; firing the alarm
        // and idling the looper then runs its work, which must send a second heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.await("heartbeat", heartbeats + 2, 10000));
    }

    @Test
    public void reconnectsAfterTheConnectionDrops() throws Exception {
        int logins = server.count("login");
        assertTrue(server.await("login", logins + 1, 10000));
        // After the drop the client must log in again within 20 s; the new login is at index
        // logins + 1, and equal values at both indexes show the reconnect logs in with the same
        // identity.
        server.dropConnections();
        assertTrue(server.await("login", logins + 2, 20000));
        assertEquals(server.events("login").get(logins), server.events("login").get(logins + 1));
    }
}
