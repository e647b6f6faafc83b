/*
 * Keeps one process-wide, in-memory map from album id to Album in front of AlbumDao. Lookups check
 * the map first; on a miss they load from AlbumDao and store the result. getAlbumBySong also
 * builds an album from the song's own fields when the store has none. cacheAlbum and cacheAlbums
 * merge incoming albums into entries already held, so callers keep the same instance.
 */
package com.weibo.fm.data.cache2;

import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.database.ProgramCache;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlbumCache {

    private static AlbumCache INSTANCE = new AlbumCache();
    private Hashtable<Long, Album> albums;

    private AlbumCache() {
        albums = new Hashtable<Long, Album>();
    }

    public static AlbumCache getInstance() {
        return INSTANCE;
    }

    public Album getAlbumById(long id) {
        if (albums.containsKey(id))
            return albums.get(id);
        else {
            // A null result from AlbumDao is not stored, so the next call for that id queries the
            // store again.
            Album album = AlbumDao.getInstance().getAlbum(id);
            if (album != null)
                albums.put(id, album);
            return album;
        }
    }

    public Album getAlbumBySong(Song song) {
        if (song == null)
            return null;

        if (albums.containsKey(song.getProgramAlbumId()))
            return albums.get(song.getProgramAlbumId());
        else {
            Album album = AlbumDao.getInstance().getAlbum(song.getProgramAlbumId());
            // With no stored album, one is assembled from the song's album id, album name and
            // category, plus ProgramCache's songs for that album. It is cached like a loaded one,
            // so later lookups for that id return it without reaching AlbumDao.
            if (album == null) {
                album = new Album();
                album.setItemId(song.getProgramAlbumId());
                album.setItemName(song.getProgramAlbumName());
                album.setCategoryName(song.getCategory_name());

                album.setPrograms(ProgramCache.getInstance().getSongsByAlbum(song.getProgramAlbumId()));
            }
            albums.put(song.getProgramAlbumId(), album);
            return album;
        }

    }

    public void cacheAlbum(Album album) {
        if (album == null)
            return;

        Album item = albums.get(album.getItemId());
        // An existing entry is updated in place rather than replaced, so references already handed
        // out see the new fields and program list.
        if (item != null) {
            item.update(album);
            item.setPrograms(album.getPrograms());
            albums.put(item.getItemId(), item);
        } else
            albums.put(album.getItemId(), album);
    }

    public void cacheAlbums(ArrayList<Album> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (Album item : list) {
                cacheAlbum(item);
            }
        }
    }
}
