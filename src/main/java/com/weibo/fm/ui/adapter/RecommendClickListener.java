package com.weibo.fm.ui.adapter;

import android.view.View;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap on a recommended tile: pauses it when it is the one playing, otherwise plays it. An album
 * plays its programs from the first one, which are also saved as the album's playlist; a song
 * plays alone in its album's playlist.
 */
class RecommendClickListener implements View.OnClickListener {
    final Object item;

    RecommendClickListener(RecommendAdapter adapter, Object item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Read once. A tapped item that is current but not playing falls through and is played
        // again below.
        boolean playing = WeiboFmApplication.getPlayer().isPlaying();
        if (item instanceof Album) {
            final Album album = (Album) item;
            if (AppUtils.isPlayingAlbum(album.getItemId()) && playing) {
                WeiboFmApplication.getPlayer().notifyStopped();
                return;
            }
            // A copy, shared with the background save below.
            final List<Song> songs = new ArrayList<Song>(album.getPrograms());
            // The same 10002 and album id are used for the save below.
            SongPlaylist playlist = ContentManager.getInstance().getPlaylist(10002, album.getItemId());
            playlist.addSongs(songs, true);
            // The save runs off the UI thread; playback starts without waiting for it.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ContentManager.getInstance().saveSongs(10002, songs, true, album.getItemId());
                }
            });
            // The queue gets the playlist before the skip, so the skip lands in it.
            WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, 0);
            WeiboFmApplication.getPlayer().skipToNext();
        } else if (item instanceof Song) {
            Song song = (Song) item;
            if (AppUtils.isCurrentSong(song) && playing) {
                WeiboFmApplication.getPlayer().notifyStopped();
                return;
            }
            // This path keys the playlist by the song's program album id and saves nothing.
            SongPlaylist playlist = ContentManager.getInstance().getPlaylist(10002, song.getProgramAlbumId());
            List<Song> songs = new ArrayList<Song>();
            songs.add(song);
            playlist.addSongs(songs, true);
            WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, 0);
            WeiboFmApplication.getPlayer().skipToNext();
        }
    }
}
