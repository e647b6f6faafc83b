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

  SongAdClickHandler(AutoScrollAdView paramAutoScrollAdView, ArrayList paramArrayList)
  {
    this.adView = paramAutoScrollAdView;
    this.songs = paramArrayList;
  }

  /**
   * Plays the tapped ad's song as a one-song playlist; a null entry at the index is ignored.
   */
  @Override
  public void onItemClick(AutoScrollViewPager paramAutoScrollViewPager, int paramInt)
  {
    Song localSong = (Song)this.songs.get(paramInt);
    if (localSong != null)
    {
      // The album holder is reused from the content cache, so its old songs are cleared before the
      // tapped one is added.
      AlbumProgramHolder localAlbumProgramHolder = (AlbumProgramHolder)ContentManager.getInstance().getPlaylist(10002, localSong.getProgramAlbumId());
      if (localAlbumProgramHolder.getSongs() != null)
        localAlbumProgramHolder.getSongs().clear();
      localAlbumProgramHolder.addSong(localSong);
      localAlbumProgramHolder.setState(1);
      // Marked as having more so the playlist can page in the album's other songs later.
      localAlbumProgramHolder.setHasMore(true);
      WeiboFmApplication.getPlaybackQueue().setPlaylistAt(localAlbumProgramHolder, 0);
      WeiboFmApplication.getPlayer().skipToNext();
    }
  }
}
