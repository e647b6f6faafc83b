/*
 * Calls captureLayout before each draw and returns true so drawing goes on; captureLayout does its
 * work only once.
 */
package com.weibo.fm.ui.fragment;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PlayerFragment fragment;

    PreDrawListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {

        fragment.captureLayout();

        return true;
    }
}
