/*
 * Background job started when a collected song row is played; saves the CollectManager's songs
 * through ContentManager under 10001 and -4001L.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.ContentManager;

class CollectSyncTask implements Runnable {

    final CollectFragment owner;

    CollectSyncTask(CollectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ContentManager.getInstance().saveSongs(10001, owner.collectManager.getSongs(), true, -4001L);
    }

}
