package com.weibo.fm.playback;

import android.os.Looper;

import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.ChannelPlaylist;
import com.weibo.fm.service.PlayService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the playback tests: the play service created and bound, and songs whose
 * audio the stand-in serves. A service is never destroyed (its onDestroy ends the process); stop()
 * only detaches it from the event bus so the next test's service plays alone.
 */
final class PlaybackHost {

    private PlaybackHost() {
    }

    /**
     * The main looper runs after binding, so the binding is complete before a test touches the
     * player.
     */
    static PlayService start() {
        TestHost.device();
        PlayService service = TestHost.playService();
        WeiboFmApplication.bindPlayService();
        idle(0);
        return service;
    }

    /**
     * Detaches the service and releases its player without calling onDestroy.
     */
    static void stop(PlayService service) {
        EventBus.getDefault().unregister(service);
        service.getPlayer().release();
    }

    /**
     * Advances the main looper's clock by millis and runs what comes due; idle(0) runs only what
     * is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // a URL the stand-in serves; TestHost.device makes it playable
    static String url(String path) {
        return TestHost.api.baseUrl() + path;
    }

    /**
     * A program of album 101 whose audio is served under media/audio/<id>.mp3; id 10102 gives the
     * title "program 10102".
     */
    static Song program(long id) {
        Song song = new Song();
        song.setItemId(id);
        song.setItemType(Song.TYPE_PROGRAM);
        song.setItemName("program " + id);
        song.setProgramAlbumId(101);
        song.setPlayUrl(url("media/audio/" + id + ".mp3"));
        return song;
    }

    /**
     * The main and the backup URL differ, so a test can make each fail on its own.
     */
    static Song radio(long id) {
        Song song = new Song();
        song.setItemId(id);
        song.setItemType(Song.TYPE_RADIO);
        song.setItemName("radio " + id);
        song.setPlayUrl(url("media/radio/" + id + ".mp3"));
        song.setRadioBackupPlayUrl(url("media/radio/" + id + "-backup.mp3"));
        return song;
    }

    /**
     * A channel playlist holding the songs in the given order.
     */
    static ChannelPlaylist list(Song... songs) {
        ChannelPlaylist playlist = new ChannelPlaylist();
        List<Song> items = new ArrayList<Song>();
        for (Song song : songs) {
            items.add(song);
        }
        playlist.appendSongs(items);
        return playlist;
    }
}
