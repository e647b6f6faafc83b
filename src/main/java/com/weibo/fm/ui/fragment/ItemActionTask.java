/*
 * Carries out a tap on a list row outside edit mode, on the BackgroundExecutor, and acts by the
 * task's current state. A loading task is paused, and a waiting, paused or failed one is restarted
 * if the network and the mobile-data preference allow it. A completed task is played from the
 * downloads playlist. UI changes go back to the fragment as message codes through its uiHandler,
 * sent after refreshTaskStates has recomputed the flags.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.data.model.DownloadTask;

class ItemActionTask implements Runnable {
    final DownloadFragment fragment;
    final ProgramDownLoadTask task;
    /**
     * The list position of the tapped row, which is also used as the playlist index when playing.
     */
    final int position;

    ItemActionTask(DownloadFragment fragment, ProgramDownLoadTask task, int position) {
        this.fragment = fragment;
        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        if (task == null) {
            return;
        }

        if (task.getState() == DownloadTask.STATE_LOADING
                && fragment.downloadManager != null) {

            fragment.downloadManager.pauseCurrent();
            fragment.refreshTaskStates();

            ToastUtils.showMessage(ResourceUtils.getString(R.string.download_fragment_pause));

            fragment.uiHandler.sendMessage(DownloadFragment.MSG_INDIVIDUAL_PAUSE);

        } else if ((task.getState() == DownloadTask.STATE_WAITING
                || task.getState() == DownloadTask.STATE_PAUSE
                || task.getState() == DownloadTask.STATE_ERROR) &&
                fragment.downloadManager != null) {

            ToastUtils.showMessage(ResourceUtils.getString(R.string.download_fragment_reset));

            // The checks run in order: no connection at all, then mobile data only without the
            // net-manage preference. Each of these just sends a message and starts nothing.
            if (!NetworkUtils.isConnected()) {
                fragment.uiHandler.sendMessage(DownloadFragment.MSG_NO_NETWORK);
            } else if (NetworkUtils.isMobileConnected()
                    && !NetworkUtils.isWifiConnected()
                    && !AppPrefs.isNetManage()) {
                fragment.uiHandler.sendMessage(DownloadFragment.MSG_DOWNLOAD_NET_NOTIFICATION);
            } else {
                // On mobile data with the preference on, the download still starts, but a data-use
                // notice is sent first.
                if (NetworkUtils.isMobileConnected() && AppPrefs.isNetManage()) {
                    fragment.uiHandler.sendMessage(DownloadFragment.MSG_USE_GPRS);
                }

                fragment.downloadManager.startTask(task);
                fragment.refreshTaskStates();
                fragment.uiHandler.sendMessage(DownloadFragment.MSG_INDIVIDUAL_START);
            }
        } else if (task.getState() == DownloadTask.STATE_COMPLETE) {
            SongPlaylist playlist = ContentManager.getInstance()
                    .getPlaylist(1004, -2000L);
            // The row position serves as the index into the downloads playlist, and then
            // skipToNext is called on the player.
            WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, position);
            WeiboFmApplication.getPlayer().skipToNext();
            ToastUtils.showToast(ResourceUtils.getString(R.string.download_fragment_play));
        }
    }
}
