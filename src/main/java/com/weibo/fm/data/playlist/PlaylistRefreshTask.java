/*
 * A Runnable that hands a playlist's channel id, song list, refresh flag and cursor to
 * ContentManager.saveSongs. These values are read from the playlist when the task runs, not when
 * it is created.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.actions.ContentManager;

class PlaylistRefreshTask implements Runnable {
	final SongPlaylist playlist;
	final boolean refresh;

	PlaylistRefreshTask(SongPlaylist pl, boolean isRefresh) {
		playlist = pl;
		refresh = isRefresh;
	}

	@Override
	public void run() {
		ContentManager.getInstance().saveSongs(playlist.channelId, playlist.songs, refresh,
				playlist.cursor);
	}
}
