package com.weibo.fm.ui.view;

/**
 * Hears the start and end of a touch.
 */
public interface RelativeTouchListener {
    void onTouchDown();

    void onTouchUp();
}
