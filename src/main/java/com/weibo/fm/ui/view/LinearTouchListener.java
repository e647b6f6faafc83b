package com.weibo.fm.ui.view;

/**
 * Hears the start and end of a touch.
 */
public interface LinearTouchListener {
    void onTouchDown();

    void onTouchUp();
}
