/*
 * Creates one play card view per holder and binds songs to it; createView must run before
 * bindSong, or cardView is still null.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.view.View;

import com.weibo.fm.data.model.Song;

class CardViewHolder {
	PlayCardView cardView;
	final SongCardAdapter adapter;

	CardViewHolder(SongCardAdapter adapter) {
		this.adapter = adapter;
	}

	public View createView() {
		this.cardView = new PlayCardView(this.adapter.activity);
		return this.cardView;
	}

	public void bindSong(Song song) {
		this.cardView.bindSong(song);
	}
}
