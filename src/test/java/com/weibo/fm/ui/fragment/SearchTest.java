/*
 * Walks the search screen from the home screen's search button. A blank query shows the empty
 * message and saves no history. A real query gives grouped results, whose program group is found
 * by its item type so one program can be played. Later queries build a newest-first keyword
 * history, and clearing it empties KeyWordCache. search() nulls the fragment's model before each
 * query, so its wait can only succeed on the new results.
 */
package com.weibo.fm.ui.fragment;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.cache.KeyWordCache;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

        // Spaces alone count as empty: the empty message shows and no keyword is stored.
        input.setText("  ");
        Screens.tap(page.getView().findViewById(R.id.search));
        Screens.awaitText(main, main.getString(R.string.search_empty));
        assertTrue(history().isEmpty());

        search(page, input, "三国");
        assertTrue(page.searchResultAdapter.getGroupCount() > 1);
        // The program group is the group whose item type is 1; the last such group wins. If there
        // were none, programs would stay -1 and the get below would throw.
        int programs = -1;
        for (int i = 0; i < page.searchResultAdapter.getGroupCount(); i++) {
            if (page.searchResultAdapter.getGroups().get(i).getItemType() == 1) {
                programs = i;
            }
        }
        assertTrue(page.searchResultAdapter.getGroups().get(programs).getItemList().size() > 1);
        final Song program = page.model.getPrograms().get(1);
        ExpandableListView results = (ExpandableListView) page.getView().findViewById(R.id.search_expandlist);
        // Scrolls the results so that child 1 of the program group is laid out before it is tapped
        // by its text.
        results.setSelection(results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(programs, 1)));
        Screens.pass(100);
        Screens.tapText(page.getView(), program.getItemName());
        Screens.await("the tapped program playing", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getPlayer().isPlaying()
                        && WeiboFmApplication.getPlayer().getCurrentSong().getItemId() == program.getItemId();
            }
        });

        search(page, input, "中国");
        // The history is newest first: the second keyword leads.
        assertEquals(Arrays.asList("中国", "三国"), history());
        // Emptying the input shows the history again, so the earlier keyword is on screen.
        input.setText("");
        Screens.awaitText(main, "三国");
        Screens.tap(page.getView().findViewById(R.id.clear_search));
        assertTrue(history().isEmpty());
    }

    private static List<String> history() {
        List<String> keywords = KeyWordCache.getKeywords();
        // A null keyword list counts as an empty history.
        return keywords == null ? new ArrayList<String>() : keywords;
    }

    private static void search(final SearchFragment page, EditText input, String keyword) {
        // Clearing the model first means a model left over from the last query cannot satisfy the
        // wait.
        page.model = null;
        input.setText(keyword);
        Screens.tap(page.getView().findViewById(R.id.search));
        Screens.await("results for " + keyword, new TestHost.Condition() {
            @Override
            public boolean holds() {
                // The wait needs both a new model and the searching flag cleared.
                return page.model != null && !page.searching;
            }
        });
        Screens.pass(100);
    }
}
