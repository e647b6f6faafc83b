/*
 * Supplies song cards to an adapter view. When a passed view carries a holder in its tag, getView
 * rebinds that holder; otherwise it builds a new PlayCardView through CardViewHolder. A null song
 * list counts as empty.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.fm.data.model.Song;

import java.util.ArrayList;

public class SongCardAdapter extends BaseAdapter {
	Activity activity;
	private ArrayList<Song> songs = new ArrayList<>();

	public SongCardAdapter(Activity activity, ArrayList<Song> songs) {
		this.activity = activity;
		this.songs = songs;
	}

	public Song getSong(int index) {
		if (songs != null) {
			// Throws for an index outside the list, so callers must stay below getCount.
			return songs.get(index);
		} else {
			return null;
		}
	}

	public void setSongs(ArrayList<Song> songs) {
		this.songs = songs;
		notifyDataSetChanged();
		// Both notifications fire, so observers see a change and then an invalidation.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		if (this.songs != null) {
			return this.songs.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int index) {
		return getSong(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		CardViewHolder viewHolder;
		// A view without a holder tag is not reused, and a new card is built instead.
		if (view != null && view.getTag() != null) {
			viewHolder = (CardViewHolder) view.getTag();
		} else {
			viewHolder = new CardViewHolder(this);
			view = viewHolder.createView();
			view.setTag(viewHolder);
		}

		viewHolder.bindSong(getSong(index));
		return view;
	}
}
