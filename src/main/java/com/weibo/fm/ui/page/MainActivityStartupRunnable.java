/*
 * Deferred task that has the shared rating manager decide whether to show its rating prompt over
 * the main activity.
 */
package com.weibo.fm.ui.page;

import com.weibo.fm.actions.RatingManager;

class MainActivityStartupRunnable implements Runnable {
    final MainActivity activity;

    MainActivityStartupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RatingManager manager = RatingManager.getInstance();
        manager.checkAndShowRating(this.activity);
    }
}
