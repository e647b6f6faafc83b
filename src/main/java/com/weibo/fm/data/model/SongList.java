/*
 * Wraps a list of songs in a Serializable object, storing the given list reference without copying
 * it.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.List;

public class SongList implements Serializable {
    List<Song> mSongs;
    
    public SongList(List<Song> songs){
        this.mSongs = songs;
    }
    
    public List<Song> getSongs() {
        return mSongs;
    }
}
