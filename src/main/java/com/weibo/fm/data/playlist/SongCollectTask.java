/*
 * Background job that mirrors one collect change into CollectTable: collecting saves the manager's
 * whole song list as it stands when the job runs, and uncollecting removes just the given song.
 * CollectManager.setSongCollected queues it after updating the in-memory list.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.data.database.CollectTable;
import com.weibo.fm.data.model.Song;

class SongCollectTask implements Runnable {
    final CollectManager manager;
    final boolean collect;
    final Song song;

    SongCollectTask(CollectManager collectManager, boolean collect, Song song) {
        this.manager = collectManager;
        this.collect = collect;
        this.song = song;
    }

    @Override
    public void run() {
        if (collect) {
            CollectTable.getInstance().saveSongs(manager.songs, true);
        } else {
            CollectTable.getInstance().removeSong(song);
        }
    }
}
