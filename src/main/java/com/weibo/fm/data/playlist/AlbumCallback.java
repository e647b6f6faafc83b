/*
 * Receives the album loaded for a program list, or null when none is delivered.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.data.model.Album;

public interface AlbumCallback {
    public void onAlbumLoaded(Album album);
}
