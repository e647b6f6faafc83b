package com.weibo.fm.ui.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CollectManager;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.adapter.FragmentTabAdapter;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.SwipeFlingView.PlayCardView;
import com.weibo.fm.ui.view.SwipeFlingView.SwipeFlingAdapterView;
import com.weibo.fm.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CollectScreenTest {

    @Test
    public void explore() {
        MainActivity main = Screens.start();
        BrowseTest.discovery(main);
        for (long id : new long[] {102, 103, 104, 105}) {
            like("album_id=" + id);
        }
        for (long id : new long[] {5001, 5002, 5003, 5004}) {
            like("radio_id=" + id);
        }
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
        Screens.pass(3000);
        System.out.println("TEXTS " + TestHost.visibleTexts(main));
        System.out.println("MGR " + CollectManager.getInstance().getAlbums().size() + " " + CollectManager.getInstance().getSongs().size());
        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.collect_list);
        System.out.println("LIST children " + list.getChildCount() + " groups " + list.getExpandableListAdapter().getGroupCount());
        Screens.tap(list.getChildAt(0));
        Screens.pass(500);
        System.out.println("TEXTS after group tap " + TestHost.visibleTexts(main));
        Screens.tapText(main, "经济之声");
        Screens.pass(2000);
        Song cur = WeiboFmApplication.getPlayer().getCurrentSong();
        System.out.println("CURRENT " + cur + " playing " + WeiboFmApplication.getPlayer().isPlaying());
        PlayCardView card = (PlayCardView) ((SwipeFlingAdapterView) main.findViewById(R.id.view_swipe_card)).getSelectedView();
        System.out.println("CARD TEXTS " + TestHost.visibleTexts(main));
    }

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
            assertTrue(c.getResponseCode() == 200);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
