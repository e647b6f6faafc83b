/*
 * Checks the lock-screen side of playback under Robolectric. A screen-off broadcast handled by
 * LockService must open LockActivity, and app start-up must start LockService when the lock-screen
 * preference is on. LockActivity must show the current song, pause on its play button and finish
 * on a home-key close-dialogs broadcast. Each test starts from a playing queue built in setUp and
 * detaches the service in tearDown.
 */
package com.weibo.fm.playback;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.service.LockService;
import com.weibo.fm.service.PlayService;
import com.weibo.fm.ui.page.LockActivity;
import com.weibo.fm.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.weibo.fm.playback.PlaybackHost.idle;
import static com.weibo.fm.playback.PlaybackHost.list;
import static com.weibo.fm.playback.PlaybackHost.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private PlayService service;

    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Before
    public void setUp() {
        // Queues two programs at index 1 and skips to next, then gives 100 ms of main-looper time;
        // the lock screen below expects "program 10102", so skipToNext plays the song at the set
        // index.
        service = PlaybackHost.start();
        WeiboFmApplication.getPlaybackQueue().setPlaylistAt(list(program(10101), program(10102)), 1);
        WeiboFmApplication.getPlayer().skipToNext();
        idle(100);
    }

    @After
    public void tearDown() {
        // Unregisters the service from the event bus and releases its player, so the next test's
        // service plays alone.
        PlaybackHost.stop(service);
    }

    @Test
    public void theScreenGoingOffWhilePlayingShowsTheLockScreen() {
        // The service has to exist for the screen-off broadcast below to reach it; without it no
        // activity would be started.
        Robolectric.buildService(LockService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the work queued by the broadcast before the started activity is read.
        idle(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theLockServiceStartsWithTheAppWhenTheSettingIsOn() {
        AppPrefs.setLockScreen(true);
        // exitApp and then clearing the started services leave the list holding only what
        // initServices starts next.
        WeiboFmApplication.exitApp();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        WeiboFmApplication.initServices();
        // Turned off again right away, since only the value read during initServices matters here.
        AppPrefs.setLockScreen(false);
        List<String> started = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(LockService.class.getName()));
    }

    @Test
    public void theLockScreenShowsTheSongAndTheHomeKeyClosesIt() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // program() names each song "program " plus its id, so this is the second queued song.
        assertEquals("program 10102", ((TextView) lock.findViewById(R.id.song_name)).getText().toString());
        // Tapping song_start while playing must pause; idle(0) lets the pause take effect before
        // the check.
        lock.findViewById(R.id.song_start).performClick();
        idle(0);
        assertTrue(WeiboFmApplication.getPlayer().isPaused());
        // The "reason" extra "homekey" is the case that must finish the lock activity.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        assertTrue(lock.isFinishing());
    }
}
