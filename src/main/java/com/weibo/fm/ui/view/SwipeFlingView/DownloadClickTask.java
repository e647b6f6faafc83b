/*
 * Handles a tap on a program card's download button; PlayCardView posts it to BackgroundExecutor.
 * It reads the song's task state and branches. A song unknown to the download manager is queued, a
 * loading task is paused, and a waiting, paused or failed task is restarted when the network
 * allows it. Icon changes and network warnings go back to the card as int codes on its handler,
 * where DownloadStateHandler reads them. Confirmation toasts go through ToastUtils.showOnUiThread.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

class DownloadClickTask implements Runnable {
	final PlayCardView playCard;
    final DownloadManager downloadManager;

    DownloadClickTask(PlayCardView playCard, DownloadManager downloadManager) {
        this.playCard = playCard;
        this.downloadManager = downloadManager;
    }

    @Override
    public void run() {
        int state = DownloadManager.getInstance().getTaskState(playCard.song);
        if (!DownloadManager.getInstance().containsSong(playCard.song)) {
            if (!NetworkUtils.isConnected()) {
                playCard.handler.sendMessage(DownloadStateHandler.NETWORK_ERROR);
            } else if (NetworkUtils.isMobileConnected() && !NetworkUtils.isWifiConnected() && !AppPrefs.isNetManage()) {
                playCard.handler.sendMessage(DownloadStateHandler.NETWORK_NOTIFICATION);
            } else if (NetworkUtils.isMobileConnected() && AppPrefs.isNetManage()) {
                playCard.handler.sendMessage(DownloadStateHandler.USE_MOBILE_GPRS);
            }
            // The album record is saved before the task is queued, and the task starts in the
            // waiting state with its add time set to now.
            Album album = new Album();
            album.setItemId(playCard.song.getProgramAlbumId());
            album.setItemName(playCard.song.getProgramAlbumName());
            AlbumDao.getInstance().saveAlbum(album);
            ProgramDownLoadTask task = new ProgramDownLoadTask(playCard.song, 0, 0L, DownloadTask.STATE_WAITING);
            task.setAddTime(System.currentTimeMillis());
            downloadManager.enqueue(task);
            ToastUtils.showOnUiThread(ResourceUtils.getString(R.string.player_add_download));
            playCard.handler.sendMessage(DownloadStateHandler.DOWNLOAD_WAITING);
        } else if (state == DownloadTask.STATE_LOADING) {
            downloadManager.pauseCurrent();
            ToastUtils.showOnUiThread(ResourceUtils.getString(R.string.player_pause_download));
            playCard.handler.sendMessage(DownloadStateHandler.DOWNLOAD_PAUSE);
        } else if (state == DownloadTask.STATE_WAITING || state == DownloadTask.STATE_PAUSE || state == DownloadTask.STATE_ERROR) {
            ToastUtils.showOnUiThread(ResourceUtils.getString(R.string.player_reset_download));
            // The restart is skipped with no network, or on mobile-only data while the network
            // preference is off. A mobile connection with the preference on warns but proceeds.
            if (!NetworkUtils.isConnected()) {
                playCard.handler.sendMessage(DownloadStateHandler.NETWORK_ERROR);
            } else if (NetworkUtils.isMobileConnected() && !NetworkUtils.isWifiConnected() && !AppPrefs.isNetManage()) {
                playCard.handler.sendMessage(DownloadStateHandler.NETWORK_NOTIFICATION);
            } else {
                if (NetworkUtils.isMobileConnected() && AppPrefs.isNetManage()) {
                    playCard.handler.sendMessage(DownloadStateHandler.USE_MOBILE_GPRS);
                }
                // The stored task is looked up by the song's item id and handed back to the
                // manager.
                ProgramDownLoadTask task = ProgramDownloadDao.getInstance().getTask(playCard.song.getItemId());
                downloadManager.startTask(task);
                playCard.handler.sendMessage(DownloadStateHandler.DOWNLOAD_START);
            }
        }
    }
}
