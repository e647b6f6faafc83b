/*
 * Click handler for a song row in the province tab: it plays the group's songs starting at the
 * clicked child and logs a radio event.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.DiscoveryRadioItem;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.ResourceUtils;

class ProvinceSongClickListener implements OnClickListener {

	final ProvinceExpandableAdapter adapter;
	final int groupPosition;
	final int childPosition;

	ProvinceSongClickListener(ProvinceExpandableAdapter adapter,
			int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		// The playlist is fetched for 10001 and the clicked group's id, so each province group has
		// its own playlist.
		SongPlaylist playlist = ContentManager.getInstance().getPlaylist(10001,
				((DiscoveryRadioItem) adapter.item.getItem(groupPosition)).getId());
		// Saving the songs runs on a separate thread while the playlist, queue and player are
		// updated here in the click callback.
		new Thread(new PlayProvinceSongTask(this)).start();
		playlist.addSongs(((DiscoveryRadioItem) adapter.item.getItem(groupPosition)).getRadios(), true);
		// The queue is pointed at the clicked child's position before skipToNext is called on the
		// player.
		WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, childPosition);
		WeiboFmApplication.getPlayer().skipToNext();
		ToastUtils.logRadioEvent(ResourceUtils
				.getString(R.string.radio_play_provience));
	}
}
