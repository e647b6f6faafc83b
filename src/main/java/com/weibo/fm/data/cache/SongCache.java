/*
 * Keeps four separate song caches, each a serialized SongList file, chosen by the TYPE_ constants
 * that map to the four path names. Each method repeats the same type-to-path selection, so a new
 * type must be added to all three chains for clear, get and save to agree. Files are written in
 * memory mode to the app cache folder and read back as SongList, and only its song list is
 * returned.
 */
package com.weibo.fm.data.cache;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.model.SongList;
import com.weibo.fm.util.CollectionUtils;

import java.util.List;

public class SongCache {
	private static final String LIVING_PATH_NAME = "living_radio";
	private static final String SEARCH_RADIO_PATH_NAME = "search_radio";
	private static final String DEFAULT_RADIO_PATH_NAME = "default_radio";
	private static final String SEARCH_PROGRAM_PATH_NAME = "search_program";

	/**
	 * Type codes passed to clear, getSong and saveSong; for example, TYPE_SEARCH_RADIO (1) selects
	 * the "search_radio" file.
	 */
	public static final int TYPE_LIVING = 0;
	public static final int TYPE_SEARCH_RADIO = 1;
	public static final int TYPE_DEFAULT_RADIO = 2;
	public static final int TYPE_SEARCH_PROGRAM = 3;
	
	public static boolean clear(int type) {
		FileCacheDataSource markedCache = null;
		if (type == TYPE_LIVING) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), LIVING_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		} else if (TYPE_SEARCH_RADIO == type) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), SEARCH_RADIO_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		} else if (TYPE_DEFAULT_RADIO == type) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), DEFAULT_RADIO_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		} else if (TYPE_SEARCH_PROGRAM == type) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), SEARCH_PROGRAM_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		}
		// Returns whether the selected type's file was deleted, and false if nothing had been
		// saved for it.
		return markedCache.deleteCacheFolder();
	}

	public static List<Song> getSong(int type) {
		FileCacheDataSource markedCache = null;
		if (type == TYPE_LIVING) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), LIVING_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		} else if (TYPE_SEARCH_RADIO == type) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), SEARCH_RADIO_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		} else if (TYPE_DEFAULT_RADIO == type) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), DEFAULT_RADIO_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		} else if (TYPE_SEARCH_PROGRAM == type) {
			markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), SEARCH_PROGRAM_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
		}
		// The stored object is cast to SongList to match what saveSong writes, and a null from the
		// cache becomes a null list, not an empty one.
		SongList songList = (SongList) markedCache.getFromCache();
		if (songList != null) {
			return songList.getSongs();
		} else {
			return null;
		}
	}

	public static void saveSong(SongList obj, int type) {
		// Nothing is written when the SongList or its songs are null or empty, so an earlier cache
		// for that type survives an empty result.
		if (obj != null && CollectionUtils.isNotEmpty(obj.getSongs())) {
			FileCacheDataSource markedCache = null;
			if (type == TYPE_LIVING) {
				markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), LIVING_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			} else if (TYPE_SEARCH_RADIO == type) {
				markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), SEARCH_RADIO_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			} else if (TYPE_DEFAULT_RADIO == type) {
				markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), DEFAULT_RADIO_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			} else if (TYPE_SEARCH_PROGRAM == type) {
				markedCache = new FileCacheDataSource(WeiboFmApplication.getContext(), SEARCH_PROGRAM_PATH_NAME, FileCacheDataSource.MEMORY_MODE);
			}
			markedCache.saveToCache(obj);
		}
	}
}
