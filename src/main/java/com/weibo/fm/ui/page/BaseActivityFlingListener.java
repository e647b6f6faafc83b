/*
 * Closes its activity on a rightward fling, but only when swiping is enabled and the fling is
 * mostly horizontal.
 */
package com.weibo.fm.ui.page;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BaseActivityFlingListener extends GestureDetector.SimpleOnGestureListener {
    final BaseActivity activity;

    BaseActivityFlingListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean ret = false;
        // Example with threshold 100: a fling from (10,50) to (150,80) has dx 140 > 100 and |dy|
        // 30 < 100, so it exits and consumes the event; leftward flings have negative dx and are
        // ignored.
        if (this.activity.swipeEnabled && e2.getX() - e1.getX() > this.activity.swipeThreshold && Math.abs(e2.getY() - e1.getY()) < this.activity.swipeThreshold) {
            this.activity.exit();
            ret = true;
        }
        return ret;
    }
}
