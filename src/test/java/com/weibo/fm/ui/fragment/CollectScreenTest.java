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
        MainActivity main = Screens.start();
        BrowseTest.discovery(main);
        final Song song = WeiboFmApplication.getPlayer().peekQueueSong();
        com.weibo.fm.data.model.Album c0 = com.weibo.fm.data.cache2.AlbumCache.getInstance().getAlbumBySong(song);
        System.out.println("DBG0 cached " + c0 + " progs " + (c0.getPrograms() == null ? null : c0.getPrograms().size()));
        Screens.tap(card(main).findViewById(R.id.like));
        System.out.println("DBG1 t=" + System.currentTimeMillis() + " " + com.weibo.fm.actions.LikeManager.isLiked(song));
        awaitServer(song.getProgramAlbumId(), true);
        System.out.println("DBG2 " + com.weibo.fm.actions.LikeManager.isLiked(song) + (c0 == com.weibo.fm.data.cache2.AlbumCache.getInstance().getAlbumBySong(song)));
        Screens.await("the like stored", new TestHost.Condition() {
            @Override
            public boolean holds() {
                Album saved = AlbumDao.getInstance().getAlbum(song.getProgramAlbumId());
                return saved != null && saved.isLiked() && ids(CollectManager.getInstance().getAlbums())
                        .contains(song.getProgramAlbumId());
            }
        });

        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Song q = WeiboFmApplication.getPlayer().peekQueueSong();
        System.out.println("DBG lock song " + q + " liked " + com.weibo.fm.actions.LikeManager.isLiked(q) + " cardsong " + song);
        Screens.tap(lock.findViewById(R.id.song_collect));
        Screens.pass(1000);
        System.out.println("DBG after " + com.weibo.fm.actions.LikeManager.isLiked(q) + Screens.get("v2/like/get").substring(0, 200));
        awaitServer(song.getProgramAlbumId(), false);
        Screens.pass(200);
        assertFalse(AlbumDao.getInstance().getAlbum(song.getProgramAlbumId()).isLiked());
        assertFalse(ids(CollectManager.getInstance().getAlbums()).contains(song.getProgramAlbumId()));
    }

    @Test
    public void collectListMergesGroupsExpandsPlaysAndDeletes() {
        final MainActivity main = Screens.start();
        BrowseTest.discovery(main);
        CollectManager.getInstance().getAlbums().clear();
        CollectManager.getInstance().getSongs().clear();
        // A like made while the server is unreachable is kept locally only.
        Screens.withServerDown(new Runnable() {
            @Override
            public void run() {
                Screens.tap(card(main).findViewById(R.id.like));
                Screens.pass(500);
            }
        });
        for (String like : new String[] {"album_id=102", "album_id=103", "album_id=104", "album_id=105",
                "radio_id=5001", "radio_id=5002", "radio_id=5003", "radio_id=5004"}) {
            like(like);
        }

        final ExpandableListView list = collectList(main);
        Screens.pass(3000);
        System.out.println("DBG " + list.getExpandableListAdapter().getGroupCount() + " " + ids(CollectManager.getInstance().getAlbums()) + ids(CollectManager.getInstance().getSongs()));
        Screens.await("albums and radios from the server with the local one", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return list.getExpandableListAdapter().getGroupCount() == 2 && CollectManager.getInstance()
                        .getAlbumCount() == 5 && CollectManager.getInstance().getSongCount() == 4;
            }
        });
        Screens.pass(200);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(Screens.shows(main, "三国演义") && Screens.shows(main, "西游记") && Screens.shows(main, "经济之声"));
        assertFalse(Screens.shows(main, "水浒传"));
        Screens.tap(list.getChildAt(0));
        assertTrue(Screens.shows(main, "水浒传"));
        Screens.tap(list.getChildAt(0));
        assertFalse(Screens.shows(main, "水浒传"));

        Screens.tapText(list, "经济之声");
        Screens.await("the tapped radio playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == 5002;
            }
        });

        // Deleting it: the card's like of the playing item, undone.
        Screens.tap(card(main).findViewById(R.id.like));
        awaitServer(5002, false);
        Screens.pass(500);
        assertFalse(rows(list).contains("经济之声"));
        assertTrue(rows(list).contains("中国之声"));
        assertFalse(ids(CollectTable.getInstance().loadSongs()).contains(5002L));
        assertTrue(ids(CollectTable.getInstance().loadSongs()).contains(5001L));
    }

    private static View card(MainActivity main) {
        return ((SwipeFlingAdapterView) main.findViewById(R.id.view_swipe_card)).getSelectedView();
    }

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

    private static List<Long> ids(List<?> items) {
        List<Long> ids = new ArrayList<Long>();
        for (Object item : items) {
            ids.add(item instanceof Album ? ((Album) item).getItemId() : ((Song) item).getItemId());
        }
        return ids;
    }

    /** The names on the list's rows as shown. */
    private static List<String> rows(ExpandableListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.program_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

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
