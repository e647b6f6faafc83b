/*
 * Plays or stops one song when its card is tapped. If it is the current song and the player is
 * playing, playback stops. Otherwise only this song is added to the cached playlist for type 10002
 * and its program album id, that playlist is set at queue position 0, and skipToNext is called.
 */
package com.weibo.fm.ui.holder;

import android.view.View;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class SongClickListener implements View.OnClickListener {

    final SongHolder holder;
    final Song       song;

    SongClickListener(SongHolder songHolder, Song song) {
        holder = songHolder;
        this.song = song;
    }

    public void onClick(View view) {
        if (AppUtils.isCurrentSong(song) && WeiboFmApplication.getPlayer().isPlaying()) {
            WeiboFmApplication.getPlayer().notifyStopped();
        } else {
            SongPlaylist playlist = ContentManager.getInstance().getPlaylist(
                    10002, this.song.getProgramAlbumId());
            List<Song> list = new ArrayList<Song>();
            list.add(song);
            playlist.addSongs(list, true);
            WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, 0);
            WeiboFmApplication.getPlayer().skipToNext();
        }
    }

}
