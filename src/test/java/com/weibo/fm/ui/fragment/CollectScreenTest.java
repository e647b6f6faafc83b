/*
 * Tests favourites from the player card, the lock screen and the collect list under "Mine". Each
 * test starts from settled(), which empties the in-memory likes and waits for the queue's first
 * page. A like is then toggled and checked twice. awaitServer checks the server's like list, and
 * AlbumDao, CollectManager or CollectTable hold the local state. like() posts extra likes straight
 * to the API, so the collect list has server-only albums and radios to merge.
 */
package com.weibo.fm.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.database.CollectTable;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CollectManager;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.adapter.FragmentTabAdapter;
import com.weibo.fm.ui.page.LockActivity;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.SwipeFlingView.SwipeFlingAdapterView;
import com.weibo.fm.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites from the screens: the player card's and lock screen's like, and the collect list of "Mine". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CollectScreenTest {

    @Test
    public void playerCardAndLockScreenLikesAreSentAndStored() {
        MainActivity main = settled();
        // The queue's head program is the one the card shows, so the card's like applies to its
        // album.
        final Song song = WeiboFmApplication.getPlayer().peekQueueSong();
        Screens.tap(card(main).findViewById(R.id.like));
        // The album id must first appear in the server's like list, then in local storage.
        awaitServer(song.getProgramAlbumId(), true);
        Screens.await("the like stored", new TestHost.Condition() {
            @Override
            public boolean holds() {
                Album saved = AlbumDao.getInstance().getAlbum(song.getProgramAlbumId());
                return saved != null && saved.isLiked() && ids(CollectManager.getInstance().getAlbums())
                        .contains(song.getProgramAlbumId());
            }
        });

        // The lock screen's collect button acts on the same playing program, so here it removes
        // the like just made.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Screens.tap(lock.findViewById(R.id.song_collect));
        awaitServer(song.getProgramAlbumId(), false);
        Screens.await("the unlike stored", new TestHost.Condition() {
            @Override
            public boolean holds() {
                Album saved = AlbumDao.getInstance().getAlbum(song.getProgramAlbumId());
                return saved != null && !saved.isLiked() && !ids(CollectManager.getInstance().getAlbums())
                        .contains(song.getProgramAlbumId());
            }
        });
        // Rechecked after the wait, so the final state is the unliked one.
        assertFalse(AlbumDao.getInstance().getAlbum(song.getProgramAlbumId()).isLiked());
        assertFalse(ids(CollectManager.getInstance().getAlbums()).contains(song.getProgramAlbumId()));
    }

    @Test
    public void collectListMergesGroupsExpandsPlaysAndDeletes() {
        final MainActivity main = settled();
        // The card's like (album 101) is local and sent; the server holds four more albums and four radios.
        Screens.tap(card(main).findViewById(R.id.like));
        Screens.await("the local like", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return ids(CollectManager.getInstance().getAlbums()).contains(101L);
            }
        });
        // The card's like must reach the server before the other likes are added, so album 101 is
        // the oldest there.
        awaitServer(101, true);
        // Four albums and four radios liked straight through the API. Only the server knows of
        // them until the list loads.
        for (String like : new String[] {"album_id=102", "album_id=103", "album_id=104", "album_id=105",
                "radio_id=5001", "radio_id=5002", "radio_id=5003", "radio_id=5004"}) {
            like(like);
        }

        final ExpandableListView list = collectList(main);
        Screens.await("albums and radios from the server", new TestHost.Condition() {
            @Override
            public boolean holds() {
                // Four radios and a radio row shown mean the server's likes were merged and drawn.
                return CollectManager.getInstance().getSongCount() == 4 && rows(list).contains("经济之声");
            }
        });
        // Five albums: the local 101 plus the four from the server.
        assertEquals(5, CollectManager.getInstance().getAlbumCount());
        // The local album first, then the server's latest first; three of each group until expanded.
        assertEquals(Arrays.asList("三国演义", "鬼吹灯", "红楼梦", "文艺之声", "音乐之声", "经济之声"), rows(list));
        // Child 0 is the album group's header: tapping it shows all five albums, and tapping it
        // again returns to three.
        Screens.tap(list.getChildAt(0));
        assertEquals(Arrays.asList("三国演义", "鬼吹灯", "红楼梦", "西游记", "水浒传", "文艺之声", "音乐之声", "经济之声"),
                rows(list));
        Screens.tap(list.getChildAt(0));
        assertEquals(6, rows(list).size());

        // Row 2 is the second album under the header, the server's latest, album 105. Its play
        // button starts that album.
        Screens.tap(list.getChildAt(2).findViewById(R.id.play_layout));
        Screens.await("the album's program playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getProgramAlbumId() == 105;
            }
        });
        Screens.tapText(list, "经济之声");
        Screens.await("the tapped radio playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == 5002;
            }
        });

        // Deleting it: the card's like of the playing radio, undone.
        Screens.tap(card(main).findViewById(R.id.like));
        // Removing the playing radio's like takes it off the server, the shown list and the table.
        awaitServer(5002, false);
        Screens.await("the radio gone from the list and the table", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !rows(list).contains("经济之声") && !ids(CollectTable.getInstance().loadSongs()).contains(5002L);
            }
        });
        // With that radio gone, the remaining fourth radio fills the third visible radio slot.
        assertEquals(Arrays.asList("三国演义", "鬼吹灯", "红楼梦", "文艺之声", "音乐之声", "中国之声"), rows(list));
        // Remaining radios, newest like first: 5004 was liked last, so it leads.
        assertEquals(Arrays.asList(5004L, 5003L, 5001L), ids(CollectTable.getInstance().loadSongs()));
    }

    /**
     * The main screen of a fresh process (no likes in memory) once the playing album's first page
     * has come: that answer sets the album's liked flag and would undo a like made before it.
     */
    private static MainActivity settled() {
        // Both lists are emptied so each test starts as a fresh process would, with no likes in
        // memory.
        CollectManager.getInstance().getAlbums().clear();
        CollectManager.getInstance().getSongs().clear();
        MainActivity main = Screens.start();
        BrowseTest.discovery(main);
        Screens.await("the queue's first page", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlaybackQueue().getPlaylist().getState() > 1;
            }
        });
        return main;
    }

    /**
     * The swipe stack's selected view is the card on top, which shows the playing program.
     */
    private static View card(MainActivity main) {
        return ((SwipeFlingAdapterView) main.findViewById(R.id.view_swipe_card)).getSelectedView();
    }

    /**
     * Picks the Mine tab the same way BrowseTest does, then takes the list of the pager's first
     * page, the collect page.
     */
    private static ExpandableListView collectList(MainActivity main) {
        final SquareFragment home = (SquareFragment) Screens.top(main);
        ((TabHost) home.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Screens.await("mine tab", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return BrowseTest.current(home) instanceof MineFragment && BrowseTest.current(home).getView() != null;
            }
        });
        ViewPager pager = (ViewPager) BrowseTest.current(home).getView().findViewById(R.id.viewpager_featured_pager);
        CollectFragment page = (CollectFragment) ((FragmentTabAdapter) pager.getAdapter()).getItem(0);
        return (ExpandableListView) page.getView().findViewById(R.id.collect_list);
    }

    /**
     * Any item that is not an Album is cast to Song, so any other type fails with a
     * ClassCastException.
     */
    private static List<Long> ids(List<?> items) {
        List<Long> ids = new ArrayList<Long>();
        for (Object item : items) {
            ids.add(item instanceof Album ? ((Album) item).getItemId() : ((Song) item).getItemId());
        }
        return ids;
    }

    /** The names on the list's rows as shown. */
    private static List<String> rows(ExpandableListView list) {
        // Only laid-out children are read, so rows off screen are missed; the tall screen set on
        // the class lets every row lay out. Rows with neither name view, such as group headers,
        // are skipped.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(row.findViewById(R.id.album_name) != null
                    ? R.id.album_name : R.id.program_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Waits until the id's presence in the server's like list equals liked. This works for
     * removals as well as adds.
     */
    private static void awaitServer(final long id, final boolean liked) {
        Screens.await("like " + id + " " + liked + " on the server", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return Screens.get("v2/like/get").contains("\"item_id\":" + id + ",") == liked;
            }
        });
    }

    /** The server's likes made on this device some earlier time. */
    private static void like(String body) {
        // Posts the form body with the stored token and fmid headers, as the app's own requests
        // carry them. Any status other than 200 fails the test, and I/O errors are rethrown
        // unchecked.
        try {
            String[] auth = AppPrefs.getAuthInfo();
            HttpURLConnection c = (HttpURLConnection) new URL(TestHost.api.baseUrl() + "api/v1/like/add").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("token", auth[0]);
            c.setRequestProperty("fmid", auth[1]);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
