/*
 * Saves an album's programs through ContentManager under 10002 and an album id, then starts the
 * play service through PlaybackHost and checks what it restores. The first test checks that the
 * restored queue points at the saved album and at the saved index. The second checks that programs
 * are stored per album id. The third plays a program, saves index and position to AppPrefs, stops
 * the service and exits the app, then starts a new service and expects index 1 and a playback
 * position of at least 30000 ms.
 */
package com.weibo.fm.playback;

import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.ProgressListener;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.service.PlayService;
import com.weibo.fm.util.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.weibo.fm.playback.PlaybackHost.idle;
import static com.weibo.fm.playback.PlaybackHost.program;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The saved session: the queue comes back from the database when the play service starts, and
 * the position on the first play.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Serves as both the album id the songs are saved under and the playlist cursor expected back;
     * ALBUM + 1 (88802) is a second, separate album.
     */
    private static final long ALBUM = 88801L;

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    private static Song[] savedAlbum() {
        // Each program is tagged with ALBUM and saved in this order, so index 1 is songs[1].
        Song[] songs = {program(20101), program(20102), program(20103)};
        for (Song song : songs) {
            song.setProgramAlbumId(ALBUM);
        }
        ContentManager.getInstance().saveSongs(10002, Arrays.asList(songs), true, ALBUM);
        return songs;
    }

    @Test
    public void theApplicationOpensTheDatabaseBeforeThePlayServiceBuildsItsQueue() {
        Song[] songs = savedAlbum();
        // Holder index 1 is why the restored current song is expected to be songs[1].
        AppPrefs.savePlayHolder(10002, ALBUM, 1);
        PlayService service = PlaybackHost.start();
        PlaybackQueue queue = service.getPlayInfo();
        // The restored playlist's cursor is the album id it was saved under.
        assertEquals(ALBUM, queue.getPlaylist().getCursor());
        assertEquals(songs[1].getItemId(), queue.getCurrentSong().getItemId());
        PlaybackHost.stop(service);
    }

    @Test
    public void programsComeBackUnderTheHolderTheyWereSavedUnder() {
        // album 101, saved under another holder
        Song[] songs = {program(20201), program(20202)};
        ContentManager.getInstance().saveSongs(10002, Arrays.asList(songs), true, ALBUM + 1);
        // Reading by 88802 must return both programs saved under that id.
        assertEquals(2, ContentManager.getInstance().getSongs(10002, ALBUM + 1).size());
    }

    @Test
    public void thePositionComesBackOnTheNextStart() throws Exception {
        savedAlbum();
        PlayService first = PlaybackHost.start();
        final PlaybackController player = first.getPlayer();
        SongPlaylist album = ContentManager.getInstance().getPlaylist(10002, ALBUM);
        // Points the queue at the album's second entry, so the index saved below is asserted to
        // come back as 1.
        first.getPlayInfo().setPlaylistAt(album, 1);
        player.addProgressListener(new ProgressListener() {
            @Override
            public void onProgress(float percent) {
            }
        });
        player.skipToNext();
        // 30000 is the lower bound asserted on the resumed position after the restart.
        idle(30000);
        // the progress thread's update at this time sets the position that is saved below
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return player.getPosition() == player.getMediaPlayer().getCurrentPosition();
            }
        }, 10000));
        // what MainActivity.onDestroy saves before the app exits
        AppPrefs.savePlayHolderDetail(album.getChannelId(), album.getCursor(), first.getPlayInfo().getIndex(),
                player.getPosition(), player.getDuration());
        PlaybackHost.stop(first);
        // After the app exits, the next service can only find index and position in what was
        // saved.
        WeiboFmApplication.exitApp();

        PlayService next = PlaybackHost.start();
        assertEquals(1, next.getPlayInfo().getIndex());
        next.getPlayer().skipToNext();
        idle(100);
        // The restored position is applied on the first play, so the position check comes after
        // skipToNext and a short idle.
        assertTrue(next.getPlayer().isPlaying());
        assertTrue(next.getPlayer().getMediaPlayer().getCurrentPosition() >= 30000);
        PlaybackHost.stop(next);
    }
}
