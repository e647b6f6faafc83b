/*
 * Touch listener on the timer page's root view that closes the page when a touch lands outside the
 * timer panel's bounds.
 */
package com.weibo.fm.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class TimerTouchListener implements View.OnTouchListener {

    final TimerFragment timerFragment;

    TimerTouchListener(TimerFragment fragment) {
        timerFragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // a touch outside the timer panel closes the page
        if (event.getY() < timerFragment.timerLayout.getY() || event.getY() > timerFragment.timerLayout.getBottom()
                || event.getX() < timerFragment.timerLayout.getX() || event.getX() > timerFragment.timerLayout.getRight()) {
            timerFragment.goBack();
        }
        // Every touch is consumed, whether inside or outside the panel, so none reaches views
        // below the root.
        return true;

    }
}
