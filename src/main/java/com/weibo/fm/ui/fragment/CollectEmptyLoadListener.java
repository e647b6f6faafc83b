/*
 * Retry handler for the collect page's empty view: each retry asks the fragment's CollectManager
 * to fetch collects again, passing false.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.ui.view.EmptyLoadListener;

class CollectEmptyLoadListener implements EmptyLoadListener {

    final CollectFragment owner;

    CollectEmptyLoadListener(CollectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.collectManager.fetchCollects(false);
    }

}
