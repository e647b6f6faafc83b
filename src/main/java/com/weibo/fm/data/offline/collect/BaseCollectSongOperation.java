/*
 * Adds a song list to offline operations and keeps songs unique by equals when they are added one
 * at a time.
 */
package com.weibo.fm.data.offline.collect;

import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.offline.BaseOfflineOperation;

import java.util.ArrayList;

public abstract class BaseCollectSongOperation extends BaseOfflineOperation {

	private static final long serialVersionUID = 1L;

	protected ArrayList<Song> mSongs = new ArrayList<Song>();

	public void addSongs(Song song) {
		// setSongs may store null, so the list is recreated here before adding.
		if (mSongs == null) {
			mSongs = new ArrayList<Song>();
		}
		if (!mSongs.contains(song)) {
			mSongs.add(song);
		}
	}

	public ArrayList<Song> getSongs() {
		return mSongs;
	}

	public void setSongs(ArrayList<Song> mSongs) {
		this.mSongs = mSongs;
	}

	@Override
	public String toString() {
		return "红心歌曲数：" + mSongs.size();
	}

}
