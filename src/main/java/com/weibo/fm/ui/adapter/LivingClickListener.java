/*
 * Handles a tap on a live tile. If the tapped song is already current and playing, it stops
 * playback and logs a pause event. Otherwise it copies the first four items of the adapter's list
 * and starts a LivingPlayTask on BackgroundExecutor to save them. It then adds the same songs to
 * the RadioCategoryHolder playlist under the same key pair, points the playback queue at the
 * tapped position and skips to it.
 */
package com.weibo.fm.ui.adapter;

import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.RadioCategoryHolder;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

class LivingClickListener implements View.OnClickListener {
    final Song song;
    final int position;
    final LivingAdapter adapter;

    LivingClickListener(LivingAdapter adapter, Song song, int position) {
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A current song that is not playing falls through and is queued again from the list.
        if (AppUtils.isCurrentSong(song)) {
            if (WeiboFmApplication.getPlayer().isPlaying()) {
                WeiboFmApplication.getPlayer().notifyStopped();
                ToastUtils.logSquareEvent(ResourceUtils.getString(R.string.discover_pause_living));
                return;
            }
        }

        List songs = new ArrayList<>();
        // The copy matches the four tiles, so the tapped position indexes the same song in the
        // playlist.
        for (int i=0;i<4 && i<adapter.living.getItems().size();i++){
            songs.add(adapter.living.getItems().get(i));
        }

        // These keys are the same pair that LivingPlayTask passes to saveSongs.
        RadioCategoryHolder section = (RadioCategoryHolder) ContentManager.getInstance()
                .getPlaylist(10001, -4002L);
        BackgroundExecutor.getInstance().execute(new LivingPlayTask(this, songs));
        section.addSongs(songs, true);
        WeiboFmApplication.getPlaybackQueue().setPlaylistAt(section, position);
        WeiboFmApplication.getPlayer().skipToNext();
        ToastUtils.logSquareEvent(ResourceUtils.getString(R.string.discover_play_living));
    }
}
