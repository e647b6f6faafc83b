/*
 * Retry handler for the discovery empty view; each retry runs the fragment's requestData again.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.ui.view.EmptyLoadListener;

class DiscoveryEmptyLoadListener implements EmptyLoadListener {

    final DiscoveryFragment owner;

    DiscoveryEmptyLoadListener(DiscoveryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.requestData();
    }

}
