package com.weibo.fm.ui.view;

/**
 * Called when the Reload button of an EmptyLoadingView is pressed.
 */
public interface EmptyLoadListener {
    /**
     * Called once for each press of Reload.
     */
    void onRetry();
}
