/*
 * Opens a confirmation dialog when an offline playlist's delete icon is tapped. The chain is this
 * listener, then DeleteDialogCallback on confirm, then DeleteTask on a background thread.
 */
package com.weibo.fm.ui.adapter;

import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.util.ResourceUtils;

class DeleteClickListener implements View.OnClickListener {

    final OfflineAlbumHolder holder;

    final SongPlaylist item;

    DeleteClickListener(OfflineAlbumHolder holder, SongPlaylist item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // The dialog takes its context from the adapter that owns the row holder.
        CommonDialog deleteDialog = new CommonDialog(holder.adapter.context, R.layout.view_dialog);

        deleteDialog.setMessage(ResourceUtils.getString(R.string.delete_notice));
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutsideEnabled(true);

        deleteDialog.getCloseImage().setVisibility(View.GONE);
        // The callback gets this listener so the task can reach both the playlist item and the
        // adapter.
        deleteDialog.setActionListener(new DeleteDialogCallback(this, deleteDialog));

        deleteDialog.show();
    }
}
