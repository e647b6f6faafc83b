/*
 * Toggles the liked state of albums and songs, both locally and on the server. A program song is
 * liked through its album: a cached album that has programs is liked at once, otherwise an
 * AlbumProgramHolder loads the album and ProgramAlbumListener finishes the job. Each like updates
 * the caches first, then sends a LikeUpdateRequest; if that request fails,
 * CollectOperationListener queues it for offline retry.
 */
package com.weibo.fm.actions;

import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.cache.PlayInfoCache;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.cache2.SongCache2;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.data.playlist.CollectManager;
import com.weibo.fm.data.request.LikeUpdateRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.CollectionUtils;

public class LikeManager {

	/**
	 * If the request fails, status true queues an add operation and false queues a delete
	 * operation. A success leaves nothing queued.
	 */
	public static void collectByIdStatic(long id, boolean isProgram, boolean status) {
		LikeUpdateRequest request = new LikeUpdateRequest(id, isProgram, status);
		OfflineSyncManager syncManager = OfflineSyncManager.getInstance();
		ApiTask task = new ApiTask(request, new JsonParser());
		task.setTaskFinishListener(new CollectOperationListener(status, isProgram, id, syncManager));
		TaskScheduler.getInstance().execute(task);
	}

	/**
	 * The in-memory cache is updated right away, the database write runs on BackgroundExecutor,
	 * and the server call is sent with the program flag set.
	 */
	public static void likeAlbum(Album album, boolean liked) {
		if (album != null) {
			album.setIsLiked(liked);
			AlbumCache.getInstance().cacheAlbum(album);
			AlbumLikeTask likeTask = new AlbumLikeTask(album, liked);
			BackgroundExecutor.getInstance().execute(likeTask);
			collectByIdStatic(album.getItemId(), true, liked);
		}
	}

	public static void likeSong(Song song, boolean liked) {
		if (song != null) {
			if (song.isProgram()) {
				Album album = AlbumCache.getInstance().getAlbumBySong(song);
				if (album != null && CollectionUtils.isNotEmpty(album.getPrograms())) {
					likeAlbum(album, liked);
				} else {
					AlbumProgramHolder programHolder = new AlbumProgramHolder(album != null ? album.getItemId() : song.getProgramAlbumId());
					programHolder.setCallback(new ProgramAlbumListener(liked, album, song));
					programHolder.refresh();
				}
			} else {
				// The saved play info is rewritten only when it equals this song, so the stored
				// current track carries the new flag.
				Song tempSong = PlayInfoCache.getPlayInfo();
				song.setRadioLiked(liked);
				if (tempSong != null && tempSong.equals(song)) {
					PlayInfoCache.savePlayInfo(song);
				}
				CollectManager.getInstance().setSongCollected(song, liked);
				SongCache2.getInstance().cacheSong(song);
				collectByIdStatic(song.getItemId(), false, liked);
			}
		}
	}

	/**
	 * Returns false for a null song or for a program whose album is not cached. For a radio song
	 * the cached copy wins; an uncached song is cached and its own flag is returned.
	 */
	public static boolean isLiked(Song song) {
		boolean result = false;
		if (song != null) {
			if (song.isProgram()) {
				Album album = AlbumCache.getInstance().getAlbumBySong(song);
				if (album != null) {
					result = album.isLiked();
				}
			} else {
				Song cachedSong = SongCache2.getInstance().getSong(song.getItemId());
				if (cachedSong != null) {
					result = cachedSong.isRadioLiked();
				} else {
					SongCache2.getInstance().cacheSong(song);
					result = song.isRadioLiked();
				}
			}
		}

		return result;
	}
}
