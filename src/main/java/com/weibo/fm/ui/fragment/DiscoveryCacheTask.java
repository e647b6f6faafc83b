/*
 * Background job from DiscoveryLoadListener that saves the fragment's pageData, reached through
 * owner.owner, to HomeCacheManager, reading it when run.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.HomeCacheManager;

class DiscoveryCacheTask implements Runnable {

    final DiscoveryLoadListener owner;

    DiscoveryCacheTask(DiscoveryLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HomeCacheManager.getInstance().saveDiscoveryPage(owner.owner.pageData);
    }

}
