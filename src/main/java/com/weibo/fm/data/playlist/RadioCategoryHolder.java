/*
 * Playlist of radio programs in one category, loaded a page at a time. refresh skips the four
 * cursors -4000 to -4003 and otherwise posts a loading event and runs a request for the page from
 * getState(). onTaskFinished clears and refills the song list on the first page or appends on
 * later ones, increments state and caches the songs in SongCache2. addSongs also writes three of
 * those special lists to SongCache slots 0, 1 and 2.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.cache.SongCache;
import com.weibo.fm.data.cache2.SongCache2;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.event.RadioCategoryHolderEvent;
import com.weibo.fm.data.model.RadioList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.model.SongList;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.CategoryProgramListRequest;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 分类下电台列表
 */
public class RadioCategoryHolder extends SongPlaylist implements TaskFinishListener {
    private CategoryProgramListRequest request;

    public RadioCategoryHolder(long categoryId) {
        this.cursor = categoryId;
        channelId = 10001;
        request = new CategoryProgramListRequest(cursor);
    }

    @Override
    public void refresh() {
        // These cursors never request from the network and post no event.
        if (cursor == -4000L) {
            return;
        }
        if (cursor == -4001L) {
            return;
        }
        if (cursor == -4002L) {
            return;
        }
        if (cursor == -4003L) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            EventBus.getDefault().post(
                    new RadioCategoryHolderEvent(cursor, HolderEvent.State_Load_Failed,
                      HolderEvent.ERROR_NO_NET));
        } else {
            EventBus.getDefault().post(
                    new RadioCategoryHolderEvent(cursor, HolderEvent.State_Loading, null));
            // The page number comes from getState(); there is no hasMore check or delay, so the
            // request runs immediately on every call.
            request.setPage(getState());
            ApiTask task = new ApiTask(request, new JsonParser(RadioList.class));
            task.setTaskFinishListener(this);
            TaskScheduler.getInstance().execute(task);
        }
    }

    @Override
    public void addSongs(List<Song> songs, boolean refresh) {
        super.addSongs(songs, refresh);
        if (cursor == -4002L) {
            if (refresh) {
                SongCache.clear(0);
            }
            SongCache.saveSong(new SongList(songs), 0);
        } else if (cursor == -4000L) {
            if (refresh) {
                SongCache.clear(1);
            }
            SongCache.saveSong(new SongList(songs), 1);
        } else if (cursor == -4003L) {
            if (refresh) {
                SongCache.clear(2);
            }
            SongCache.saveSong(new SongList(songs), 2);
        }
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        if (result.getCode() == 0) {
            RadioList programList = (RadioList) result.getContent();
            if (programList != null) {
                // On the first page the existing list is cleared before appending, so a refresh
                // from page 1 replaces the old content.
                if (state == 1) {
                    songs.clear();
                    appendSongs(programList.getItems());
                    requestSongs(true);
                } else {
                    appendSongs(programList.getItems());
                    requestSongs(false);
                }
                EventBus.getDefault().post(
                        new RadioCategoryHolderEvent(cursor, HolderEvent.State_Load_Success, null));
                // state advances only on a parsed reply, so a failure retries the same page.
                state++;
                // 缓存到Cache
                SongCache2.getInstance().cacheSongs(songs);
            } else {
                // A null body and a non-zero code both report ERROR_SERVICE.
                EventBus.getDefault().post(
                        new RadioCategoryHolderEvent(cursor, HolderEvent.State_Load_Failed,
                                HolderEvent.ERROR_SERVICE));
            }
        } else {
            EventBus.getDefault().post(
                    new RadioCategoryHolderEvent(cursor, HolderEvent.State_Load_Failed,
                            HolderEvent.ERROR_SERVICE));
        }
    }
}
