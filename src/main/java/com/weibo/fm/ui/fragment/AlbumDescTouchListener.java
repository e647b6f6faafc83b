/*
 * Touch listener for the album description layout that closes the page on any touch and consumes
 * the event.
 */
package com.weibo.fm.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class AlbumDescTouchListener implements View.OnTouchListener {

    final AlbumDescFragment albumDescFragment;

    AlbumDescTouchListener(AlbumDescFragment fragment) {
        albumDescFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        albumDescFragment.goBack();
        // Returning true consumes the touch, so views under the layout never receive it.
        return true;

    }
}
