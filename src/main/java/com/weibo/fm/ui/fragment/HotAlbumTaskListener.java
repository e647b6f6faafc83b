/*
 * Handles the finished hot-album request by writing straight into MoreHotAlbumFragment's shared
 * fields. On success it records whether another page exists, appends unseen albums to the list and
 * the album cache, saves the page through AlbumDao in the background, refreshes the rows and
 * advances page. On failure it shows an error only while nothing is listed; otherwise it just
 * restores the footer.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.AlbumList;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.CollectionUtils;

class HotAlbumTaskListener implements TaskFinishListener {
	final MoreHotAlbumFragment fragment;

	HotAlbumTaskListener(MoreHotAlbumFragment owner) {
		fragment = owner;
	}

	public void onTaskFinished(TaskResult result) {
		if (result.getCode() == 0 && result.getContent() != null) {
			AlbumList requestedAlbums = (AlbumList) result.getContent();
			if (requestedAlbums != null) {
				fragment.hasNextPage = requestedAlbums.isNext_page();

				if (CollectionUtils.isNotEmpty(requestedAlbums.getItems())) {

					for (Album album : requestedAlbums.getItems()) {
						// contains relies on Album equality, so albums already listed from an
						// earlier page are neither added nor cached again.
						if (!fragment.albums.contains(album)) {
							fragment.albums.add(album);
							AlbumCache.getInstance().cacheAlbum(album);
						}
					}

					BackgroundExecutor.getInstance()
							.execute(new SaveAlbumsTask(this, requestedAlbums));
				}

				fragment.albumAdapter.notifyDataSetChanged();
				if (fragment.hasNextPage) {
					fragment.page++;
					fragment.albumListView.setHasMore(true, false);
				} else {
					fragment.albumListView.setHasMore(false, false);
				}
				fragment.emptyView.setState(10003, null);
			} else if (!CollectionUtils.isNotEmpty(fragment.albums)) {
				fragment.emptyView.setState(10004, HolderEvent.ERROR_SERVICE);
			}
		} else if (!CollectionUtils.isNotEmpty(fragment.albums)) {
			fragment.emptyView.setState(10004, HolderEvent.ERROR_SERVICE);
		} else if (fragment.hasNextPage) {
			fragment.albumListView.setHasMore(true, false);
		} else {
			fragment.albumListView.setHasMore(false, false);
		}
	}
}
