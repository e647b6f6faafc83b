package com.weibo.fm.data.playlist;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.CollectionUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An abstract, serializable song list for one channel, with a state code, a paging cursor and a
 * more-available flag. Songs enter through addSong, which drops null and duplicate entries, and
 * addSongs can clear the list first for a refresh. requestSongs passes the playlist to a
 * PlaylistRefreshTask on the background executor.
 */
public abstract class SongPlaylist implements Serializable {
	/**
	 * Copy-on-write, so readers can iterate while songs are added or cleared; getSongs returns
	 * this live list.
	 */
	protected List<Song> songs = new CopyOnWriteArrayList<Song>();
	protected int state;
	protected long cursor;
	protected boolean hasMore;
	protected int channelId;

	public SongPlaylist() {
		state = 1;
		hasMore = true;

		// Stays -1 unless a subclass assigns a channel id.
		channelId = -1;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void appendSongs(List<Song> songs) {
		addSongs(songs, false);
	}

	public void addSongs(List<Song> songs, boolean isRefresh) {
		if (isRefresh && this.songs != null) {
			this.songs.clear();
		}

		// On a refresh with an empty list, the songs are cleared but the state is left as it was,
		// because this returns before the state change.
		if (!CollectionUtils.isNotEmpty(songs)) {
			return;
		}

		Iterator<Song> iter = songs.iterator();
		while (iter.hasNext()) {
			addSong(iter.next());
		}

		// a refreshed list moves to state 2; reset() puts it back to 1
		if (isRefresh) {
			state = 2;
		}
	}

	protected void requestSongs(boolean isRefresh) {
		BackgroundExecutor.getInstance().execute(new PlaylistRefreshTask(this, isRefresh));
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void addSong(Song song) {
		// Duplicates are judged by Song.equals through contains, so adding the same song twice
		// keeps one entry.
		if (song != null && this.songs != null && !songs.contains(song)) {
			songs.add(song);
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<Song> getSongs() {
		return this.songs;
	}

	public int getChannelId() {
		return this.channelId;
	}

	public int getState() {
		return state;
	}

	public long getCursor() {
		return cursor;
	}

	public boolean getHasMore() {
		return hasMore;
	}

	public void reset() {
		if (songs != null) {
			songs.clear();
		}
		state = 1;
		hasMore = true;
	}

	public abstract void refresh();
}
