/*
 * Pages through the album list of one category. loadNextPage posts a loading event and schedules
 * an API request for the current page after a 200 ms delay. onTaskFinished, called back by that
 * task, merges the returned albums, advances the page and posts success or failure on the
 * EventBus. Albums are kept in memory without duplicates and mirrored into AlbumCache, and each
 * successful page is also written to the database on a background thread through AlbumSaveTask.
 * Every event carries the category id so listeners can tell holders apart.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.event.AlbumCategoryHolderEvent;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.AlbumList;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.CategoryAlbumListRequest;
import com.weibo.fm.task.ExecutorType;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 分类下节目列表
 */
public class AlbumCategoryHolder implements TaskFinishListener {
    /**
     * Next page to request; starts at 1 and grows by one after each successful response, so a
     * value of 1 also means no page has loaded yet.
     */
    private int page = 1;
    /**
     * Copied from the server's next-page flag; it is false before any response, which is why page
     * 1 is requested without checking it.
     */
    private boolean hasNextPage;

    private ArrayList<Album> albums = new ArrayList<Album>();

    private long categoryId;
    /**
     * One request object is reused for every page; only its page number is changed before each
     * call.
     */
    private CategoryAlbumListRequest request;

    public AlbumCategoryHolder(long categoryId) {
        this.categoryId = categoryId;
        request = new CategoryAlbumListRequest(categoryId);
    }

    /**
     * Skips null and albums already present by equals, so a repeated page adds no duplicates; each
     * new album is also put into AlbumCache.
     */
    private void addAlbum(Album album) {
        if (album != null && !albums.contains(album)) {
            albums.add(album);
            AlbumCache.getInstance().cacheAlbum(album);
        }
    }

    private void addAlbums(ArrayList<Album> albums) {
        if (CollectionUtils.isNotEmpty(albums)) {
            for (Album album : albums) {
                addAlbum(album);
            }
        }
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public int getPage() {
        return page;
    }

    public void loadNextPage() {
        if (!NetworkUtils.isConnected()) {
            EventBus.getDefault().post(
                    new AlbumCategoryHolderEvent(categoryId,
                            HolderEvent.State_Load_Failed, HolderEvent.ERROR_NO_NET));
            return;
        }

        if (getPage() != 1 && !hasNextPage) {
            // 客户端也多做了一道验证，不需要请求时就不请求
            return;
        }

        EventBus.getDefault().post(new AlbumCategoryHolderEvent(categoryId, HolderEvent.State_Loading, null));

        // page only advances in onTaskFinished, so until a reply arrives repeated calls ask for
        // the same page number.
        request.setPage(getPage());
        ApiTask task = new ApiTask(request, new JsonParser(AlbumList.class));
        task.setTaskFinishListener(this);
        // Runs on the HIGH_IO executor after 200 ms; the result comes back through onTaskFinished
        // on this holder.
        TaskScheduler.getInstance().schedule(task, 200, TimeUnit.MILLISECONDS,
                ExecutorType.HIGH_IO, "delay_threadpool");
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        // Code 0 means success; a null body or any other code is reported with ERROR_NO_NET, the
        // same error posted when offline.
        if (result.getCode() == 0) {
            AlbumList albumList = (AlbumList) result.getContent();
            if (albumList != null) {
                hasNextPage = albumList.isNext_page();
                addAlbums(albumList.getItems());
                // The page advances only here, after a parsed reply, so a failed request is
                // retried for the same page on the next call.
                page = page + 1;
                EventBus.getDefault().post(
                        new AlbumCategoryHolderEvent(categoryId, HolderEvent.State_Load_Success, null));
                // 缓存到Database
                BackgroundExecutor.getInstance().execute(new AlbumSaveTask(this, albumList));
            } else {
                EventBus.getDefault().post(
                        new AlbumCategoryHolderEvent(categoryId, HolderEvent.State_Load_Failed,
                                HolderEvent.ERROR_NO_NET));
            }
        } else {
            EventBus.getDefault().post(
                    new AlbumCategoryHolderEvent(categoryId, HolderEvent.State_Load_Failed,
                            HolderEvent.ERROR_NO_NET));
        }
    }
}
