/*
 * Retry hook for the hot-album empty view: a retry tap runs the owning fragment's album load
 * again.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.ui.view.EmptyLoadListener;

class AlbumLoadMoreListener implements EmptyLoadListener {
	final MoreHotAlbumFragment fragment;

	AlbumLoadMoreListener(MoreHotAlbumFragment moreHotAlbumFragment) {
		fragment = moreHotAlbumFragment;
	}

	public void onRetry() {
		fragment.loadAlbums();
	}
}
