/*
 * A playlist that never reports more songs and whose refresh does nothing.
 */
package com.weibo.fm.data.playlist;

public class ChannelPlaylist extends SongPlaylist {
	public ChannelPlaylist() {
		hasMore = false;
	}

	@Override
	public void refresh() {
	}
}
