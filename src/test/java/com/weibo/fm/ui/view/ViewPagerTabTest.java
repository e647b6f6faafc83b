/*
 * Tests ViewPagerTab, the tab strip bound to a ViewPager: one tab per page title, the selected tab
 * follows the pager, and a tab click goes to the tab listener. Binding again after the titles grow
 * must rebuild the tabs without doubling them or the page-change callbacks. The test binds, adds a
 * title, binds again, then clicks a tab and checks pager, selection and callbacks together.
 */
package com.weibo.fm.ui.view;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab strip over the radio and "Mine" pagers: one tab per page title, the selected tab follows
 * the pager, a tap goes to the tab listener, and binding again (the radio list grows) neither
 * doubles the tabs nor the page callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewPagerTabTest {

    /**
     * The title list is open to the test, so a page can be added and announced with
     * notifyDataSetChanged.
     */
    private static class Titles extends PagerAdapter {
        final List<String> titles = new ArrayList<String>();

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void tabsFollowThePager() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewPagerTab tabs = new ViewPagerTab(activity);
        final ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);
        Titles titles = new Titles();
        titles.titles.add("national");
        titles.titles.add("network");
        pager.setAdapter(titles);
        // Binding with page 1 selects both that page and its tab.
        tabs.setViewPager(pager, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        final List<Integer> selected = new ArrayList<Integer>();
        // Both listeners are set after the first binding, so they only see what follows.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tabs.setTabOnClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position, View tab) {
                pager.setCurrentItem(position, false);
            }
        });

        titles.titles.add("province");
        titles.notifyDataSetChanged();
        // Bound again at page 0 after a third title: three tabs, not five, so binding again
        // replaces the tabs instead of adding to them.
        tabs.setViewPager(pager, 0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("province", ((TextView) tabs.getChildAt(2)).getText().toString());

        // The click goes to the tab listener, which moves the pager to 2. Tab 2 then shows as
        // selected and tab 0 does not.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals(2, selected.get(selected.size() - 1).intValue());
        // Two entries in all, the last being 2. The listener set once was not registered twice by
        // the second binding.
        assertEquals(2, selected.size());
    }
}
