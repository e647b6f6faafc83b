/*
 * Drives the offline-download flow through real activities and fragments using the Screens
 * helpers, with external storage mounted and sized before each test. Most tests open a hot album
 * from the discovery page, open the add-downloads screen from its download button, and commit a
 * selection of programs. They then poll ProgramDownloadDao task states, saved file lengths and
 * visible list rows until the expected state appears. Waits use Screens.await rather than direct
 * assertions because downloads and list refreshes finish after the tap that starts them. Each
 * check is repeated as a plain assertion once its wait succeeds.
 */
package com.weibo.fm.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.DataTestSupport;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.page.AddDownloadActivity;
import com.weibo.fm.ui.page.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline-download jobs from the screens that offer them (album detail's download button, the
 * download page under settings, "Mine" → offline), against the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    /**
     * The full file length every completed download must reach; a paused download must stay below
     * it.
     */
    private static final long AUDIO_BYTES = 262144;

    @Before
    public void storage() {
        // The downloads write to external storage, so each test first gives it a mounted state and
        // 100000 registered blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void albumDetailQueuesPickedProgramsWhichDownload() {
        MainActivity main = Screens.start();
        AddDownloadActivity add = addDownload(main, 1);
        List<Song> songs = songsOf(add);
        Screens.tapText(add, songs.get(0).getItemName());
        Screens.tapText(add, songs.get(1).getItemName());
        // Tapping two names selects them in tap order, and the private selectedSongs list must
        // hold exactly the first two.
        assertEquals(songs.subList(0, 2), ReflectionHelpers.getField(add, "selectedSongs"));
        Button selectAll = (Button) add.findViewById(R.id.select_all);
        assertEquals(add.getString(R.string.select_all), selectAll.getText().toString());
        Screens.tap(selectAll);
        // Select-all is a toggle, so its label switches to the unselect text after the tap.
        assertEquals(add.getString(R.string.unselect_all), selectAll.getText().toString());
        Screens.tap(add.findViewById(R.id.commit));
        assertTrue(add.isFinishing());
        for (final Song song : songs) {
            // Songs are checked one at a time: state 5 must come with a file of AUDIO_BYTES, and
            // isFinished is polled separately rather than inferred from the stored state.
            awaitState(song, 5);
            assertEquals(AUDIO_BYTES, file(song).length());
            Screens.await("program " + song.getItemId() + " finished", new TestHost.Condition() {
                @Override
                public boolean holds() {
                    return DownloadManager.getInstance().isFinished(song.getItemId());
                }
            });
            assertTrue(DownloadManager.getInstance().isFinished(song.getItemId()));
        }
    }

    @Test
    public void downloadPageShowsTheQueueAndPausesResumesAndDeletes() {
        MainActivity main = Screens.start();
        AddDownloadActivity add = addDownload(main, 2);
        // With network(-1) set before the commit, every task is expected to settle in state 3
        // instead of downloading.
        DataTestSupport.network(-1);
        final List<Song> songs = commitAll(add);
        for (Song song : songs) {
            awaitState(song, 3);
        }
        Screens.tap(main.findViewById(R.id.setting));
        Screens.awaitTop(main, SettingFragment.class);
        Screens.tap(Screens.top(main).getView().findViewById(R.id.offline));
        // The route is settings, then its offline entry, then the download page.
        DownloadFragment page = Screens.awaitTop(main, DownloadFragment.class);
        final ListView list = (ListView) page.getView().findViewById(R.id.download_list);
        for (Song song : songs) {
            assertNotNull(row(list, R.id.song_name, song.getItemName()));
        }
        Screens.awaitText(main, main.getString(R.string.start_all));

        // start all, then pause all: the last in the queue is still waiting and stays paused
        TestHost.device();
        // Two taps on the same control: the first starts all and the second pauses all.
        Screens.tap(page.getView().findViewById(R.id.pause_or_start_layout));
        Screens.tap(page.getView().findViewById(R.id.pause_or_start_layout));
        final Song last = songs.get(songs.size() - 1);
        awaitState(last, 3);
        Screens.pass(500);
        assertEquals(3, ProgramDownloadDao.getInstance().getTask(last.getItemId()).getState());
        // After half a second the last task is still in state 3 and its file is short, so
        // pause-all left it unfinished.
        assertTrue(file(last).length() < AUDIO_BYTES);

        // Tapping a paused row resumes that program until state 5.
        Screens.tap(row(list, R.id.song_name, last.getItemName()));
        awaitState(last, 5);
        Screens.await("the resumed program's ring full", new TestHost.Condition() {
            @Override
            public boolean holds() {
                View row = row(list, R.id.song_name, last.getItemName());
                // progressAngle is a private field; 360 is a full ring, meaning the row shows the
                // download as complete.
                return row != null && (int) ReflectionHelpers.getField(row.findViewById(R.id.progress), "progressAngle") == 360;
            }
        });
        assertEquals(360, (int) ReflectionHelpers.getField(
                row(list, R.id.song_name, last.getItemName()).findViewById(R.id.progress), "progressAngle"));

        Screens.tap(page.getView().findViewById(R.id.delete));
        Screens.tap(row(list, R.id.song_name, last.getItemName()));
        Screens.tap(page.getView().findViewById(R.id.commit));
        // Delete mode, pick the row, commit, then confirm in the dialog.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        final Song deleted = last;
        Screens.await("the deleted program gone", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return ProgramDownloadDao.getInstance().getTask(deleted.getItemId()) == null;
            }
        });
        Screens.await("the deleted program's row gone", new TestHost.Condition() {
            @Override
            public boolean holds() {
                // The first row must still be present, so an empty list seen mid-refresh does not
                // pass as a deletion.
                return row(list, R.id.song_name, deleted.getItemName()) == null
                        && row(list, R.id.song_name, songs.get(0).getItemName()) != null;
            }
        });
        assertNull(row(list, R.id.song_name, last.getItemName()));
        assertNotNull(row(list, R.id.song_name, songs.get(0).getItemName()));
        // Deleting the task also removes its saved file.
        assertFalse(file(last).exists());
    }

    @Test
    public void offlinePagesListPlayAndDeleteTheDownloadedAlbum() {
        final MainActivity main = Screens.start();
        AddDownloadActivity add = addDownload(main, 0);
        // The album is read from the private field so its name can be matched in the offline list.
        final Album album = ReflectionHelpers.getField(add, "album");
        final List<Song> songs = commitAll(add);
        for (Song song : songs) {
            awaitState(song, 5);
        }
        Screens.tap(Screens.top(main).getView().findViewById(R.id.back));
        SquareFragment home = Screens.awaitTop(main, SquareFragment.class);
        ((TabHost) home.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Half a second lets the Mine tab build its pager before item 1, the offline list, is
        // selected.
        Screens.pass(500);
        final View mine = BrowseTest.current(home).getView();
        ((ViewPager) mine.findViewById(R.id.viewpager_featured_pager)).setCurrentItem(1);
        Screens.await("the album with all its programs", new TestHost.Condition() {
            @Override
            public boolean holds() {
                ListView list = (ListView) mine.findViewById(R.id.my_offline);
                // The list may not exist yet while the pager page is being created, hence the null
                // check.
                View row = list == null ? null : row(list, R.id.album_name, album.getItemName());
                // The count label is the song count followed by the program_num string, e.g. 3
                // songs reads as "3" plus that string.
                return row != null && (songs.size() + main.getString(R.string.program_num))
                        .equals(((TextView) row.findViewById(R.id.item_num)).getText().toString());
            }
        });
        final ListView albums = (ListView) mine.findViewById(R.id.my_offline);
        View albumRow = row(albums, R.id.album_name, album.getItemName());
        assertEquals(songs.size() + main.getString(R.string.program_num),
                ((TextView) albumRow.findViewById(R.id.item_num)).getText().toString());
        Screens.tap(albumRow);
        OfflineDetailFragment detail = Screens.awaitTop(main, OfflineDetailFragment.class);
        ListView programs = (ListView) detail.getView().findViewById(R.id.program_list);
        for (Song song : songs) {
            assertNotNull(row(programs, R.id.program_name, song.getItemName()));
        }

        final Song played = songs.get(1);
        Screens.tap(row(programs, R.id.program_name, played.getItemName()));
        Screens.await("the program playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == played.getItemId();
            }
        });
        // Reaches through two private fields named player to the MediaPlayer, whose data source
        // must be the downloaded file's path, so playback uses the local copy.
        MediaPlayer player = ReflectionHelpers.getField(
                ReflectionHelpers.getField(WeiboFmApplication.getPlayer(), "player"), "player");
        assertEquals(file(played).getPath(),
                ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));

        Screens.tap(detail.getView().findViewById(R.id.back));
        Screens.awaitTop(main, SquareFragment.class);
        // Deleting the whole album must remove every program's task and file, checked after its
        // row disappears.
        Screens.tap(row(albums, R.id.album_name, album.getItemName()).findViewById(R.id.delete));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        Screens.await("the album gone from the list", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return row(albums, R.id.album_name, album.getItemName()) == null;
            }
        });
        for (Song song : songs) {
            assertNull(ProgramDownloadDao.getInstance().getTask(song.getItemId()));
            assertFalse(file(song).exists());
        }
    }

    @Test
    public void retryAfterAFailedLoadListsThePrograms() {
        MainActivity main = Screens.start();
        Album album = BrowseTest.discovery(main).pageData.getHots().getItems().get(5);
        Intent intent = new Intent(main, AddDownloadActivity.class).putExtra("album", album);
        // Built directly from an Intent for hot album 5 rather than through the detail page.
        final AddDownloadActivity add = Robolectric.buildActivity(AddDownloadActivity.class, intent).setup().get();
        DataTestSupport.network(-1);
        // Refreshing while network(-1) is set makes the load fail, which shows the reload button.
        ContentManager.getInstance().getPlaylist(10002, album.getItemId()).refresh();
        Screens.pass(100);
        View reload = add.findViewById(R.id.btn_reload);
        assertTrue(reload.isShown());
        TestHost.device();
        // After TestHost.device(), reload must fill the list; songsOf returning a non-empty list
        // is the signal.
        Screens.tap(reload);
        Screens.await("the album's programs listed", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !songsOf(add).isEmpty();
            }
        });
    }

    /** From the discovery page: a hot album's detail screen, its download button, the add-downloads screen. */
    private static AddDownloadActivity addDownload(MainActivity main, int hot) {
        Album album = BrowseTest.discovery(main).pageData.getHots().getItems().get(hot);
        AlbumDetailFragment page = BrowseTest.albumDetail(main, album);
        Screens.tap(page.getView().findViewById(R.id.download));
        // Robolectric records the started intent without launching it, so the add-downloads
        // activity is built from that intent here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        AddDownloadActivity add = Robolectric.buildActivity(AddDownloadActivity.class, intent).setup().get();
        Screens.touchMode(add);
        // The add screen must list the same programs, in the same order, as the detail page.
        assertEquals(page.programList.getSongs(), songsOf(add));
        return add;
    }

    /**
     * Adapter items that are not Song are skipped; an empty adapter yields an empty list.
     */
    private static List<Song> songsOf(AddDownloadActivity add) {
        ListView list = (ListView) add.findViewById(R.id.album_lv);
        List<Song> songs = new ArrayList<Song>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Song) {
                songs.add((Song) list.getAdapter().getItem(i));
            }
        }
        return songs;
    }

    private static List<Song> commitAll(AddDownloadActivity add) {
        // Captured before commit, because the commit finishes the activity.
        List<Song> songs = songsOf(add);
        Screens.tap(add.findViewById(R.id.select_all));
        Screens.tap(add.findViewById(R.id.commit));
        return songs;
    }

    /** The shown row whose text view of this id reads the text, or null. */
    private static View row(ListView list, int id, String text) {
        // Only child views currently attached to the list are searched, so rows scrolled out of
        // view count as absent; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown() && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static File file(Song song) {
        // A task is built only to get its save path, the same path the download writes to.
        return new File(new ProgramDownLoadTask(song).getFileSavePath());
    }

    private static void awaitState(final Song song, final int state) {
        Screens.await("program " + song.getItemId() + " in state " + state, new TestHost.Condition() {
            @Override
            public boolean holds() {
                ProgramDownLoadTask task = ProgramDownloadDao.getInstance().getTask(song.getItemId());
                // A missing task never matches, so awaiting any state for a deleted program keeps
                // waiting.
                return task != null && task.getState() == state;
            }
        });
    }
}
