/*
 * Background job that stores the albums of one fetched page through AlbumDao; HotAlbumTaskListener
 * hands it to the BackgroundExecutor.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.model.AlbumList;

class SaveAlbumsTask implements Runnable {
	final HotAlbumTaskListener outerListener;
	final AlbumList albumList;

	SaveAlbumsTask(HotAlbumTaskListener listener, AlbumList albums) {
		outerListener = listener;
		albumList = albums;
	}

	public void run() {
		AlbumDao.getInstance().saveAlbums(albumList.getItems());
	}
}
