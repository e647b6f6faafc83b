/*
 * Exercises PlayService with the application's PlaybackController and PlaybackQueue, advancing
 * main-looper time through idle so that playback, timers and broadcasts can run. Each test gets a
 * fresh service in setUp and fills the queue through play(). It then feeds one outside cause
 * (sensor readings, media errors, call state, audio focus, a noisy-audio broadcast or the sleep
 * timer) and checks whether the player plays, pauses or moves to another song. tearDown cancels
 * the sleep timer before stopping the service, so a timer started by one test cannot fire in the
 * next.
 */
package com.weibo.fm.playback;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.TimerManager;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.ReversalPauseEvent;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.service.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import de.greenrobot.event.EventBus;

import static com.weibo.fm.playback.PlaybackHost.idle;
import static com.weibo.fm.playback.PlaybackHost.list;
import static com.weibo.fm.playback.PlaybackHost.program;
import static com.weibo.fm.playback.PlaybackHost.radio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    private PlayService service;
    private PlaybackController player;
    private PlaybackQueue queue;
    /**
     * Three programs with ids 10101 to 10103; each test compares them by identity with what the
     * player reports.
     */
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
    }

    @After
    public void tearDown() {
        // Cancelled first so no pending sleep-timer pause outlives this test.
        TimerManager.getInstance().cancel();
        PlaybackHost.stop(service);
    }

    /**
     * Sets the queue at the given index and calls skipToNext, which starts the song at that index
     * (see playsTheChosenItemOfAList), then allows 100 ms for playback to begin.
     */
    private void play(SongPlaylist playlist, int index) {
        queue.setPlaylistAt(playlist, index);
        player.skipToNext();
        idle(100);
    }

    @Test
    public void turningThePhoneFaceDownPausesAndFaceUpResumes() {
        // Posted before playback starts, so the face-down behaviour is switched on when the sensor
        // readings arrive.
        EventBus.getDefault().post(new ReversalPauseEvent(true));
        queue.setPlaylistAt(list(a, b), 0);
        player.skipToNext();
        idle(1000);
        // A proximity reading of 0 together with gravity z of -9.8 must pause; both readings go to
        // the service in this order.
        service.onSensorChanged(sensor(Sensor.TYPE_PROXIMITY, 0f, 0f, 0f));
        service.onSensorChanged(sensor(Sensor.TYPE_GRAVITY, 0f, 0f, -9.8f));
        assertFalse(player.isPlaying());
        // Proximity 5 and gravity z of +9.8 must resume, and after a second the same song a is
        // still current.
        service.onSensorChanged(sensor(Sensor.TYPE_PROXIMITY, 5f, 0f, 0f));
        service.onSensorChanged(sensor(Sensor.TYPE_GRAVITY, 0f, 0f, 9.8f));
        idle(1000);
        assertTrue(player.isPlaying());
        assertSame(a, player.getCurrentSong());
    }

    /**
     * Builds a SensorEvent for a sensor of the given type carrying the values in order, e.g. x, y,
     * z.
     */
    private static SensorEvent sensor(int type, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build();
    }

    @Test
    public void playsTheChosenItemOfAList() {
        play(list(a, b, c), 1);
        assertTrue(player.isPlaying());
        assertSame(b, player.getCurrentSong());
    }

    @Test
    public void pausesAndResumes() {
        play(list(a, b, c), 0);
        // Calls the controller's own notifications directly, and each state change needs 10 ms of
        // looper time before it shows.
        player.notifyStopped();
        idle(10);
        assertTrue(player.isPaused());
        player.notifyProgressUpdate();
        idle(10);
        assertTrue(player.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        // Starting at the last index 2, next wraps to index 0 (a), and previous from 0 wraps back
        // to c.
        play(list(a, b, c), 2);
        player.loadNextSong();
        idle(100);
        assertSame(a, player.getCurrentSong());
        assertEquals(0, queue.getIndex());
        player.loadPreviousSong();
        idle(100);
        assertSame(c, player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theEndOfAProgramPlaysTheNext() {
        play(list(a, b, c), 0);
        // Three minutes of looper time is long enough for a's audio to end here, so the queue must
        // have advanced to b and kept playing.
        idle(180000);
        assertSame(b, player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aRadioTriesItsBackupUrlOnceAfterAnError() {
        Song station = radio(5001), broken = radio(5002);
        // The station's main URL fails when set as the data source, yet playback must still start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(station.getPlayUrl()), new IOException("unreachable"));
        play(list(station), 0);
        assertTrue(player.isPlaying());

        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPlayUrl()), new IOException("unreachable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getRadioBackupPlayUrl()), new IOException("unreachable"));
        // Counts state-1001 events while the second station is tried; both its URLs fail, and the
        // expected 2 means each URL is tried once with no further retry.
        PreparingCounter counter = new PreparingCounter();
        EventBus.getDefault().register(counter);
        play(list(broken), 0);
        EventBus.getDefault().unregister(counter);
        assertEquals(2, counter.count);
        assertFalse(player.isPlaying());
    }

    /**
     * A static nested class with a public onEvent, so EventBus can find it by reflection and
     * deliver each IPlayEvent while it is registered.
     */
    public static class PreparingCounter {
        int count;

        public void onEvent(IPlayEvent event) {
            if (event.state == 1001) {
                count++;
            }
        }
    }

    @Test
    public void aCallPausesAndItsEndResumes() {
        play(list(a, b), 0);
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing must pause, and going back to idle must resume.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(10);
        assertTrue(player.isPaused());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(10);
        assertTrue(player.isPlaying());

        // a pause after the call stays when the audio focus comes back
        player.notifyStopped();
        // Calls the listener of the most recent focus request directly with a gain, as the system
        // would after the call.
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(10);
        assertTrue(player.isPaused());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingResumes() {
        play(list(a, b), 0);
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the focus request made when play() started the song.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle(10);
        assertTrue(player.isPaused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(10);
        assertTrue(player.isPlaying());
    }

    @Test
    public void unpluggedHeadphonesPause() {
        play(list(a, b), 0);
        // The noisy-audio broadcast is what is sent when headphones are unplugged; only a pause is
        // expected, with no resume.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(10);
        assertTrue(player.isPaused());
    }

    @Test
    public void theSleepTimerPausesWhenItRunsOut() {
        play(list(a, b, c), 0);
        // start(600) counts seconds: at 599000 ms it is still playing, one second later it has
        // paused, and the mode reads -10000.
        TimerManager.getInstance().start(600);
        idle(599000);
        assertTrue(player.isPlaying());
        idle(1000);
        assertTrue(player.isPaused());
        assertEquals(-10000, TimerManager.getInstance().getTimerMode());
    }

    @Test
    public void theSleepTimerCanStopAfterThisProgram() {
        play(list(a, b, c), 0);
        // With mode 100000 the timer waits for the current program to end: the queue moves to b
        // but playback does not continue, and the mode then reads -10000.
        TimerManager.getInstance().start(100000);
        idle(180000);
        assertFalse(player.isPlaying());
        assertSame(b, queue.getCurrentSong());
        assertEquals(-10000, TimerManager.getInstance().getTimerMode());
    }

    @Test
    public void aCancelledSleepTimerLeavesPlaybackAlone() {
        play(list(a, b, c), 0);
        // Cancelling right after start must drop the pending pause; 600000 ms is past the point
        // where it would have fired.
        TimerManager.getInstance().start(600);
        TimerManager.getInstance().cancel();
        idle(600000);
        assertTrue(player.isPlaying());
    }
}
