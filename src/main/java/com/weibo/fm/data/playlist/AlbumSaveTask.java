/*
 * Background job run by AlbumCategoryHolder on BackgroundExecutor that writes the albums of one
 * fetched category page to the database through AlbumDao.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.model.AlbumList;

class AlbumSaveTask implements Runnable {
    final AlbumCategoryHolder holder;
    final AlbumList list;

    AlbumSaveTask(AlbumCategoryHolder holder, AlbumList albumList) {
        this.holder = holder;
        list = albumList;
    }

    @Override
    public void run() {
        AlbumDao.getInstance().saveAlbums(list.getItems());
    }
}
