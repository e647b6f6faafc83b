/*
 * User-edited song list that keeps the playback queue in step with its edits. Each mutator first
 * changes songs; then, if the queue is playing a CustomPlaylist with the same cursor, it
 * re-installs this list in the queue and shifts the queue index so the current song keeps its
 * place. When an edit leaves the list empty, the queue instead gets a ChannelPlaylist holding only
 * the song the player reports from peekQueueSong. refresh does nothing, so content changes only
 * through these methods and the inherited add methods.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 普通列表
 */
public class CustomPlaylist extends SongPlaylist {
    /**
     * The playlist id is stored as cursor, which the queue-sync checks compare against the queue's
     * playlist.
     */
    public CustomPlaylist(long playlistId) {
        this.cursor = playlistId;
        this.channelId = 1004;
    }

    @Override
    public void refresh() {

    }

    /**
     * Removes every song whose id is in songIds and returns the index to give the queue. If the
     * playing song is among them, the target becomes the first surviving song after it in the old
     * order, or the new first song if none follows, and target index minus one is returned so a
     * following nextSong lands on it. Otherwise the playing song's new index is returned, or -1 if
     * it is not in the list. Example: A,B,C,D playing B, removing B and C gives target D, list
     * A,D, and return 0.
     */
    private int removeSongsAndFindIndex(List<Long> songIds, long removedSongId) {
        boolean contains = songIds.contains(removedSongId);
        if (contains) {
            // Old size, used to tell whether any song follows the removed run.
            int currentIndex = songs.size();
            if (CollectionUtils.isNotEmpty(songs)) {
                // Snapshot of the old order, because songs shrinks during the loop and the target
                // is looked up by old position.
                CopyOnWriteArrayList<Song> tempSongs = new CopyOnWriteArrayList<Song>();
                tempSongs.addAll(songs);
                int nextSongIndex = 0;
                // 歌曲在删除前列表中的位置
                int position = 0;
                // After a removal, i-- keeps i on the song that slid into the freed slot, while
                // position keeps counting old positions.
                for (int i = 0; i < songs.size(); i++) {
                    Song needCheckSong = songs.get(i);
                    long itemId = needCheckSong.getItemId();
                    for (int j = 0; j < songIds.size(); j++) {
                        if (itemId == songIds.get(j)) {
                            songs.remove(needCheckSong);
                            i--;
                            if (itemId == removedSongId) {
                                nextSongIndex = position;
                            }
                            // 紧随其后被删除的歌曲也跳过
                            if (position == nextSongIndex + 1) {
                                nextSongIndex = position;
                            }
                        }
                    }
                    position++;
                }
                // Example with four songs: a run ending at old position 2 makes old position 3 the
                // target, while a run ending at position 3 has no successor.
                if (nextSongIndex < currentIndex - 1) {
                    removedSongId = tempSongs.get(nextSongIndex + 1).getItemId();
                } else {
                    // 如果找不到下一首 直接设置成删除后的首歌曲
                    if (CollectionUtils.isNotEmpty(songs)) {
                        removedSongId = songs.get(0).getItemId();
                    }
                }
            }
        } else {
            if (CollectionUtils.isNotEmpty(songs)) {
                for (int i = 0; i < songs.size(); i++) {
                    Song needCheckSong = songs.get(i);
                    long itemId = needCheckSong.getItemId();
                    for (int j = 0; j < songIds.size(); j++) {
                        if (itemId == songIds.get(j)) {
                            i--;
                            songs.remove(needCheckSong);
                        }
                    }
                }
            }
        }

        // Looks up the target id in the shrunken list; stays -1 if it is absent.
        int index = -1;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getItemId() == removedSongId) {
                index = i;
                break;
            }
        }
        // 当前歌曲被删除时返回目标位置的前一位
        if (!contains) {
            return index;
        }
        return index - 1;
    }

    // 删除单曲，返回其原位置，找不到时返回-1
    private int removeSongById(long removedSongId) {
        int index = -1;

        if (CollectionUtils.isNotEmpty(songs)) {
            for (int i = 0; i < songs.size(); i++) {
                Song needCheckSong = songs.get(i);
                if (needCheckSong != null && needCheckSong.getItemId() == removedSongId) {
                    // Only the first match is removed; null entries are skipped.
                    songs.remove(i);
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Compares by item id rather than equals, so a different Song object with the same id counts
     * as present.
     */
    private boolean containsSong(Song song) {
        boolean contains = false;
        if (CollectionUtils.isNotEmpty(songs) && song != null) {
            long id = song.getItemId();
            for (Song needCheckSong : songs) {
                if (needCheckSong != null && needCheckSong.getItemId() == id) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * 删除列表内对应id的歌曲
     */
    public void removeSongAndAdvance(long removedSongId) {
        // Negative ids are ignored; without both a player and a queue nothing is removed either.
        if (removedSongId < 0) {
            return;
        }
        PlaybackController controller = WeiboFmApplication.getPlayer();
        PlaybackQueue queue = WeiboFmApplication.getPlaybackQueue();
        if (queue == null || controller == null) {
            return;
        }

        // The song leaves this list even when the queue plays another list; only the queue sync
        // below depends on that.
        int index = removeSongById(removedSongId);
        SongPlaylist playlist = queue.getPlaylist();
        if (playlist instanceof CustomPlaylist && playlist.getCursor() == cursor) {
            if (CollectionUtils.isNotEmpty(songs)) {
                queue.setPlaylist(this);
                // 如果删除的是下一首或下一首之后，只影响后面的歌曲，而不会影响当前歌曲的index
                if (index <= queue.getIndex()) {
                    // Removing at or before the playing position pulls the index back one: queue
                    // index 3 with the song at 1 removed gives 2, while a removal at 5 keeps 3.
                    index = queue.getIndex() - 1;
                } else {
                    index = queue.getIndex();
                }
                WeiboFmApplication.getPlaybackQueue().setIndex(index);
            } else {
                // The list is now empty, so the queue falls back to a one-song ChannelPlaylist at
                // index 0; if the player reports no song the queue is left unchanged.
                ChannelPlaylist emptyPlaylist = new ChannelPlaylist();
                CopyOnWriteArrayList<Song> topPlaySongs = new CopyOnWriteArrayList<Song>();
                if (WeiboFmApplication.getPlayer() != null
                        && WeiboFmApplication.getPlayer().peekQueueSong() != null) {
                    topPlaySongs.add(WeiboFmApplication.getPlayer().peekQueueSong());
                    emptyPlaylist.appendSongs(topPlaySongs);
                    WeiboFmApplication.getPlaybackQueue().setPlaylistAt(emptyPlaylist, 0);
                }
            }
        }

    }

    /**
     * 添加到列表顶部
     */
    public void addSongToFront(Song song) {
        boolean added = false;
        if (song != null) {
            // A song whose id is already present is not added again. The queue index is
            // bumped by 1 below only if a song was added.
            if (songs != null && !containsSong(song)) {
                songs.add(0, song);
                added = true;
            }
        }
        PlaybackQueue queue = WeiboFmApplication.getPlaybackQueue();
        if (queue != null) {
            SongPlaylist playlist = queue.getPlaylist();
            if (playlist instanceof CustomPlaylist && playlist.getCursor() == cursor) {
                // setPlaylist and setIndex only store values, so the queue's current song is not
                // re-read here.
                queue.setPlaylist(this);
                // 添加后，歌曲index位置+1
                int currentIndex = WeiboFmApplication.getPlaybackQueue().getIndex() + (added ? 1 : 0);
                WeiboFmApplication.getPlaybackQueue().setIndex(currentIndex);
            }
        }
    }

    @Override
    public void appendSongs(List<Song> songs) {
        super.appendSongs(songs);
    }

    @Override
    public void addSongs(List<Song> songs, boolean reset) {
        super.addSongs(songs, reset);
    }

    /**
     * 清空列表<br>
     * 如果当前播放的是该列表，则换成只含当前歌曲的列表
     */
    public void clearPlaylist() {
        if (CollectionUtils.isNotEmpty(songs)) {
            songs.clear();
        }

        PlaybackQueue queue = WeiboFmApplication.getPlaybackQueue();
        if (queue != null) {
            SongPlaylist playlist = queue.getPlaylist();
            // Same fallback as the empty case in removeSongAndAdvance; the emptied list itself is
            // not installed in the queue.
            if (playlist instanceof CustomPlaylist && playlist.getCursor() == cursor) {
                ChannelPlaylist emptyPlaylist = new ChannelPlaylist();
                CopyOnWriteArrayList<Song> topPlaySongs = new CopyOnWriteArrayList<Song>();
                if (WeiboFmApplication.getPlayer() != null
                        && WeiboFmApplication.getPlayer().peekQueueSong() != null) {
                    topPlaySongs.add(WeiboFmApplication.getPlayer().peekQueueSong());
                    emptyPlaylist.appendSongs(topPlaySongs);
                    WeiboFmApplication.getPlaybackQueue().setPlaylistAt(emptyPlaylist, 0);
                }
            }
        }
    }

    /**
     * 添加多首歌曲到列表前段
     */
    public void addSongsToFront(List<Song> songs) {
        // Inserting each song at index 0 reverses the batch: adding X,Y gives Y,X followed by the
        // old list. Unlike addSongToFront, duplicates are not filtered.
        if (CollectionUtils.isNotEmpty(songs)) {
            if (this.songs != null) {
                for (Song song : songs) {
                    this.songs.add(0, song);
                }
            }
        }
        PlaybackQueue queue = WeiboFmApplication.getPlaybackQueue();
        if (queue != null) {
            SongPlaylist playlist = queue.getPlaylist();
            if (playlist instanceof CustomPlaylist && playlist.getCursor() == cursor) {
                queue.setPlaylist(this);
                // 添加后，歌曲index位置加上添加的数量
                int currentIndex = WeiboFmApplication.getPlaybackQueue().getIndex() + songs.size();
                WeiboFmApplication.getPlaybackQueue().setIndex(currentIndex);
            }
        }
    }

    /**
     * 删除对应id的歌曲
     */
    public void removeSongsByIds(List<Long> removedSongIds) {
        if (CollectionUtils.isNotEmpty(removedSongIds)) {
            PlaybackController controller = WeiboFmApplication.getPlayer();
            PlaybackQueue queue = WeiboFmApplication.getPlaybackQueue();
            if (queue == null || controller == null) {
                return;
            }
            // When the player reports no song, the id stays 0.
            long songId = 0L;
            Song topSong = controller.peekQueueSong();
            if (topSong != null) {
                songId = topSong.getItemId();
            }
            // Written to the queue as is; when the playing song was removed, it points one before
            // the chosen next song.
            int index = removeSongsAndFindIndex(removedSongIds, songId);
            SongPlaylist playlist = queue.getPlaylist();
            if (playlist instanceof CustomPlaylist && playlist.getCursor() == cursor) {
                if (CollectionUtils.isNotEmpty(songs)) {
                    queue.setPlaylist(this);
                    WeiboFmApplication.getPlaybackQueue().setIndex(index);
                } else {
                    ChannelPlaylist emptyPlaylist = new ChannelPlaylist();
                    CopyOnWriteArrayList<Song> topPlaySongs = new CopyOnWriteArrayList<Song>();
                    if (WeiboFmApplication.getPlayer() != null
                            && WeiboFmApplication.getPlayer().peekQueueSong() != null) {
                        topPlaySongs.add(WeiboFmApplication.getPlayer().peekQueueSong());
                        emptyPlaylist.appendSongs(topPlaySongs);
                        WeiboFmApplication.getPlaybackQueue().setPlaylistAt(emptyPlaylist, 0);
                    }
                }
            }
        }
    }

}
