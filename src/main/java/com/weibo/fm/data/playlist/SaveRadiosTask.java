/*
 * Background job queued by CollectTaskListener that writes collected songs to the database through
 * the listener's CollectManager.saveSongs.
 */
package com.weibo.fm.data.playlist;

import java.util.ArrayList;

class SaveRadiosTask implements Runnable {
    final CollectTaskListener listener;
    final ArrayList radios;

    SaveRadiosTask(CollectTaskListener listener, ArrayList radios) {
        this.listener = listener;
        this.radios = radios;
    }

    @Override
    public void run() {
        listener.manager.saveSongs(radios);
    }
}
