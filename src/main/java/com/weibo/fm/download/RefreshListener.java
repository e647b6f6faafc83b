/*
 * Callback that CacheCleaner fires through DownloadManager after each cleanup.
 */
package com.weibo.fm.download;

public interface RefreshListener {
	void refresh();
}
