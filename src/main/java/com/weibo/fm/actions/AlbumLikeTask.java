/*
 * Persists an album's liked state off the caller's thread. It first marks the album collected or
 * not in CollectManager, then saves it through AlbumDao.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.playlist.CollectManager;

final class AlbumLikeTask implements Runnable {
	final Album album;
	final boolean liked;
	AlbumLikeTask(Album album, boolean liked) {
		this.album = album;
		this.liked = liked;
	}
	@Override
	public void run() {
		CollectManager.getInstance().setAlbumCollected(album, liked);
		AlbumDao.getInstance().saveAlbum(album);
	}
}
