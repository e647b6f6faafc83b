/*
 * Click handler for a row in a flat radio list. When the row holds a Song, it plays the category's
 * radios from that position and logs which kind of list was used.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.ResourceUtils;

class RadioItemClickListener implements OnClickListener {

	final RadioListAdapter adapter;
	final int position;

	RadioItemClickListener(RadioListAdapter adapter, int index) {
		this.adapter = adapter;
		this.position = index;
	}

	@Override
	public void onClick(View v) {
		// Rows holding anything other than a Song, such as a sub-item, are ignored.
		Object content = adapter.item.getItem(position);
		if (content instanceof Song) {
			SongPlaylist playlist = ContentManager.getInstance().getPlaylist(10001,
					adapter.item.getId());
			// The songs are saved on a separate thread while the queue is set to this playlist at
			// the row's position.
			new Thread(new PlayRadioItemTask(this)).start();
			playlist.addSongs(adapter.item.getRadios(), true);
			WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, position);
			WeiboFmApplication.getPlayer().skipToNext();
			// The log label follows the adapter title: the country string gives
			// radio_play_country, the network string gives radio_play_network, and any other title
			// gives radio_play_local.
			if (ResourceUtils.getString(R.string.radio_country).equals(
					adapter.title)) {
				ToastUtils.logRadioEvent(ResourceUtils
						.getString(R.string.radio_play_country));
			} else if (ResourceUtils.getString(R.string.radio_network).equals(
					adapter.title)) {
				ToastUtils.logRadioEvent(ResourceUtils
						.getString(R.string.radio_play_network));
			} else {
				ToastUtils.logRadioEvent(ResourceUtils
						.getString(R.string.radio_play_local));
			}
		}
	}
}
