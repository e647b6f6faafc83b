/*
 * Tests LoadMoreListView and EmptyLoadingView, the list's paging and its empty view's retry.
 * Thirty rows go in a 300 px high list. The end of a scroll is simulated by calling
 * onScrollStateChanged with SCROLL_STATE_IDLE directly, and each onLoadMore call is counted. One
 * load is asked for when rest comes at the end, none at the top, and none once no more pages
 * remain. Reload in the empty view calls onRetry once.
 */
package com.weibo.fm.ui.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album list asks for the next page when a scroll comes to rest at its end, not before; the
 * empty view's Reload reaches its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Test
    public void nextPageAskedAtTheEndOfTheList() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadMoreListView list = new LoadMoreListView(activity);
        FrameLayout root = new FrameLayout(activity);
        // -1 is MATCH_PARENT; a fixed 300 px height with 30 rows keeps the end of the list off
        // screen at first.
        root.addView(list, new FrameLayout.LayoutParams(-1, 300));
        activity.setContentView(root);
        List<String> programs = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            programs.add("program " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, programs));
        list.setLoadMoreEnable(true);
        final int[] asked = {0};
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                asked[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // At rest at the top, no page is asked for.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, asked[0]);

        // Selecting index 30, one past the last row at 29, moves the list to its end.
        list.setSelection(programs.size());
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);

        // the last page is in: coming to the end again asks for nothing
        list.onLoadComplete();
        list.setHasMore(false, false);
        // The list goes back to the top and then to the end again, so the idle below follows a
        // fresh arrival at the end.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(programs.size());
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);
    }

    @Test
    public void reloadReachesTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EmptyLoadingView emptyView = new EmptyLoadingView(activity);
        final int[] retried = {0};
        emptyView.setEmptyLoadListener(new EmptyLoadListener() {
            @Override
            public void onRetry() {
                retried[0]++;
            }
        });
        // Puts the view in state 10004 with a message. The click below on btn_reload must call
        // onRetry once.
        emptyView.setState(10004, "no network");
        emptyView.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, retried[0]);
    }
}
