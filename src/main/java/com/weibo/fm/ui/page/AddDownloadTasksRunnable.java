/*
 * Builds one waiting download task per selected song, saves the album, then queues all tasks in
 * the download manager and starts it.
 */
package com.weibo.fm.ui.page;

import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;

import java.util.ArrayList;
import java.util.List;

class AddDownloadTasksRunnable implements Runnable {
    final AddDownloadActivity activity;

    AddDownloadTasksRunnable(AddDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Song song : this.activity.selectedSongs) {
            // Each task starts in the waiting state and is stamped with the current time as its
            // add time.
            ProgramDownLoadTask task = new ProgramDownLoadTask(song, 0, 0L, DownloadTask.STATE_WAITING);
            task.setAddTime(System.currentTimeMillis());
            tasks.add(task);
        }
        // The album is saved even when no songs are selected or the manager is null, and before
        // any task is queued.
        AlbumDao.getInstance().saveAlbum(this.activity.album);
        // With a null manager the tasks are built but never queued or started.
        if (this.activity.downloadManager != null) {
            this.activity.downloadManager.enqueueAll(tasks);
        }
        if (this.activity.downloadManager != null) {
            this.activity.downloadManager.autoStart();
        }
    }
}
