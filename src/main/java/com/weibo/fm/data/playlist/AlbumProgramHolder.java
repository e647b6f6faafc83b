/*
 * Playlist of the programs in one album, fetched from the server page by page. refresh decides
 * whether to load: the sentinel cursors -1000 and -1001, no network, and exhausted pages all end
 * by passing null to the AlbumCallback, otherwise a request for the page given by getState() is
 * scheduled. onTaskFinished caches the album and hands it to the callback, replaces the song list
 * on the first page or appends to it on later ones, then increments state and posts a success
 * event. Events are keyed by the album id kept in cursor.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.event.AlbumProgramHolderEvent;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.ProgramList;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.AlbumProgramListRequest;
import com.weibo.fm.task.ExecutorType;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 专辑节目
 */
public class AlbumProgramHolder extends SongPlaylist implements TaskFinishListener, Serializable {
    /**
     * Created only by the album-id constructor; the no-argument constructor leaves it null.
     */
    private AlbumProgramListRequest request;
    /**
     * Optional; every branch that ends a load without an album reports null to it.
     */
    private AlbumCallback callback;

    public AlbumProgramHolder() {

    }

    /**
     * The album id becomes the cursor; if the album is already in AlbumCache, its category id is
     * added to the request.
     */
    public AlbumProgramHolder(long albumId) {
        this.cursor = albumId;
        channelId = 10002;
        request = new AlbumProgramListRequest(cursor);
        Album album = AlbumCache.getInstance().getAlbumById(cursor);
        if (album != null) {
            request.setCategoryId(album.getCategoryId());
        }
    }

    @Override
    public void refresh() {
        // These two cursor values never reach the network; the callback simply gets null.
        if (cursor == -1000L) {
            if (callback != null) {
                callback.onAlbumLoaded(null);
            }
        } else if (cursor == -1001L) {
            if (callback != null) {
                callback.onAlbumLoaded(null);
            }
        } else if (!NetworkUtils.isConnected()) {
            EventBus.getDefault().post(
                    new AlbumProgramHolderEvent(cursor, HolderEvent.State_Load_Failed,
                            HolderEvent.ERROR_NO_NET));
            if (callback != null) {
                callback.onAlbumLoaded(null);
            }
        } else if (getState() == 1 || hasMore) {
            EventBus.getDefault().post(
                    new AlbumProgramHolderEvent(cursor, HolderEvent.State_Loading, null));
            // The page number comes from getState(); state is incremented after each successful
            // reply.
            request.setPage(getState());
            ApiTask task = new ApiTask(request, new JsonParser(ProgramList.class));
            task.setTaskFinishListener(this);
            // Delayed 200 ms on the HIGH_IO executor; the reply returns through onTaskFinished.
            TaskScheduler.getInstance().schedule(task, 200, TimeUnit.MILLISECONDS,
                    ExecutorType.HIGH_IO, "delay_threadpool");
        } else {
            if (callback != null) {
                callback.onAlbumLoaded(null);
            }
        }
    }

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onTaskFinished(TaskResult result) {
        if (result.getCode() == 0) {
            ProgramList programList = (ProgramList) result.getContent();
            if (programList != null) {
                // A reply without an album still updates the songs but leaves the callback
                // uncalled.
                if (programList.getAlbum() != null) {
                    AlbumCache.getInstance().cacheAlbum(programList.getAlbum());
                    if (callback != null) {
                        callback.onAlbumLoaded(programList.getAlbum());
                    }
                }
                hasMore = programList.hasNextPage();
                // On the first page the list is replaced by the reply's items and requestSongs
                // gets true; later pages are appended and it gets false.
                if (state == 1) {
                    songs = programList.getItems();
                    requestSongs(true);
                } else {
                    appendSongs(programList.getItems());
                    requestSongs(false);
                }

                // Advances to the next page only after a parsed reply, so failures retry the same
                // page.
                state++;
                EventBus.getDefault().post(
                        new AlbumProgramHolderEvent(cursor, HolderEvent.State_Load_Success, null));
            } else {
                // A missing body is reported as ERROR_SERVICE, unlike the offline case in refresh,
                // which uses ERROR_NO_NET.
                if (callback != null) {
                    callback.onAlbumLoaded(null);
                }
                EventBus.getDefault().post(
                        new AlbumProgramHolderEvent(cursor, HolderEvent.State_Load_Failed,
                                HolderEvent.ERROR_SERVICE));
            }
        } else {
            if (callback != null) {
                callback.onAlbumLoaded(null);
            }
            EventBus.getDefault().post(
                    new AlbumProgramHolderEvent(cursor, HolderEvent.State_Load_Failed,
                            HolderEvent.ERROR_SERVICE));
        }
    }
}
