/*
 * Backs the offline song list with a replaceable List of Song and reuses row views through the
 * AlbumDetailHolder kept in each view's tag.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.holder.AlbumDetailHolder;
import com.weibo.fm.util.DisplayUtils;

import java.util.List;

class OfflineSongAdapter extends BaseAdapter {
	
	private List<Song> songs;
	final OfflineDetailFragment fragment;

	public OfflineSongAdapter(OfflineDetailFragment fragment, List songs) {
		super();
		this.fragment = fragment;
		this.songs = songs;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
	 * OfflineDetailFragment does.
	 */
	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return songs == null ? 0 : songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs == null ? null : songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Song song = songs.get(position);
		AlbumDetailHolder holder;
		if (convertView == null) {
			holder = new AlbumDetailHolder();
			convertView = holder.createView(fragment.getActivity());
			convertView.setTag(holder);
		} else {
			holder = (AlbumDetailHolder) convertView.getTag();
		}
		holder.bindData(song);

		// Padding is set in both branches because a recycled view may keep the previous row's
		// padding; 22 dp is converted to pixels for this screen.
		if (holder.getStateImg().getVisibility() == View.VISIBLE) {
			holder.getProgramNameView().setPadding((int) DisplayUtils.dpToPx(22.0F), 0, 0, 0);
		} else {
			holder.getProgramNameView().setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

}
