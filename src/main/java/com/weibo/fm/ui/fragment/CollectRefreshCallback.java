/*
 * Periodic refresh body for CollectFragment's refreshTimer: when something is collected it fetches
 * with true, then re-posts itself 180000 ms later so the cycle continues.
 */
package com.weibo.fm.ui.fragment;

import android.os.Handler;
import android.os.Message;

class CollectRefreshCallback implements Handler.Callback {

    final CollectFragment owner;

    CollectRefreshCallback(CollectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (owner.collectManager.hasCollects()) {
            owner.collectManager.fetchCollects(true);
        }

        // schedule a new one
        owner.refreshTimer.sendMessageDelayed(0, 3 * 60 * 1000);
        // Returning true marks the message handled.
        return true;
    }

}
