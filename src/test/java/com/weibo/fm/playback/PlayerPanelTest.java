/*
 * Runs MainActivity's player panel over a playing queue of three programs, on a fixed 360x640 dp
 * xxhdpi screen so views get real sizes and positions. Tests act through clicks, touch events
 * dispatched to the window, an accelerometer event, the timer dialog, and the top card's seek bar
 * and menu. Each then checks the controller's current song and state, the timer mode or the
 * started activity. The panel fragment is unregistered from the event bus when its activity is
 * done with, so an old panel does not react to later events.
 */
package com.weibo.fm.playback;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.TimerManager;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.service.PlayService;
import com.weibo.fm.ui.page.FragmentContainerActivity;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.SwipeFlingView.PlayCardView;
import com.weibo.fm.ui.view.SwipeFlingView.SwipeFlingAdapterView;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import static com.weibo.fm.playback.PlaybackHost.idle;
import static com.weibo.fm.playback.PlaybackHost.list;
import static com.weibo.fm.playback.PlaybackHost.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player panel of the main screen: its next button flings the top card away, which plays the
 * next song; its play, previous and next at the bottom of the expanded panel; the top card's seek
 * bar, timer icon and album menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayerPanelTest {

    private PlayService service;
    private MainActivity main;
    private PlaybackController player;
    private PlaybackQueue queue;
    private final Song a = program(10101), b = program(10102), c = program(10103);

    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Before
    public void setUp() {
        service = PlaybackHost.start();
        player = WeiboFmApplication.getPlayer();
        queue = WeiboFmApplication.getPlaybackQueue();
        // The queue is set before MainActivity is built; playback then starts at index 0 (a), with
        // one second for the panel and its first card to show it.
        queue.setPlaylistAt(list(a, b, c), 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        player.skipToNext();
        idle(1000);
    }

    @After
    public void tearDown() {
        TimerManager.getInstance().cancel();
        // the player panel of this test stops listening, as it would with its activity gone
        EventBus.getDefault().unregister(main.getSupportFragmentManager().findFragmentById(R.id.dragView));
        PlaybackHost.stop(service);
    }

    @Test
    public void nextFlingsTheTopCardAwayAndPlaysTheNextSong() {
        // One second lets the fling finish and the next song start.
        main.findViewById(R.id.play_next).performClick();
        idle(1000);
        assertSame(b, player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theExpandedPanelsControlsTakeFingerTaps() {
        expandAndTapEachControl();
        // a later main screen of the same run measures its own panel's controls
        EventBus.getDefault().unregister(main.getSupportFragmentManager().findFragmentById(R.id.dragView));
        // The new activity shows the same queue, which is back on a after the first round ended on
        // play_pre.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        expandAndTapEachControl();
    }

    private void expandAndTapEachControl() {
        // Expanding animates the panel; three seconds let it settle so the controls sit at their
        // final positions before any tap.
        main.setPanelExpanded(true);
        idle(3000);
        // play toggles between pause and play, then next moves to b and previous returns to a.
        fingerTap(R.id.play);
        assertFalse(player.isPlaying());
        fingerTap(R.id.play);
        assertTrue(player.isPlaying());
        fingerTap(R.id.play_next);
        assertSame(b, player.getCurrentSong());
        fingerTap(R.id.play_pre);
        assertSame(a, player.getCurrentSong());
    }

    // a finger put on the window where the control is drawn
    private void fingerTap(int id) {
        View control = main.findViewById(id);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Centre of the control in window pixels, e.g. a 48x48 view at (100, 1200) gives (124,
        // 1224).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        View window = main.getWindow().getDecorView();
        // Fails unless the centre lies in the lower half of the window, where the expanded panel's
        // bottom controls are expected.
        assertTrue(y > window.getHeight() / 2 && y < window.getHeight());
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, sent to the decor view so the tap goes
        // through normal touch dispatch rather than performClick.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    @Test
    public void shakingPlaysTheNextSongOnlyWithTheShakeSetting() {
        // The same reading is used twice: with shake off it must leave a playing, and with shake
        // on it must move to b.
        SensorEvent shake = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {20f, 0f, 9.8f}).build();
        AppPrefs.setShake(false);
        main.onSensorChanged(shake);
        idle(1000);
        assertSame(a, player.getCurrentSong());
        AppPrefs.setShake(true);
        main.onSensorChanged(shake);
        idle(1000);
        assertSame(b, player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theCardOpensTheSleepTimer() {
        // The timer icon opens a dialog; ten_min sets the mode to 600 at once, and after a second
        // the dialog must have closed.
        main.findViewById(R.id.timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ten_min).performClick();
        assertEquals(600, TimerManager.getInstance().getTimerMode());
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void draggingTheSeekBarSeeksInTheProgram() {
        // The card on top is the swipe view's selected view.
        PlayCardView card = (PlayCardView) ((SwipeFlingAdapterView) main.findViewById(R.id.view_swipe_card))
                .getSelectedView();
        SeekBar seek = (SeekBar) card.findViewById(R.id.play_seek);
        // Calls the card's tracking callbacks around setProgress as a drag would, and progress 50
        // must seek to at least 90000 ms into the program.
        card.onStartTrackingTouch(seek);
        seek.setProgress(50);
        card.onStopTrackingTouch(seek);
        idle(100);
        assertTrue(player.isPlaying());
        assertTrue(player.getMediaPlayer().getCurrentPosition() >= 90000);
    }

    @Test
    public void theCardMenuOpensTheAlbum() {
        // The menu must start FragmentContainerActivity with extra_tag 10001 and an album extra
        // for the current program.
        main.findViewById(R.id.menu).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10001, intent.getIntExtra("extra_tag", 0));
        assertTrue(intent.hasExtra("extra_album"));
    }
}
