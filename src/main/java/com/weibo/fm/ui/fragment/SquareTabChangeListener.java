/*
 * Recolours the two tab titles of SquareFragment when the selected tab changes, marking one as
 * selected and the other as unselected.
 */
package com.weibo.fm.ui.fragment;

import android.widget.TabHost;

import com.weibo.fm.R;
import com.weibo.fm.util.ResourceUtils;

class SquareTabChangeListener implements TabHost.OnTabChangeListener {
    final SquareFragment squareFragment;

    SquareTabChangeListener(SquareFragment fragment) {
        squareFragment = fragment;
    }

    @Override
    public void onTabChanged(String s) {
        // The tag passed in is the tab's title string. A match with the discovery title means the
        // first tab is selected, and any other tag is treated as the second tab. Both title views
        // must already exist, since createTabView set them during initViews.
        if (s.equals(ResourceUtils.getString(R.string.discovery))) {
            squareFragment.discoveryTitleView.setTextColor(squareFragment.getResources().getColor(R.color.tab_selected));
            squareFragment.myFmTitleView.setTextColor(squareFragment.getResources().getColor(R.color.tab_unselected));
        } else {
            squareFragment.myFmTitleView.setTextColor(squareFragment.getResources().getColor(R.color.tab_selected));
            squareFragment.discoveryTitleView.setTextColor(squareFragment.getResources().getColor(R.color.tab_unselected));
        }
    }
}
