/*
 * Holds what is playing: a SongPlaylist, an index into its songs, and the song at that index. The
 * constructor restores the last list and index from AppPrefs through ContentManager. nextSong,
 * previousSong and setPlaylistAt move the index and call updateCurrentSong, which wraps it around
 * the list, resolves currentSong, asks the list to refresh when the last song is reached and more
 * exist, and posts PlaySongChangedEvent. setIndex and setPlaylist only store values without
 * re-reading the song.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.data.event.PlaySongChangedEvent;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

/**
 * 当前播放的歌单
 */
public class PlaybackQueue {
    private SongPlaylist playlist;
    private Song currentSong;
    /**
     * Stays -1 until it is restored or set; -1 and any other negative value wrap to the last song
     * in updateCurrentSong.
     */
    private int index = -1;

    public PlaybackQueue() {
        if (playlist == null) {
            playlist = loadSavedPlaylist();
            updateCurrentSong();
        }
    }

    private SongPlaylist loadSavedPlaylist() {
        SongPlaylist pl = null;
        int holderType = AppPrefs.getHolderType();
        long holderId = AppPrefs.getHolderId();
        int initIndex =AppPrefs.getHolderPlayIndex();
        // Restores only when both the type and the id were saved, not -1; otherwise the queue
        // starts with no playlist.
        if (holderType != -1 && holderId != -1L) {
            pl = ContentManager.getInstance().getPlaylist(holderType, holderId);
            index = initIndex;
            pl.appendSongs(ContentManager.getInstance().getSongs(holderType, holderId));
        }
        return pl;
    }

    private synchronized void updateCurrentSong() {
        if (playlist == null || playlist.getSongs().size() == 0) {
            return;
        }
        // Wraps both ways but not modulo: with 5 songs, index 5 or 9 becomes 0 and index -1 or -3
        // becomes 4.
        if (index >= playlist.getSongs().size()) {
            index = 0;
        }
        if (index < 0) {
            index = playlist.getSongs().size() - 1;
        }
        currentSong = playlist.getSongs().get(index);
        // Reaching the last song triggers loading the next page, but only if the list says more
        // exist.
        if (index == playlist.getSongs().size() - 1) {
            if (playlist.hasMore) {
                playlist.refresh();
            }
        }
        EventBus.getDefault().post(new PlaySongChangedEvent());
    }

    public SongPlaylist getPlaylist() {
        return playlist;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean setPlaylist(SongPlaylist playlist) {
        if (playlist == null) {
            return false;
        } else {
            this.playlist = playlist;
            return true;
        }
    }

    public boolean setPlaylistAt(SongPlaylist playlist, int pos) {
        if (setPlaylist(playlist)) {
            index = pos;
            updateCurrentSong();
            return true;
        } else {
            return false;
        }
    }

    public Song previousSong() {
        index = index - 1;
        updateCurrentSong();
        return getCurrentSong();
    }

    public Song nextSong() {
        index = index + 1;
        updateCurrentSong();
        return getCurrentSong();
    }

    public Song getCurrentSong() {
        // Resolved lazily on first access; stays null while the playlist is missing or empty.
        if (currentSong == null) {
            updateCurrentSong();
        }
        return currentSong;
    }

    public int getIndex() {
        return index;
    }

}
