/*
 * Shows that deleting an offline album on a worker thread tells the adapter's data listener only
 * later, on the main looper's thread. The test builds an adapter over one album holding one song.
 * It runs the delete path (click listener, dialog callback, task) on a plain thread and waits for
 * it. Only after the main looper is idled does the callback appear.
 */
package com.weibo.fm.ui.adapter;

import android.app.Activity;
import android.os.Looper;

import com.weibo.fm.TestHost;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CustomPlaylist;
import com.weibo.fm.data.playlist.SongPlaylist;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting an offline album runs off the main thread; the list hears of it afterwards on the main
 * thread, where it may touch its views.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeleteTest {

    /**
     * Runs once for the whole class, before any test method.
     */
    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Test
    public void listToldOnTheMainThread() throws Exception {
        // A set-up activity supplies the context that the adapter and its holder need.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A single album with one song is enough for the delete to have something to remove.
        CustomPlaylist album = new CustomPlaylist(7001L);
        Song song = new Song();
        song.setItemId(70011L);
        album.addSong(song);
        List<SongPlaylist> albums = new ArrayList<SongPlaylist>();
        albums.add(album);
        OfflineAdapter adapter = new OfflineAdapter(activity, albums);
        // Records the thread of each listener call, so both the count and the thread can be
        // checked.
        final List<Thread> told = new ArrayList<Thread>();
        adapter.setOnDataChangedListener(new OfflineDataListener() {
            @Override
            public void onDataChanged() {
                told.add(Thread.currentThread());
            }
        });
        // Wires the same chain a delete confirmation would use: the holder over the adapter, the
        // album's delete click, then the dialog callback with a null second argument.
        DeleteClickListener click = new DeleteClickListener(new OfflineAlbumHolder(adapter), album);
        Thread worker = new Thread(new DeleteTask(new DeleteDialogCallback(click, null)));
        worker.start();
        // join makes sure the worker's whole delete has finished before anything is asserted.
        worker.join();
        // Nothing yet: the notice was queued for the main looper rather than run on the worker.
        assertEquals(0, told.size());
        // Idling the paused main looper runs the queued notice.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notice reached the listener, and on the main thread.
        assertEquals(1, told.size());
        assertSame(Looper.getMainLooper().getThread(), told.get(0));
    }
}
