/*
 * Handles the reply to the collection fetch. On success it merges collected albums and songs into
 * CollectManager, puts them in the memory caches, queues database saves on BackgroundExecutor and
 * posts a success event. On failure it posts an ERROR_SERVICE event unless the fetch was silent.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.cache2.SongCache2;
import com.weibo.fm.data.event.CollectEvent;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.CollectModel;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 收藏的任务完成后回调
 */
class CollectTaskListener implements TaskFinishListener {
    final CollectManager manager;
    final boolean silent;

    CollectTaskListener(CollectManager manager, boolean silent) {
        this.manager = manager;
        this.silent = silent;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        // Success needs code 0 and a CollectModel body; anything else counts as failure.
        if (result.getCode() == 0 && result.getContent() != null
                && result.getContent() instanceof CollectModel) {
            CollectModel collectModel = (CollectModel) result.getContent();
            if (collectModel != null) {
                ArrayList<Album> albums = collectModel.getAlbums();
                ArrayList<Song> radios = collectModel.getRadios();
                // Each non-empty list is merged, cached and saved on its own, so a reply with only
                // songs leaves the albums untouched.
                if (CollectionUtils.isNotEmpty(albums)) {
                    manager.addAlbums(albums);
                    AlbumCache.getInstance().cacheAlbums(albums);
                    // 缓存到Database
                    BackgroundExecutor.getInstance().execute(new SaveAlbumsTask(this, albums));
                }
                if (CollectionUtils.isNotEmpty(radios)) {
                    manager.addSongs(radios);
                    SongCache2.getInstance().cacheSongs(radios);
                    // 缓存到Database
                    BackgroundExecutor.getInstance().execute(new SaveRadiosTask(this, radios));
                }
            }
            // Success is posted even when both lists come back empty.
            EventBus.getDefault().post(
                    new CollectEvent(CollectEvent.DEFAULT_ID, HolderEvent.State_Load_Success, null));
        } else {
            // A silent fetch hides server failures but not the offline event posted by
            // CollectManager.
            if (!silent) {
                EventBus.getDefault().post(
                        new CollectEvent(CollectEvent.DEFAULT_ID, HolderEvent.State_Load_Failed,
                                HolderEvent.ERROR_SERVICE));
            }
        }
    }
}
