/*
 * Background job queued by CollectTaskListener that writes collected albums to the database
 * through the listener's CollectManager.
 */
package com.weibo.fm.data.playlist;

import java.util.ArrayList;

class SaveAlbumsTask implements Runnable {
    final CollectTaskListener listener;
    final ArrayList albums;

    SaveAlbumsTask(CollectTaskListener listener, ArrayList albums) {
        this.listener = listener;
        this.albums = albums;
    }

    @Override
    public void run() {
        listener.manager.saveAlbums(albums);
    }
}
