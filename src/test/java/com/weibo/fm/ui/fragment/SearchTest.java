package com.weibo.fm.ui.fragment;

import android.widget.EditText;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.cache.KeyWordCache;
import com.weibo.fm.data.model.SearchItem;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchGroupsResultsPlaysOneAndKeepsItsHistory() {
        MainActivity main = Screens.start();
        BrowseTest.discovery(main);
        Screens.tap(main.findViewById(R.id.search));
        final SearchFragment page = Screens.awaitTop(main, SearchFragment.class);
        EditText input = (EditText) page.getView().findViewById(R.id.search_input);

        input.setText("  ");
        Screens.tap(page.getView().findViewById(R.id.search));
        Screens.awaitText(main, main.getString(R.string.search_empty));
        assertTrue(KeyWordCache.getKeywords().isEmpty());

        search(page, input, "三国");
        assertTrue(page.searchResultAdapter.getGroupCount() > 1);
        SearchItem programs = null;
        for (SearchItem group : page.searchResultAdapter.getGroups()) {
            if (group.getItemType() == 1) {
                programs = group;
            }
        }
        final Song program = page.model.getPrograms().get(1);
        assertTrue(programs.getItemList().size() > 1);
        Screens.tapText(main, program.getItemName());
        Screens.await("the tapped program playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == program.getItemId();
            }
        });

        search(page, input, "中国");
        assertEquals(Arrays.asList("中国", "三国"), KeyWordCache.getKeywords());
        input.setText("");
        Screens.awaitText(main, "三国");
        Screens.tap(page.getView().findViewById(R.id.clear_search));
        assertTrue(KeyWordCache.getKeywords().isEmpty());
    }

    private static void search(final SearchFragment page, EditText input, String keyword) {
        page.model = null;
        input.setText(keyword);
        Screens.tap(page.getView().findViewById(R.id.search));
        Screens.await("results for " + keyword, new TestHost.Condition() {
            @Override
            public boolean holds() {
                return page.model != null && !page.searching;
            }
        });
        Screens.pass(100);
    }
}
