package com.weibo.fm.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the timer page when a touch lands outside timerLayout's bounds.
 */
class TimerTouchListener implements View.OnTouchListener {

    final TimerFragment timerFragment;

    TimerTouchListener(TimerFragment timerfragment) {
        timerFragment = timerfragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // a touch outside the timer panel closes the page
        if (motionevent.getY() < timerFragment.timerLayout.getY() || motionevent.getY() > timerFragment.timerLayout.getBottom()
                || motionevent.getX() < timerFragment.timerLayout.getX() || motionevent.getX() > timerFragment.timerLayout.getRight()) {
            timerFragment.goBack();
        }
        // Returns true to consume every touch, so views underneath never receive it.
        return true;

    }
}
