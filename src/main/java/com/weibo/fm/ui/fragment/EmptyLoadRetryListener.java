/*
 * Retry callback for the album page's empty view: each retry calls refresh on the fragment's
 * program holder again.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.ui.view.EmptyLoadListener;

class EmptyLoadRetryListener implements EmptyLoadListener {


    final AlbumDetailFragment fragment;
    
    EmptyLoadRetryListener(AlbumDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onRetry() {
        fragment.programList.refresh();
    }

}
