/*
 * Background job run after a category edit; saves the fragment's pageData to HomeCacheManager,
 * reading it when run.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.HomeCacheManager;

class DiscoveryCategoryTask implements Runnable {

    final DiscoveryFragment owner;

    DiscoveryCategoryTask(DiscoveryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HomeCacheManager.getInstance().saveDiscoveryPage(owner.pageData);
    }

}
