package com.weibo.fm.ui.view;

import android.view.View;

/**
 * Slide events of a SlidingUpPanelLayout's panel: progress while it moves (0 collapsed, 1
 * expanded), start when it comes to rest collapsed, end when it comes to rest expanded.
 */
public interface SwipeCallback {

    void onSwipeStart(View view);

    /**
     * 0 collapsed to 1 expanded. A canceled slide may leave progress with no start or end after
     * it.
     */
    void onSwipeProgress(View view, float progress);

    void onSwipeEnd(View view);

    void onSwipeLeft(View view);

    void onSwipeRight(View view);
}
