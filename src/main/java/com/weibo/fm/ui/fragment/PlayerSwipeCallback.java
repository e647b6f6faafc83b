/*
 * Forwards drag progress from the swipe view to PlayerFragment.setExpandProgress and shows the
 * fragment's close bar when a swipe ends; swipe start and left or right swipes do nothing.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;

import com.weibo.fm.ui.view.SwipeCallback;

class PlayerSwipeCallback implements SwipeCallback {
    final PlayerFragment fragment;

    PlayerSwipeCallback(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeStart(View view) {

    }

    @Override
    public void onSwipeProgress(View view, final float progress) {

        fragment.setExpandProgress(progress);
    }

    @Override
    public void onSwipeEnd(View view) {
        fragment.closeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwipeLeft(View view) {

    }

    @Override
    public void onSwipeRight(View view) {

    }

}
