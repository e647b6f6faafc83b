/*
 * Keeps one process-wide, in-memory map from song id to Song. Songs cached through cacheSong or
 * cacheSongs merge into any entry with the same id, so earlier references stay current. getSong
 * only reads the map and never loads anything.
 */
package com.weibo.fm.data.cache2;

import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.CollectionUtils;

import java.util.Hashtable;
import java.util.List;

public class SongCache2 {

    private static SongCache2 INSTANCE = new SongCache2();
    private Hashtable<Long, Song> songs;

    private SongCache2() {
        songs = new Hashtable<Long, Song>();
    }

    public static SongCache2 getInstance() {
        return INSTANCE;
    }

    public Song getSong(long id) {
        // Returns null for an id that was never cached.
        return songs.containsKey(id) ? songs.get(id) : null;
    }

    /**
     * Caches the song, updating an already cached song with the same id.
     */
    public void cacheSong(Song song) {
        if (song == null)
            return;

        Song item = songs.get(song.getItemId());
        if (item != null) {
            // The held instance receives the new song through updateRadio and stays the object
            // stored under that id.
            item.updateRadio(song);
            songs.put(item.getItemId(), item);
        } else
            songs.put(song.getItemId(), song);
    }

    /**
     * Caches each song of the list.
     */
    public void cacheSongs(List<Song> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (Song item : list) {
                cacheSong(item);
            }
        }
    }

}
