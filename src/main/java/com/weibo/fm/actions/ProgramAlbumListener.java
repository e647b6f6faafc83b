/*
 * Finishes liking a program song once its album has loaded. A loaded album is liked as it is.
 * Otherwise the earlier cached album, or one built from the song's album id and name, is liked
 * instead, with the song set as its only program if it had none.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumCallback;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

final class ProgramAlbumListener implements AlbumCallback {
	final boolean liked;
	final Album album;
	final Song song;
	ProgramAlbumListener(boolean liked, Album album, Song song) {
		this.liked = liked;
		this.album = album;
		this.song = song;
	}
	
	@Override
	public void onAlbumLoaded(Album p) {
		if (p != null) {
			LikeManager.likeAlbum(p, liked);
		} else {
			Album album_refresh = this.album;
			if (album_refresh == null) {
				album_refresh = new Album();
				album_refresh.setItemId(song.getProgramAlbumId());
				album_refresh.setItemName(song.getProgramAlbumName());
			}
			if (!CollectionUtils.isNotEmpty(album_refresh.getPrograms())) {
				List<Song> songs = new ArrayList<Song>();
				songs.add(song);
				album_refresh.setPrograms(songs);
			}
			LikeManager.likeAlbum(album_refresh, liked);
		}
	}
}
