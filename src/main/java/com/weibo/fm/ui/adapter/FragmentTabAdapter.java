/*
 * Feeds a list of fragments and their tab titles to a ViewPager. The page count comes from the
 * fragments list alone.
 */
package com.weibo.fm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position gives a null fragment instead of an exception.
        return fragments == null ? null : (position >= 0 && position < fragments.size()) ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles show as an empty string, including positions beyond a titles list shorter
        // than fragments.
        return titles == null ? "" : (position >= 0 && position < titles.size()) ? titles.get(position) : "";
    }
}
