/*
 * Keeps one shared registry of playlists keyed by a long cursor, and routes song loads and saves
 * to a store chosen by a numeric type code. getPlaylist lazily creates radio-category holders,
 * album-program holders and custom playlists, and caches each kind in its own Hashtable, so repeat
 * calls with the same cursor get the same object. saveSongs and getSongs bypass the tables and
 * call CollectTable, SongTable, ProgramCache, SongCache or ProgramDownloadDao directly.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.cache.SongCache;
import com.weibo.fm.data.database.CollectTable;
import com.weibo.fm.data.database.ProgramCache;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.database.SongTable;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.data.playlist.CustomPlaylist;
import com.weibo.fm.data.playlist.RadioCategoryHolder;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentManager {

	private static ContentManager instance = new ContentManager();
	private Hashtable<Long, AlbumProgramHolder> albumHolders;
	private Hashtable<Long, RadioCategoryHolder> radioCategoryHolders;
	private Hashtable<Long, SongPlaylist> songPlaylists;
	
	/**
	 * Creates and caches a holder the first time an id is seen, so a second call with id 7 returns
	 * the holder built by the first call.
	 */
	private RadioCategoryHolder getRadioCategoryHolder(Long id) {
		Long cursor = new Long(id);
		RadioCategoryHolder categoryHolder = radioCategoryHolders.get(cursor);
		if (categoryHolder == null) {
			categoryHolder = new RadioCategoryHolder(id);
			radioCategoryHolders.put(cursor, categoryHolder);
		}
		return categoryHolder;
	}
	
	private AlbumProgramHolder getAlbumProgramHolder(Long id) {
		Long cursor = new Long(id);
		AlbumProgramHolder albumProgramHolder = albumHolders.get(cursor);
		if (albumProgramHolder == null) {
			albumProgramHolder = new AlbumProgramHolder(id.longValue());
			albumHolders.put(cursor, albumProgramHolder);
		}
		return albumProgramHolder;
	}

	/**
	 * A new CustomPlaylist is filled from ProgramDownloadDao once, when it is first cached; later
	 * calls return it without reloading.
	 */
	private SongPlaylist getSongPlaylist(Long id) {
		Long cursor = new Long(id);
		SongPlaylist songPlaylist = songPlaylists.get(id);
		if (songPlaylist == null) {
			songPlaylist = new CustomPlaylist(id);
			songPlaylist.setCursor(cursor);
			// Only cursor -2000 passes -1 as the DAO's second argument; every other cursor passes
			// 5.
			if (id == -2000) {
				songPlaylist.appendSongs(ProgramDownloadDao.getInstance().getSongs(id, -1));
			} else {
				songPlaylist.appendSongs(ProgramDownloadDao.getInstance().getSongs(id, 5));
			}
			songPlaylists.put(cursor, songPlaylist);
		}
		return songPlaylist;
	}

	private ContentManager() {
		albumHolders = new Hashtable<Long, AlbumProgramHolder>();
		radioCategoryHolders = new Hashtable<Long, RadioCategoryHolder>();
		songPlaylists = new Hashtable<Long, SongPlaylist>();
	}

	public static ContentManager getInstance() {
		return instance;
	}

	/**
	 * 10001 yields a radio-category holder, 10002 and 1007 an album-program holder, and 1004 and
	 * 1006 a custom playlist. Any other code returns null, so callers must check the result.
	 */
	public SongPlaylist getPlaylist(int type, long cursor) {
		SongPlaylist playlist = null;
		try {
			switch (type) {
			case 10001: {
				playlist = getRadioCategoryHolder(Long.valueOf(cursor));
				break;
			}
			case 10002: {
				playlist = getAlbumProgramHolder(Long.valueOf(cursor));
				break;
			}
			case 1004: {
				playlist = getSongPlaylist(cursor);
				break;
			}
			case 1006: {
				playlist = getSongPlaylist(cursor);
				break;
			}
			case 1007: {
				playlist = getAlbumProgramHolder(Long.valueOf(cursor));
				break;
			}
			}

		} catch (Exception e) {
			// A failure while building a holder is printed and swallowed, so the caller gets null
			// instead of an exception.
			e.printStackTrace();
		}

		return playlist;
	}

	/**
	 * Does nothing for an empty list or for types other than 10001, 10002 and 1007; playlist types
	 * 1004 and 1006 have no save path here.
	 */
	public void saveSongs(int type, List<Song> songs, boolean truncate, long id) {
		if (CollectionUtils.isNotEmpty(songs)) {
			switch (type) {
			case 10001: {
				// -4001 is the collected songs channel
				if (id == -4001L) {
					// This channel ignores truncate and always passes true to CollectTable.
					CollectTable.getInstance().saveSongs(songs, true);
				} else {
					SongTable.getInstance().replaceSongs(songs, truncate, id);
				}
				break;
			}
			case 10002: {
				ProgramCache.getInstance().saveSongs(songs, truncate, id);
				break;
			}
			case 1007: {
				ProgramCache.getInstance().saveSongs(songs, truncate, id);
				break;
			}
			}
		}
	}

	public void removePlaylist(long cursor) {
		Long key = new Long(cursor);
		if (songPlaylists.containsKey(key)) {
			songPlaylists.remove(key);
		}

	}

	/**
	 * Only replaces an existing entry. For an unknown cursor nothing is stored, unlike
	 * putPlaylist.
	 */
	public void replacePlaylist(long cursor, SongPlaylist songPlaylist) {
		Long key = new Long(cursor);
		if (songPlaylists.containsKey(key)) {
			songPlaylists.remove(key);
			songPlaylists.put(key, songPlaylist);
		}

	}
	
	public void putPlaylist(long cursor, SongPlaylist songPlaylist) {
		songPlaylists.put(new Long(cursor), songPlaylist);
	}

	/**
	 * Returns a new list of every cached custom playlist except cursor -2000. If that list is
	 * empty, it is replaced by ProgramDownloadDao's completed album tasks, and each task is cached
	 * under its own cursor so the next call finds it in the table.
	 */
	public List<SongPlaylist> getAllPlaylists() {
		List<SongPlaylist> playlists = new ArrayList<SongPlaylist>();
		if (CollectionUtils.isNotEmpty(songPlaylists)) {
			for (Long id : songPlaylists.keySet()) {
				if (id != -2000) {
					playlists.add(songPlaylists.get(id));
				}
			}
			if (!CollectionUtils.isNotEmpty(playlists)) {
				playlists = ProgramDownloadDao.getInstance().getCompletedAlbumTasks();
				if (CollectionUtils.isNotEmpty(playlists)) {
					for(SongPlaylist p : playlists) {
						songPlaylists.put(Long.valueOf(p.getCursor()), p);
					}
				}
			}
		}  else {
			playlists = ProgramDownloadDao.getInstance().getCompletedAlbumTasks();
			if (CollectionUtils.isNotEmpty(playlists)) {
				for(SongPlaylist p : playlists) {
					songPlaylists.put(Long.valueOf(p.getCursor()), p);
				}
			}
		}
		return playlists;
	}

	/**
	 * For type 10001, the four fixed negative categories come from CollectTable or from SongCache
	 * slots 0, 1 and 2, and all other categories come from SongTable. Type 10002 reads
	 * ProgramCache, and 1004 reads ProgramDownloadDao with 5. Other types return null.
	 */
	public List<Song> getSongs(int type, long category) {
		List<Song> songs = null;
		switch (type) {
		case 10001:
			// negative categories are local channels backed by caches
			if (category == -4001L) {
				// Each fixed category returns a fresh CopyOnWriteArrayList, so the result is never
				// null and is empty when the source has nothing.
				songs = new CopyOnWriteArrayList<Song>();
				List<Song> collectSongs = CollectTable.getInstance().loadSongs();
				if (CollectionUtils.isNotEmpty(collectSongs)) {
					songs.addAll(collectSongs);
				}
			} else if (category == -4002L) {
				songs = new CopyOnWriteArrayList<Song>();
				List<Song> netWorks = SongCache.getSong(0);
				if (CollectionUtils.isNotEmpty(netWorks)) {
					songs.addAll(netWorks);
				}
			} else if (category == -4000L) {
				songs = new CopyOnWriteArrayList<Song>();
				List<Song> privateRadios = SongCache.getSong(1);
				if (CollectionUtils.isNotEmpty(privateRadios)) {
					songs.addAll(privateRadios);
				}
			} else if (category == -4003L) {
				songs = new CopyOnWriteArrayList<Song>();
				List<Song> hotRadios = SongCache.getSong(2);
				if (CollectionUtils.isNotEmpty(hotRadios)) {
					songs.addAll(hotRadios);
				}
			} else {
				songs = SongTable.getInstance().loadSongs(category);
			}
			break;
		case 10002:
			songs = ProgramCache.getInstance().getSongsByHolder(category);
			break;
		case 1004:
			songs = ProgramDownloadDao.getInstance().getSongs(category, 5);
			break;
		}
		return songs;
	}
}
