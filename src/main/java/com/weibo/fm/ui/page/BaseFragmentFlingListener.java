/*
 * Pops the fragment back stack on a rightward fling, using the same distance test as the activity
 * version.
 */
package com.weibo.fm.ui.page;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BaseFragmentFlingListener extends GestureDetector.SimpleOnGestureListener {
    final BaseFragmentActivity activity;

    BaseFragmentFlingListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean ret = false;
        // Horizontal travel must exceed the threshold and vertical travel must stay below it; with
        // threshold 80, dx 120 and dy 40 pops the stack, while dy 90 does not.
        if (this.activity.isSwipeEnabled() && e2.getX() - e1.getX() > this.activity.swipeThreshold && Math.abs(e2.getY() - e1.getY()) < this.activity.swipeThreshold) {
            this.activity.popBackStack();
            ret = true;
        }
        return ret;
    }
}
