package com.weibo.fm.ui.adapter;

import android.os.Handler;
import android.os.Looper;

import com.weibo.fm.data.model.Song;
import com.weibo.fm.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the playlist's songs by item id together with its cursor, then tells the list owner.
 */
class DeleteTask implements Runnable {

    final DeleteDialogCallback callback;

    DeleteTask(DeleteDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        List<Song> songs = callback.parent.item.getSongs();
        List<Long> ids = new ArrayList<>();
        // Collects every song's id, e.g. three songs give a list of three ids.
        for (Song e : songs) {
            ids.add(e.getItemId());
        }
        DownloadManager.getInstance().deleteByIds(ids, callback.parent.item.getCursor());
        // The list owner is told on the main thread, which reloads the list and shows the toast.
        final OfflineAdapter adapter = callback.parent.holder.adapter;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.listener.onDataChanged();
            }
        });
    }
}
