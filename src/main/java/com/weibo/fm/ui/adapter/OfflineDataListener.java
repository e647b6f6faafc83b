/*
 * Called on the main thread after DeleteTask removes an offline playlist.
 */
package com.weibo.fm.ui.adapter;

public interface OfflineDataListener {

    void onDataChanged();

}
