/*
 * Toggles playback for an album card. If this album is playing and the player is playing, it
 * stops. Otherwise it copies the album's programs into the cached playlist for type 10002 and the
 * album id, and saves them on a new thread through PlayAlbumRunnable. It then sets that playlist
 * at queue position 0 and calls skipToNext.
 */
package com.weibo.fm.ui.holder;

import android.view.View;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class AlbumPlayClickListener implements View.OnClickListener {

    final Album album;
    final AlbumHolder holder;

    AlbumPlayClickListener(AlbumHolder albumHolder, Album album) {
        holder = albumHolder;
        this.album = album;
    }

    public void onClick(View view) {
        if (AppUtils.isPlayingAlbum(album.getItemId()) &&
                WeiboFmApplication.getPlayer().isPlaying()) {
            WeiboFmApplication.getPlayer().notifyStopped();
        } else {
            AlbumProgramHolder programHolder = (AlbumProgramHolder) ContentManager.getInstance().
                    getPlaylist(10002, album.getItemId());
            // The same copied list goes to addSongs and to the save thread.
            List<Song> list = new ArrayList();
            for(Song temp : album.getPrograms()) {
                list.add(temp);
            }
            programHolder.addSongs(list, true);
            new Thread(new PlayAlbumRunnable(this, list)).start();
            WeiboFmApplication.getPlaybackQueue().setPlaylistAt(programHolder, 0);
            WeiboFmApplication.getPlayer().skipToNext();
        }
    }

}
