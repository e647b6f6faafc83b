/*
 * Reconciles the cache directory with download records on a background thread. It deletes files
 * whose numeric name prefix has no record in state -1. For records in that state whose file is
 * missing, it deletes the record and drops the song from DownloadManager's three lists, its album
 * playlist and programStore. It edits the manager's lists directly, then saves the queue and calls
 * the manager's refresh listener.
 */
package com.weibo.fm.download;

import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.cache.DownloadQueneCache;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CustomPlaylist;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除数据库中没有记录的缓存文件，以及缓存文件已不存在的下载记录。
 */
class CacheCleaner implements Runnable{
	final DownloadManager manager;
	CacheCleaner(DownloadManager manager){
		this.manager=manager;
	}
	@Override
	public void run() {
		List<Long> songIdsOfCache=new ArrayList<>();
		// Both queries use state -1: the id list decides which files are deleted, and the Song
		// list decides which records are deleted.
		List<Long> songIdsOfDatabase=ProgramDownloadDao.getInstance().getSongIdsByState(-1);
		List<Song> songsByState = ProgramDownloadDao.getInstance().getSongsByState(-1);
		File cacheFile=new File(StorageUtils.getDirByType(21));
		if(cacheFile.isDirectory()){
			File[] files = cacheFile.listFiles();
			for (File file:files) {
				String name=file.getName();
				// Only file names of the form "<id>.<ext>" are considered; a name without a dot or
				// with a non-numeric prefix is skipped.
				long nameInteger;
				try{
					// The id is the text before the first dot, so "12.part.mp3" yields 12.
					nameInteger=Long.parseLong(name.substring(0, name.indexOf(".")));//如：123456.mp3
				}catch(NumberFormatException|StringIndexOutOfBoundsException e){
					continue;
				}
				songIdsOfCache.add(nameInteger);
				if(!songIdsOfDatabase.contains(nameInteger)){
					file.delete();
					// nameInteger is boxed to Long here, so this removes the value, not an index.
					songIdsOfCache.remove(nameInteger);
				}
			}
			List<Long> datePlaylist=new ArrayList<>();
			for ( Song song : songsByState) {
				long songId=song.getItemId();
				long projectId=song.getProgramAlbumId();
				if(!songIdsOfCache.contains(songId)){
					datePlaylist.add(songId);
					// The in-memory lists and the playlist change only when the DAO reports the
					// row deleted.
					if(ProgramDownloadDao.getInstance().deleteStartedTask(songId)){
						AppUtils.removeTaskById(manager.downloadQueue, songId);
						AppUtils.removeTaskById(manager.allTasks, songId);
						AppUtils.removeTaskById(manager.finishedTasks, songId);
						CustomPlaylist program=(CustomPlaylist)ContentManager.getInstance().getPlaylist(1004,projectId);
						ContentManager.getInstance().putPlaylist(projectId,program);
						program.removeSongAndAdvance(songId);
						
					}
				}
			}
			// The queue is saved even when nothing was removed.
			DownloadQueneCache.saveDownloadQueue(manager.downloadQueue);
			if(CollectionUtils.isNotEmpty(datePlaylist)&&manager.programStore!=null)
				manager.programStore.removeSongsByIds(datePlaylist);
		}
		// Called even when the cache directory does not exist, and it runs on the executor thread.
		if(manager.listener!=null)
			manager.listener.refresh();
	}
	
}
