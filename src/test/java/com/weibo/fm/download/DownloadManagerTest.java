/*
 * Runs program downloads through the DownloadManager singleton. Album program lists are fetched
 * from the test server, and one ProgramDownLoadTask is queued per song, as the add-downloads flow
 * does. Setup signs in, mounts shadowed external storage with free space registered, and allows
 * downloads over mobile. Downloads then run on the manager's own threads, so tests poll task
 * state, the ProgramDownloadDao record and the saved file. Finished files are compared byte for
 * byte with a fresh OkHttp fetch of the same URL, and each test uses its own album, 102 to 106.
 */
package com.weibo.fm.download;

import android.net.ConnectivityManager;
import android.os.Environment;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.database.DatabaseManager;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.ProgramList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.request.AlbumProgramListRequest;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.weibo.fm.data.DataTestSupport.await;
import static com.weibo.fm.data.DataTestSupport.fetch;
import static com.weibo.fm.data.DataTestSupport.network;
import static com.weibo.fm.data.DataTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Program downloads from the HTTP stand-in, queued as the add-downloads screen queues them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private DownloadManager manager;

    @Before
    public void setUp() {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage directory so that free-space checks see room for
        // the downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Mobile downloads are allowed by default; mobileNetworkDownloadsOnlyWithTheSetting turns
        // this off for its first task only.
        AppPrefs.setNetManage(true);
        manager = DownloadManager.getInstance();
    }

    private static List<Song> programs(long albumId) throws Exception {
        ProgramList list = (ProgramList) fetch(new AlbumProgramListRequest(albumId), ProgramList.class);
        // The album is saved locally before any of its programs are queued.
        AlbumDao.getInstance().saveAlbum(list.getAlbum());
        return list.getItems();
    }

    /** As AddDownloadTasksRunnable: one waiting task per song, queued, then started. */
    private List<DownloadTask> add(List<Song> songs) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Song song : songs) {
            // A new task starts at zero bytes with state 2, whereas the resume test builds one
            // with 100000 bytes and state 3.
            ProgramDownLoadTask task = new ProgramDownLoadTask(song, 0, 0L, 2);
            task.setAddTime(System.currentTimeMillis());
            tasks.add(task);
        }
        // enqueueAll queues the tasks and autoStart begins them. The mobile-network test shows
        // autoStart can also leave a task waiting.
        manager.enqueueAll(tasks);
        manager.autoStart();
        return tasks;
    }

    private static void awaitState(final DownloadTask task, final int state) {
        await(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return ((ProgramDownLoadTask) task).getState() == state;
            }
        });
    }

    private static byte[] served(String url) throws Exception {
        // A separate plain OkHttp client reads what the server serves at the URL, independently of
        // the manager's code.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void downloadsTwoProgramsOfAnAlbum() throws Exception {
        List<Song> songs = programs(102).subList(0, 2);
        List<DownloadTask> tasks = add(songs);
        for (int i = 0; i < 2; i++) {
            // For each task, the test waits for state 5 and for the manager to report the song
            // finished, then compares the file and the stored state.
            awaitState(tasks.get(i), 5);
            final long id = songs.get(i).getItemId();
            await(new TestHost.Condition() {
                @Override
                public boolean holds() {
                    return manager.isFinished(id);
                }
            });
            File file = new File(tasks.get(i).getFileSavePath());
            assertArrayEquals(served(songs.get(i).getPlayUrl()), Files.readAllBytes(file.toPath()));
            assertEquals(5, ProgramDownloadDao.getInstance().getTask(songs.get(i).getItemId()).getState());
            assertTrue(manager.isFinished(songs.get(i).getItemId()));
        }
    }

    @Test
    public void resumesFromPartialFileWithRange() throws Exception {
        Song song = programs(103).get(0);
        byte[] whole = served(song.getPlayUrl());
        // Here 100000 bytes are already on disk, the state is 3 and the total length is set from
        // the full body. The finished file matches only if the download continues from byte 100000
        // and appends the rest.
        ProgramDownLoadTask task = new ProgramDownLoadTask(song, 38, 100000L, 3);
        task.setTotalLength(whole.length);
        FileOutputStream out = new FileOutputStream(task.getFileSavePath());
        out.write(whole, 0, 100000);
        out.close();
        manager.enqueueAll(new ArrayList<DownloadTask>(Arrays.asList(task)));
        // Queuing leaves the task's state unchanged, and the task is started directly with
        // startTask rather than through autoStart.
        assertEquals(3, task.getState());
        manager.startTask(task);
        awaitState(task, 5);
        assertArrayEquals(whole, Files.readAllBytes(new File(task.getFileSavePath()).toPath()));
    }

    @Test
    public void pauseThenDelete() throws Exception {
        Song song = programs(104).get(0);
        // Holding the database keeps the download at its first progress save until paused.
        SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        DownloadTask task;
        try {
            task = add(Arrays.asList(song)).get(0);
            // The pause is requested while the database is still held, so it takes effect before
            // the download gets past its first progress save.
            manager.pauseCurrent();
        } finally {
            DatabaseManager.closeDatabase(db);
        }
        // Lets the paused worker settle for half a second before state and file are checked.
        TestHost.runFor(500);
        File file = new File(task.getFileSavePath());
        assertEquals(3, ((ProgramDownLoadTask) task).getState());
        assertEquals(3, ProgramDownloadDao.getInstance().getTask(song.getItemId()).getState());
        // Only part of the body was written before the pause.
        assertTrue(file.length() < served(song.getPlayUrl()).length);

        // Deleting removes the partial file, the database record and the manager's entry;
        // getTaskState then reports 100 for this song.
        manager.deleteTasks(new ArrayList<DownloadTask>(Arrays.asList(task)));
        assertFalse(file.exists());
        assertNull(ProgramDownloadDao.getInstance().getTask(song.getItemId()));
        assertFalse(manager.containsSong(song));
        assertEquals(100, manager.getTaskState(song));
    }

    public static class ErrorEvents {
        public final List<StateEvent> events = new ArrayList<>();

        public void onEvent(StateEvent event) {
            // Keeps only state events with state 10, whose message this test compares.
            if (event.state == 10) {
                events.add(event);
            }
        }
    }

    @Test
    public void httpErrorIsShownAndPausesTheQueue() throws Exception {
        Song song = programs(105).get(0);
        // A path on the server with no file behind it, so the download gets an HTTP error.
        song.setPlayUrl(TestHost.api.baseUrl() + "media/audio/missing.mp3");
        final ErrorEvents errors = new ErrorEvents();
        EventBus.getDefault().register(errors);
        DownloadTask task = add(Arrays.asList(song)).get(0);
        await(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !errors.events.isEmpty();
            }
        });
        EventBus.getDefault().unregister(errors);
        // The error event carries the get_data_error string, and the task is stored with state 3,
        // not finished.
        assertEquals(ResourceUtils.getString(R.string.get_data_error), errors.events.get(0).getMessage());
        assertEquals(3, ProgramDownloadDao.getInstance().getTask(song.getItemId()).getState());
        assertFalse(manager.isFinished(song.getItemId()));
    }

    @Test
    public void mobileNetworkDownloadsOnlyWithTheSetting() throws Exception {
        List<Song> songs = programs(106);
        network(ConnectivityManager.TYPE_MOBILE);
        // With mobile active and the setting off, the task stays at state 3 and no file is
        // created.
        AppPrefs.setNetManage(false);
        DownloadTask held = add(songs.subList(0, 1)).get(0);
        assertEquals(3, ((ProgramDownLoadTask) held).getState());
        assertFalse(new File(held.getFileSavePath()).exists());

        AppPrefs.setNetManage(true);
        // Once the setting is on, the next task finishes over mobile, while the earlier held task
        // stays at state 3.
        DownloadTask allowed = add(songs.subList(1, 2)).get(0);
        awaitState(allowed, 5);
        assertEquals(3, ((ProgramDownLoadTask) held).getState());
    }
}
