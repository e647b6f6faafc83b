/*
 * Drives a CustomPlaylist that the application's playback queue is playing through front
 * insertions and removals by id. After each edit it checks that the queue index still resolves to
 * the very same Song object in the playlist's list, using identity through assertSame.
 */
package com.weibo.fm.playback;

import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CustomPlaylist;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.service.PlayService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.weibo.fm.playback.PlaybackHost.program;
import static org.junit.Assert.assertSame;

/**
 * A custom playlist being played keeps the queue index on the playing song when songs are added
 * or removed, and removing the playing song makes "next" play the one after it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPlaylistIndexTest {

    @BeforeClass
    public static void servers() {
        // Brings up the shared servers once for the class, before any test builds the play
        // service.
        TestHost.servers();
    }

    @Test
    public void theQueueIndexFollowsAddedAndRemovedSongs() {
        PlayService service = PlaybackHost.start();
        PlaybackQueue queue = WeiboFmApplication.getPlaybackQueue();
        Song a = program(30101), b = program(30102), c = program(30103), d = program(30104);
        CustomPlaylist playlist = new CustomPlaylist(-7001L);
        playlist.appendSongs(Arrays.asList(a, b, c));
        // The queue starts at index 1, which is b in [a, b, c].
        queue.setPlaylistAt(playlist, 1);

        // With d in front the list reads d, a, b, c, so the index must have moved from 1 to 2 for
        // b to still be found there.
        playlist.addSongToFront(d);
        assertSame(b, playlist.getSongs().get(queue.getIndex()));
        // The same song is added a second time; the check passes only if the index agrees with
        // whatever the playlist does with the duplicate.
        playlist.addSongToFront(d);
        assertSame(b, playlist.getSongs().get(queue.getIndex()));
        // Removing a, which sits before b, must shift the index back by one.
        playlist.removeSongsByIds(Collections.singletonList(a.getItemId()));
        assertSame(b, playlist.getSongs().get(queue.getIndex()));
        // The playing song itself is removed; nextSong must then give c, the song that followed b.
        playlist.removeSongsByIds(Collections.singletonList(b.getItemId()));
        assertSame(c, queue.nextSong());
        PlaybackHost.stop(service);
    }
}
