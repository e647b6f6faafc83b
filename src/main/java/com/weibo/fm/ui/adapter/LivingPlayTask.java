/*
 * Saves the copied live song list through ContentManager.saveSongs under the same key pair that
 * LivingClickListener uses with getPlaylist. It runs as a Runnable on BackgroundExecutor.
 */
package com.weibo.fm.ui.adapter;

import com.weibo.fm.actions.ContentManager;

import java.util.List;

class LivingPlayTask implements Runnable {
    final LivingClickListener clickListener;
    final List songs;

    LivingPlayTask(LivingClickListener clickListener, List songs) {
        this.clickListener = clickListener;
        this.songs = songs;
    }

    @Override
    public void run() {
        ContentManager.getInstance().saveSongs(10001, songs,
                true, -4002L);
    }
}
