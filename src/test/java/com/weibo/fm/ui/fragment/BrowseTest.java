/*
 * Drives the browsing screens end to end from the home screen that Screens.start() returns. Each
 * test waits on server-backed state through Screens.await conditions, then taps views as a user
 * would. Most tests first call discovery(), which waits until the home's current tab is a
 * DiscoveryFragment with its page loaded. current() finds the fragment behind the selected tab.
 * Paging tests check the first page, a second page on load-more, and that a further load-more
 * changes nothing. The like and category-order tests confirm the result through the server or the
 * HomeCacheManager cache.
 */
package com.weibo.fm.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.HomeCacheManager;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.data.model.DiscoveryPage;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.page.FragmentContainerActivity;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.AutoListView;
import com.weibo.fm.ui.view.DiscoveryCategoryView;
import com.weibo.fm.ui.view.DiscoveryHotView;
import com.weibo.fm.ui.view.DragGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browsing jobs, each from the home screen as MainActivity shows it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void discoveryShowsTheServersPageAndItsCacheWhenTheServerFails() {
        final MainActivity main = Screens.start();
        final DiscoveryFragment discovery = discovery(main);
        // Each section needs more than one item, so the index-1 lookups below exist.
        assertTrue(discovery.pageData.getCarousels().size() > 1);
        assertTrue(discovery.pageData.getLives().getItems().size() > 1);
        assertTrue(discovery.pageData.getRecommends().size() > 1);
        assertTrue(discovery.pageData.getHots().getItems().size() > 1);
        // The first two hot albums are kept to compare against what the screen shows once the
        // server is down.
        final List<Album> hots = discovery.pageData.getHots().getItems().subList(0, 2);
        for (Album album : hots) {
            assertTrue(Screens.shows(main, album.getItemName()));
        }
        assertTrue(Screens.shows(main, discovery.pageData.getCategories().get(1).getItemName()));

        // A refresh followed by a wait for its flag to clear, then a wait for the cache to hold
        // the page. The later offline check depends on that cached copy.
        discovery.onRefresh();
        Screens.await("refresh done", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !discovery.refreshing;
            }
        });
        Screens.await("page cached", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return HomeCacheManager.getInstance().getDiscoveryPage() != null;
            }
        });
        Screens.withServerDown(new Runnable() {
            @Override
            public void run() {
                // A new DiscoveryFragment must load while the server fails, so the hot names it
                // shows can only come from the cache.
                main.showFragment(new DiscoveryFragment());
                Screens.awaitTop(main, DiscoveryFragment.class);
                // Gives the new fragment's failed load time to settle before the names are
                // checked.
                Screens.pass(1000);
                for (Album album : hots) {
                    assertTrue(Screens.shows(main, album.getItemName()));
                }
            }
        });
    }

    @Test
    public void categoryAlbumsLoadPageByPageUntilTheServerHasNoMore() {
        MainActivity main = Screens.start();
        Category category = discovery(main).pageData.getCategories().get(1);
        Screens.tapText(main, category.getItemName());
        final CategoryDetailFragment page = Screens.awaitTop(main, CategoryDetailFragment.class);
        // The wait is for exactly 20 albums, the first page's size.
        awaitCount("first page", page.categoryLoader.getAlbums(), 20);
        assertTrue(page.categoryLoader.isHasNextPage());
        Screens.awaitText(main, page.categoryLoader.getAlbums().get(1).getItemName());

        AutoListView list = Screens.find(page.getView(), AutoListView.class);
        // Asks for the next page as the list would when it is scrolled to its end.
        list.triggerLoadMore();
        Screens.await("second page", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return page.categoryLoader.getAlbums().size() > 20;
            }
        });
        // After the second page the loader reports no further page.
        assertFalse(page.categoryLoader.isHasNextPage());
        // Count and page number are taken now, so a third load-more can be shown to change
        // neither.
        int count = page.categoryLoader.getAlbums().size();
        int pageNo = page.categoryLoader.getPage();
        list.triggerLoadMore();
        // Leaves time for any load that the last trigger might start, so an unchanged count means
        // none ran.
        Screens.pass(500);
        assertEquals(count, page.categoryLoader.getAlbums().size());
        assertEquals(pageNo, page.categoryLoader.getPage());
    }

    @Test
    public void albumDetailListsProgramsPlaysOneAndLikesTheAlbum() throws Exception {
        MainActivity main = Screens.start();
        final Album album = discovery(main).pageData.getHots().getItems().get(0);
        final AlbumDetailFragment page = albumDetail(main, album);
        // Index 1 is safe because albumDetail waits for more than one program.
        final Song second = page.programList.getSongs().get(1);
        Screens.tapText(page.getView(), second.getItemName());
        Screens.await("the tapped program playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == second.getItemId();
            }
        });

        Screens.tap(page.getView().findViewById(R.id.like_btn));
        Screens.await("the like stored by the server", new TestHost.Condition() {
            @Override
            public boolean holds() {
                // The trailing comma keeps one id from matching a longer one, so 10 does not match
                // "item_id":101,.
                return Screens.get("v2/like/get").contains("\"item_id\":" + album.getItemId() + ",");
            }
        });
    }

    @Test
    public void playerCardMenuOpensTheAlbumOfItsProgram() {
        AppPrefs.savePlayHolder(-1, -1, -1); // a first start: no session to restore, programs queued
        MainActivity main = Screens.start();
        discovery(main);
        // The program at the head of the queue, whose album the card's menu is expected to open.
        Song song = WeiboFmApplication.getPlayer().peekQueueSong();
        Screens.tap(main.findViewById(R.id.dragView).findViewById(R.id.menu));
        // The menu starts an activity. Robolectric records that intent, and it is replayed here to
        // build the container that holds the detail fragment.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        AlbumDetailFragment page = (AlbumDetailFragment) container.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // The detail page's cursor is the album id of the queued program.
        assertEquals(song.getProgramAlbumId(), page.programList.getCursor());
    }

    @Test
    public void editedCategoryOrderIsSavedAndReadBack() {
        MainActivity main = Screens.start();
        final DiscoveryFragment discovery = discovery(main);
        // Index 1 is dropped from the expected names because tile 1 is tapped in edit mode below,
        // and the result must be the list without it.
        final List<String> expected = names(discovery.pageData.getCategories());
        expected.remove(1);
        DiscoveryCategoryView row = Screens.find(main.getWindow().getDecorView(), DiscoveryCategoryView.class);
        Screens.tap(row.findViewById(R.id.more));
        final EditCategoryFragment edit = Screens.awaitTop(main, EditCategoryFragment.class);
        // The first tap of edit enters edit mode; the second tap below leaves it and commits the
        // change.
        Screens.tap(edit.getView().findViewById(R.id.edit));
        DragGridView grid = (DragGridView) edit.getView().findViewById(R.id.dragView);
        Screens.tap(grid.getChildAt(1));
        Screens.pass(500);
        Screens.tap(edit.getView().findViewById(R.id.edit));
        assertEquals(expected, names(edit.dragCategories));

        // The edited order must reach the cached discovery page before it is read back.
        Screens.await("the edited order cached", new TestHost.Condition() {
            @Override
            public boolean holds() {
                DiscoveryPage cached = HomeCacheManager.getInstance().getDiscoveryPage();
                return cached != null && expected.equals(names(cached.getCategories()));
            }
        });
        assertEquals(expected, names(HomeCacheManager.getInstance().getDiscoveryPage().getCategories()));
        // After a refresh the categories come from the server again. Matching the edited list
        // there shows the order was saved remotely and not only cached.
        discovery.onRefresh();
        final List<String> saved = expected;
        Screens.await("the saved order from the server", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !discovery.refreshing && saved.equals(names(discovery.pageData.getCategories()));
            }
        });
    }

    @Test
    public void radioDirectoryShowsItsGroupsAndPlaysAStation() {
        MainActivity main = Screens.start();
        discovery(main);
        Screens.tapText(main, main.getString(R.string.radio));
        final RadioFragment page = Screens.awaitTop(main, RadioFragment.class);
        final ViewPager pager = (ViewPager) page.getView().findViewById(R.id.viewpager_featured_pager);
        // The pager is filled asynchronously, so the test waits for an adapter with more than one
        // group.
        Screens.await("radio groups", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
            }
        });
        // The first ListView inside the pager is the station list of the shown group.
        final ListView list = Screens.find(pager, ListView.class);
        Screens.await("stations", new TestHost.Condition() {
            @Override
            public boolean holds() {
                // More than one laid-out row means child 1 exists to be tapped.
                return list.getChildCount() > 1;
            }
        });
        final Song station = (Song) list.getAdapter().getItem(1);
        Screens.tap(list.getChildAt(1));
        Screens.await("the station playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == station.getItemId();
            }
        });
    }

    @Test
    public void hotAlbumsLoadPageByPageUntilTheServerHasNoMore() {
        MainActivity main = Screens.start();
        discovery(main);
        DiscoveryHotView row = Screens.find(main.getWindow().getDecorView(), DiscoveryHotView.class);
        Screens.tap(row.findViewById(R.id.more));
        final MoreHotAlbumFragment page = Screens.awaitTop(main, MoreHotAlbumFragment.class);
        // Same paging checks as for a category, but the first page of hot albums holds 40.
        awaitCount("first page", page.albums, 40);
        assertTrue(page.hasNextPage);
        Screens.awaitText(main, page.albums.get(1).getItemName());

        AutoListView list = Screens.find(page.getView(), AutoListView.class);
        list.triggerLoadMore();
        Screens.await("second page", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return page.albums.size() > 40;
            }
        });
        // The fragment's own flag and page number stand in for the loader's here.
        assertFalse(page.hasNextPage);
        int count = page.albums.size();
        int pageNo = page.page;
        list.triggerLoadMore();
        Screens.pass(500);
        assertEquals(count, page.albums.size());
        assertEquals(pageNo, page.page);
    }

    @Test
    public void mineTabShowsCollectionsAndOfflinePages() {
        MainActivity main = Screens.start();
        discovery(main);
        final SquareFragment home = (SquareFragment) Screens.top(main);
        // Under the host a tab's indicator takes no taps, so the tab is chosen as its tap would.
        ((TabHost) home.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The tab switch is followed by a wait, because the tab's fragment and its view appear
        // later.
        Screens.await("mine tab", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return current(home) instanceof MineFragment && current(home).getView() != null;
            }
        });
        ViewPager pager = (ViewPager) current(home).getView().findViewById(R.id.viewpager_featured_pager);
        // Mine has two pages: the collect page first and the offline page second.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(Screens.shows(main, main.getString(R.string.menu_my_collect)));
        assertTrue(Screens.shows(main, main.getString(R.string.menu_my_offline)));
        assertTrue(((com.weibo.fm.ui.adapter.FragmentTabAdapter) pager.getAdapter()).getItem(0) instanceof CollectFragment);
        assertTrue(((com.weibo.fm.ui.adapter.FragmentTabAdapter) pager.getAdapter()).getItem(1) instanceof MyOfflineFragment);
    }

    /** The detail screen of an album tapped on the main screen, once it lists its programs. */
    static AlbumDetailFragment albumDetail(MainActivity main, Album album) {
        // Opens the detail by tapping the album's name where the main screen shows it.
        Screens.tapText(main, album.getItemName());
        final AlbumDetailFragment page = Screens.awaitTop(main, AlbumDetailFragment.class);
        // Waits for more than one program, so callers can use index 1.
        Screens.await("programs", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return page.programList.getSongs().size() > 1;
            }
        });
        return page;
    }

    /**
     * Waits for the home screen, then until its current tab is a DiscoveryFragment whose page
     * data, including hots, has arrived. The short pass that follows gives the views time to show
     * that data. Every test here and in the other screen tests starts from this.
     */
    static DiscoveryFragment discovery(MainActivity main) {
        final SquareFragment home = Screens.awaitTop(main, SquareFragment.class);
        Screens.await("discovery page from the server", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return current(home) instanceof DiscoveryFragment
                        && ((DiscoveryFragment) current(home)).pageData != null
                        && ((DiscoveryFragment) current(home)).pageData.getHots() != null;
            }
        });
        Screens.pass(200);
        return (DiscoveryFragment) current(home);
    }

    /**
     * The current tab's tag is used as the child fragment's tag, so this returns the fragment
     * behind the selected tab, or null if none has that tag yet.
     */
    static android.support.v4.app.Fragment current(SquareFragment home) {
        TabHost tabs = (TabHost) home.getView().findViewById(android.R.id.tabhost);
        return home.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /**
     * Waits for an exact size. A list that jumps past the count would never match.
     */
    private static void awaitCount(String what, final List<?> list, final int count) {
        Screens.await(what, new TestHost.Condition() {
            @Override
            public boolean holds() {
                return list.size() == count;
            }
        });
    }

    /**
     * Keeps the categories' order, so comparing two results also compares their order.
     */
    private static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<String>();
        for (Category c : categories) {
            names.add(c.getItemName());
        }
        return names;
    }
}
