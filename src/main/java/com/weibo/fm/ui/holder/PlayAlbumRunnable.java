/*
 * Saves the song list through ContentManager under type 10002 and the owning listener's album id.
 * It runs on the separate thread that AlbumPlayClickListener starts.
 */
package com.weibo.fm.ui.holder;

import com.weibo.fm.actions.ContentManager;

import java.util.List;

class PlayAlbumRunnable implements Runnable {

    final AlbumPlayClickListener owner;
    final List songs;

    PlayAlbumRunnable(AlbumPlayClickListener albumPlayer, List list) {
        owner = albumPlayer;
        songs=list;
    }

    public void run() {
        ContentManager.getInstance().saveSongs
                (10002,
                        songs, true, owner.album.getItemId());
    }

}
