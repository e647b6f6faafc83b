/*
 * Plays the song behind a tapped ad page. It fetches that song's album playlist, replaces the
 * playlist's songs with just this one, marks it as having more, puts it first in the playback
 * queue and tells the player to skip to the next item.
 */
package com.weibo.fm.ui.view;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;

import java.util.ArrayList;

class SongAdClickHandler
  implements OnAdItemClickListener
{
  final AutoScrollAdView adView;
  final ArrayList songs;

  SongAdClickHandler(AutoScrollAdView adView, ArrayList songs)
  {
    this.adView = adView;
    this.songs = songs;
  }

  @Override
  public void onItemClick(AutoScrollViewPager pager, int index)
  {
    // The index must lie within the song list, or get throws.
    Song song = (Song)this.songs.get(index);
    if (song != null)
    {
      AlbumProgramHolder holder = (AlbumProgramHolder)ContentManager.getInstance().getPlaylist(10002, song.getProgramAlbumId());
      if (holder.getSongs() != null)
        holder.getSongs().clear();
      holder.addSong(song);
      holder.setState(1);
      holder.setHasMore(true);
      WeiboFmApplication.getPlaybackQueue().setPlaylistAt(holder, 0);
      WeiboFmApplication.getPlayer().skipToNext();
    }
  }
}
