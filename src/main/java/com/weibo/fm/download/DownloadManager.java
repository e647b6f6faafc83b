/*
 * Coordinates program downloads through one shared instance. Every task is kept in allTasks,
 * unfinished ones in downloadQueue and completed ones in finishedTasks, and one ProgramDownloader
 * runs currentTask at a time. Construction restores the lists from DownloadQueneCache and
 * ProgramDownloadDao, then hands a CacheCleaner to the background executor. Each action edits the
 * queue, rotates paused and failed tasks to its tail to find a head, builds and starts a
 * downloader, then saves the queue and posts a StateEvent. Downloader callbacks update task state
 * in the DAO and move on to the next task.
 */
package com.weibo.fm.download;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.cache.DownloadQueneCache;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.offline.IOperationExecutedListener;
import com.weibo.fm.data.playlist.CustomPlaylist;
import com.weibo.fm.task.ErrorListener;
import com.weibo.fm.task.ProgressListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager implements  IOperationExecutedListener ,ErrorListener,ProgressListener {
	private ProgramDownloader downloader;
	/**
	 * Every known task, newest first because addTask inserts at index 0. Copy-on-write lists let
	 * CacheCleaner edit these from the background executor, and let loops remove elements while
	 * iterating a snapshot.
	 */
	List<DownloadTask> allTasks = new CopyOnWriteArrayList<DownloadTask>();
	/**
	 * Unfinished tasks in run order: the head is the candidate for currentTask, and paused or
	 * failed tasks are moved to the tail. Its content is written to DownloadQueneCache after each
	 * change.
	 */
	List<DownloadTask> downloadQueue = new CopyOnWriteArrayList<DownloadTask>();
	/**
	 * Completed tasks, newest first, because onOperationExecuted inserts at index 0.
	 */
	List<DownloadTask> finishedTasks = new CopyOnWriteArrayList<DownloadTask>();
	/**
	 * Set by startAll so that it acts once; enqueue, startTask, pauseCurrent, pauseAll and
	 * resumeWaiting clear it again.
	 */
	private boolean refreshing = false;
	/**
	 * Set by pauseAll so a second pauseAll does nothing; cleared whenever downloading is started
	 * or requested.
	 */
	private boolean stopped = false;
	/**
	 * True from startCurrent until the download ends or is paused; while true, enqueue and
	 * resumeWaiting leave the current task running.
	 */
	private boolean started = false;
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(this);
	/**
	 * Built eagerly when the class loads, so the constructor's reads and cleanup scheduling happen
	 * at that moment.
	 */
	public static DownloadManager instance = new DownloadManager();
	// 任务状态：1 下载中，2 等待，3 暂停，4 失败，5 已下载
	private ProgramDownLoadTask currentTask;
	/**
	 * Playlist of type 1004 with id -2000: enqueued songs are added to its front, and deleted ids
	 * are removed from it.
	 */
	CustomPlaylist programStore;
	public DownloadManager() {
		// programStore and the restored lists must exist before the CacheCleaner is scheduled,
		// because it reads both.
		programStore=(CustomPlaylist)ContentManager.getInstance().getPlaylist(1004,-2000L);
		restoreQueue();
		scheduleCleanup();
	}

	public static synchronized DownloadManager getInstance() {
		return instance;
	}

	/**
	 * Queues the task (addTask skips duplicates) and, if nothing is running, picks a startable
	 * head. The loop inspects at most size tasks. For [A paused, B failed, C waiting], A and then
	 * B go to the tail, leaving [C, A, B], and C starts through autoStart. If every task is paused
	 * or failed, the queue returns to its first order, and currentTask is left on the last one
	 * checked with no downloader built.
	 */
	public void enqueue(DownloadTask task) {
		if (task == null)
			return;
		addTask(task);
		refreshing = false;
		stopped=false;
		if (!started&&CollectionUtils.isNotEmpty(downloadQueue)) {
			for (int i = downloadQueue.size(); i > 0; i--) {//此处如果下载失败的task将被停顿
				currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
				if (currentTask.getState() == DownloadTask.STATE_PAUSE||currentTask.getState() == DownloadTask.STATE_ERROR) {
					downloadQueue.remove(currentTask);
					downloadQueue.add(currentTask);
				} else {
					createDownloader();
					autoStart();
					break;
				}
			}
		}
		// The cast means only a ProgramDownLoadTask may be passed, although the parameter type is
		// DownloadTask.
		if(programStore!=null)
			programStore.addSongToFront(((ProgramDownLoadTask) task).getSong());
		DownloadQueneCache.saveDownloadQueue(downloadQueue);
		// Event code 9 is posted whether or not a download was started.
		EventBus.getDefault().post(new StateEvent(9, 0, ""));
	}

	/**
	 * 将任务移到队列头并开始下载
	 */
	public synchronized void startTask(ProgramDownLoadTask task) {
		// With no downloader and an empty queue, only currentTask is cleared and the task is not
		// queued. Otherwise a running task is put back to waiting and its downloader is cancelled,
		// which also detaches this manager's listeners from it. The given task then moves to the
		// head and starts via autoStart.
		if (task == null)
			return;
		if (downloader == null && !CollectionUtils.isNotEmpty(downloadQueue)) {
			currentTask = null;
		} else {
			refreshing = false;
			started = false;
			stopped = false;
			if (currentTask != null && currentTask.getState() == DownloadTask.STATE_LOADING) {
				currentTask.setState(DownloadTask.STATE_WAITING);
				downloader.cancel();
				ProgramDownloadDao.getInstance().saveTask(currentTask);
			}
			// Removing before inserting at index 0 keeps the task from appearing twice.
			AppUtils.removeTask(downloadQueue, task);
			downloadQueue.add(0, task);
			currentTask = task;
			createDownloader();
			autoStart();
		}
		DownloadQueneCache.saveDownloadQueue(downloadQueue);
		EventBus.getDefault().post(new StateEvent(1, 0, ""));
	}

	/**
	 * Batch form of enqueue. All tasks are added first, then the same rotation runs once, and the
	 * collected songs reach programStore in one call, including songs of tasks that addTask
	 * skipped as already known.
	 */
	public void enqueueAll(List<DownloadTask> downloadTasks) {
		if (!CollectionUtils.isNotEmpty(downloadTasks))
			return;
		List<Song> songsNeedsCache=new ArrayList<>();
		for (DownloadTask task : downloadTasks) {
			addTask(task);
			songsNeedsCache.add(((ProgramDownLoadTask) task).getSong());
		}
		refreshing = false;
		stopped=false;
		if (!started&&CollectionUtils.isNotEmpty(downloadQueue)) {
			for (int i = downloadQueue.size(); i > 0; i--) {//此处如果下载失败的task将被停顿
				currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
				if (currentTask.getState() == DownloadTask.STATE_PAUSE||currentTask.getState() == DownloadTask.STATE_ERROR) {
					downloadQueue.remove(currentTask);
					downloadQueue.add(currentTask);
				} else {
					createDownloader();
					autoStart();
					break;
				}
			}
		}
		if(CollectionUtils.isNotEmpty(songsNeedsCache)&&programStore!=null)
			programStore.addSongsToFront(songsNeedsCache);
		DownloadQueneCache.saveDownloadQueue(downloadQueue);
		EventBus.getDefault().post(new StateEvent(9, 0, ""));
	}

	/**
	 * A task is new only if AppUtils.containsTask finds no match in allTasks. A new task gets its
	 * add time, is saved to the DAO, is appended to the queue tail and is put at the front of
	 * allTasks.
	 */
	private void addTask(DownloadTask task) {
		if (task == null)
			return;
		if (downloadQueue == null) {
			downloadQueue = new CopyOnWriteArrayList<DownloadTask>();
		}
		if (!AppUtils.containsTask(allTasks, task)) {
			((ProgramDownLoadTask) task).setAddTime(System.currentTimeMillis());
			ProgramDownloadDao.getInstance().saveTask(task);
			downloadQueue.add(task);
			allTasks.add(0, task);
		}
	}

	/**
	 * Rebuilds the lists from the queue cache, all DAO tasks, and DAO tasks in state 5
	 * (downloaded). A downloader is prepared only when the restored head is loading or waiting. It
	 * is not started here; a later call such as startAll or resumeWaiting runs it.
	 */
	private void restoreQueue() {
		List<DownloadTask> waitingAndErrorTasks = DownloadQueneCache.getDownloadQueue();
		List<ProgramDownLoadTask> allTasksInDB = ProgramDownloadDao.getInstance().getAllTasks();
		List<ProgramDownLoadTask> tasksAlreadyDowm = ProgramDownloadDao.getInstance()
				.getTasksByState(5);
		if (downloadQueue == null) {
			downloadQueue = new CopyOnWriteArrayList<DownloadTask>();
		}
		if (waitingAndErrorTasks != null) {
			downloadQueue.addAll(waitingAndErrorTasks);
		}
		if (allTasks == null) {
			allTasks = new CopyOnWriteArrayList<DownloadTask>();
		}
		if (allTasksInDB != null) {
			allTasks.addAll(allTasksInDB);
		}
		if (finishedTasks == null) {
			finishedTasks = new CopyOnWriteArrayList<DownloadTask>();
		}
		if (tasksAlreadyDowm != null) {
			finishedTasks.addAll(tasksAlreadyDowm);
		}
		if (CollectionUtils.isNotEmpty(downloadQueue)
				&&(((ProgramDownLoadTask) downloadQueue.get(0)).getState() == DownloadTask.STATE_LOADING
				||((ProgramDownLoadTask) downloadQueue.get(0)).getState() == DownloadTask.STATE_WAITING)) {
			currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
			createDownloader();
		}
	}
	
	/**
	 * CacheCleaner runs on BackgroundExecutor, so it may edit the lists while other calls on this
	 * object are in progress.
	 */
	private void scheduleCleanup(){
		BackgroundExecutor.getInstance().execute(new CacheCleaner(this));
	}

	/**
	 * Each call builds a fresh ProgramDownloader for currentTask, with this manager as completion,
	 * error and progress listener; the previous instance is simply replaced. A null currentTask
	 * clears downloader.
	 */
	private void createDownloader() {
		if (currentTask != null) {
			downloader = new ProgramDownloader(currentTask);
			downloader.setCompletionListener(this);
			downloader.setErrorListener(this);
			downloader.setProgressListener(this);
		} else {
			downloader = null;
		}
	}

	@Override
	public void onOperationExecuted(TaskResult result, boolean success) {
		// The rotation below reassigns currentTask, so the finished task is kept here for the
		// playlist update and the event.
		ProgramDownLoadTask taskCache = currentTask;
		if (currentTask != null) {
			AppUtils.removeTask(downloadQueue, currentTask);
			// A success goes to the front of finishedTasks at 100 percent. A failure is marked
			// error and re-added at the tail, where the rotation skips it.
			if (success) {
				currentTask.setState(DownloadTask.STATE_COMPLETE);
				currentTask.setProgress(100);
				ProgramDownloadDao.getInstance().saveTask(currentTask);
				finishedTasks.add(0, currentTask);
			} else {
				currentTask.setState(DownloadTask.STATE_ERROR);
				ProgramDownloadDao.getInstance().saveTask(currentTask);
				downloadQueue.add(currentTask);
			}
			started = false;
			if (CollectionUtils.isNotEmpty(downloadQueue)) {
				for (int i = downloadQueue.size(); i > 0; i--) {// 此处如果下载失败的task将被停顿，故增加条件
					currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
					if (currentTask.getState() == DownloadTask.STATE_PAUSE||currentTask.getState() == DownloadTask.STATE_ERROR) {
						downloadQueue.remove(currentTask);
						downloadQueue.add(currentTask);
					} else {
						createDownloader();
						// The next task starts through startCurrent directly, without the network
						// check in autoStart.
						startCurrent();
						break;
					}
				}
			} else {
				// With an empty queue, nothing is current and no downloader is kept.
				currentTask = null;
				downloader = null;
			}
		}
		DownloadQueneCache.saveDownloadQueue(downloadQueue);
		if (taskCache != null) {
			// On success the album playlist (type 1004, keyed by album id) gets the song at its
			// front and is stored back; events 5 and 4 mark success and failure.
			if (success) {
				long albumId=taskCache.getSong().getProgramAlbumId();
				CustomPlaylist program=(CustomPlaylist)ContentManager.getInstance().getPlaylist(1004,albumId);
				program.addSongToFront(taskCache.getSong());
				ContentManager.getInstance().putPlaylist(albumId,program);
				EventBus.getDefault().post(new StateEvent(5, 0, ""));
			} else
				EventBus.getDefault().post(new StateEvent(4, 0, ""));
		}
	}

	@Override
	public void onError(int code, String msg) {
		pauseAll();
		EventBus.getDefault().post(new StateEvent(10, code, msg));
	}

	@Override
	public void onProgress(int progress, long length) {
		if (currentTask != null) {
			currentTask.setProgress(progress);
			currentTask.setCurrentLength(length);
			ProgramDownloadDao.getInstance().saveTask(currentTask);
		}
	}

	public void registerNetworkReceiver(Context context) {
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkReceiver, networkFilter);
	}

	/**
	 * Saves the queue and cancels the active download; task states are left as they are.
	 */
	public void unregisterNetworkReceiver(Context context) {
		context.unregisterReceiver(networkReceiver);
		DownloadQueneCache.saveDownloadQueue(downloadQueue);
		stopDownloader();
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Acts only when both lists are non-empty. The running download is cancelled first. Then each
	 * task's record and file are removed, the task leaves all three lists, and its song leaves its
	 * album playlist, which is dropped from ContentManager once empty.
	 */
	public void deleteTasks(List<DownloadTask> tasks) {
		if (CollectionUtils.isNotEmpty(tasks) && CollectionUtils.isNotEmpty(allTasks)) {
			if (downloader != null) {
				started=false;
				downloader.cancel();
			}
			List<Long> ids=new ArrayList<>();
			for (DownloadTask task : tasks) {
				ids.add(task.mId);
				ProgramDownloadDao.getInstance().deleteTask(task.mId);
				File cacheFile = new File(task.getFileSavePath());
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				if (AppUtils.isSameTask(currentTask, (ProgramDownLoadTask) task)) {
					currentTask = null;
				}
				AppUtils.removeTask(downloadQueue, task);
				AppUtils.removeTask(allTasks, task);
				AppUtils.removeTask(finishedTasks, task);
				long albumId=((ProgramDownLoadTask) task).getSong().getProgramAlbumId();
				CustomPlaylist program=(CustomPlaylist)ContentManager.getInstance().getPlaylist(1004,albumId);
				// mId is used as the song id when removing the song from the playlist.
				program.removeSongAndAdvance(task.mId);
				if(!CollectionUtils.isNotEmpty(program.getSongs()))
					ContentManager.getInstance().removePlaylist(albumId);
				else
					ContentManager.getInstance().putPlaylist(albumId,program);
			}
			// Once no task record is left, any remaining queue entries are cleared.
			if (!CollectionUtils.isNotEmpty(allTasks) && CollectionUtils.isNotEmpty(downloadQueue)) {
				downloadQueue.clear();//如果所有的下载记录已经被删除，则清空下载队列
			}
			if(currentTask==null&&CollectionUtils.isNotEmpty(downloadQueue))
				currentTask = (ProgramDownLoadTask)downloadQueue.get(0);//将download指向downloadQueue中的第一个
			// downloader still holds the cancelled instance here, so this checks that a download
			// was active before deletion. A new one starts only then, and only if the head is not
			// failed or paused.
			if (downloader != null && currentTask != null 
					&& currentTask.getState() != DownloadTask.STATE_ERROR&&currentTask.getState() != DownloadTask.STATE_PAUSE) {
				createDownloader();
				autoStart();//自动开启下载
			}
			if(CollectionUtils.isNotEmpty(ids)&&programStore!=null)
				programStore.removeSongsByIds(ids);
			DownloadQueneCache.saveDownloadQueue(downloadQueue);
			EventBus.getDefault().post(new StateEvent(8, 0, ""));
		}
	}

	/**
	 * Deletes by id using the file path "<dir>/<id>.mp3", the same name CacheCleaner parses. It
	 * edits allTasks and finishedTasks but not downloadQueue or currentTask. The album playlist is
	 * cleared and removed as a whole, whichever ids were given.
	 */
	public void deleteByIds(List<Long> willDeleteIds,long albumId) {
		if (!CollectionUtils.isNotEmpty(willDeleteIds))
			return;
		for(long id:willDeleteIds){
			ProgramDownloadDao.getInstance().deleteTask(id);
			String fileName = StorageUtils.getDirByType(21) + "/" + id + ".mp3";
			File cacheFile = new File(fileName);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			if (CollectionUtils.isNotEmpty(allTasks)) {
				// Removing inside the for-each works because a CopyOnWriteArrayList iterator walks
				// a snapshot.
				for (DownloadTask task : allTasks) {
					if (task.mId == id)
						allTasks.remove(task);
				}
			}
			if (CollectionUtils.isNotEmpty(finishedTasks)) {
				for (DownloadTask task : finishedTasks) {
					if (task.mId == id)
						finishedTasks.remove(task);
				}
			}
		}
		CustomPlaylist program=(CustomPlaylist)ContentManager.getInstance().getPlaylist(1004,albumId);
		program.clearPlaylist();
		ContentManager.getInstance().removePlaylist(albumId);
		if(programStore!=null)
			programStore.removeSongsByIds(willDeleteIds);
		EventBus.getDefault().post(new StateEvent(8, 0, ""));
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * 启动当前任务，其余未完成的任务置为等待
	 */
	public void startAll(){
		// Guarded by refreshing, so repeated calls do nothing until another action clears it. The
		// current task starts if it is not running. Every other task that is not complete,
		// including paused and failed ones, is set to waiting and saved. If no task is current,
		// the head starts without a state check. Posts event 6.
		if(!refreshing&&CollectionUtils.isNotEmpty(downloadQueue)){
			refreshing = true;
			stopped = false;
			for (DownloadTask task : downloadQueue) {
				boolean isSame=AppUtils.isSameTask(currentTask, (ProgramDownLoadTask) task);
				if(isSame){
					if(!started){
						createDownloader();
						startCurrent();
					}
				}
				else{
					if (((ProgramDownLoadTask) task).getState() != DownloadTask.STATE_COMPLETE) {
						((ProgramDownLoadTask) task).setState(DownloadTask.STATE_WAITING);
						ProgramDownloadDao.getInstance().saveTask((DownloadTask)task);
					}
				}
			}
			if(!started&&currentTask == null&&CollectionUtils.isNotEmpty(downloadQueue)){
				currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
				createDownloader();
				startCurrent();
			}
			DownloadQueneCache.saveDownloadQueue(downloadQueue);
			EventBus.getDefault().post(new StateEvent(6, 0, ""));
		}
	}

	/**
	 * Unlike startAll, this leaves complete, failed and paused tasks in their state and sets only
	 * the rest to waiting; meeting such a task clears refreshing. Every queued task is saved, then
	 * the same rotation as enqueue picks a head if nothing runs.
	 */
	public void resumeWaiting() {
		if (CollectionUtils.isNotEmpty(downloadQueue)) {
			for(DownloadTask task : downloadQueue){
				int state=((ProgramDownLoadTask)task).getState();
				boolean isSame=AppUtils.isSameTask(currentTask, (ProgramDownLoadTask) task);
				if(!isSame){
					if (state != DownloadTask.STATE_COMPLETE
							&& state != DownloadTask.STATE_ERROR && state != DownloadTask.STATE_PAUSE) {
						((ProgramDownLoadTask)task).setState(DownloadTask.STATE_WAITING);
					} else {
						refreshing = false;
					}
				}
				ProgramDownloadDao.getInstance().saveTask((DownloadTask)task);
			}
				
			if (!started&&CollectionUtils.isNotEmpty(downloadQueue)) {
				for (int i = downloadQueue.size(); i > 0; i--) {//此处如果下载失败的task将被停顿
					currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
					if (currentTask.getState() == DownloadTask.STATE_PAUSE||currentTask.getState() == DownloadTask.STATE_ERROR) {
						downloadQueue.remove(currentTask);
						downloadQueue.add(currentTask);
					} else {
						createDownloader();
						autoStart();
						break;
					}
				}
			}
			DownloadQueneCache.saveDownloadQueue(downloadQueue);
			EventBus.getDefault().post(new StateEvent(6, 0, ""));
		}
	}

	/**
	 * Pauses the running task and moves it to the tail so the next startable task can run: [A
	 * loading, B waiting] becomes [B, A], with A paused and B started via autoStart. With a single
	 * queued task, currentTask becomes null while downloader keeps the cancelled instance.
	 */
	public synchronized void pauseCurrent(){
		if(downloader!=null&&currentTask!=null){
			downloader.cancel();
			refreshing=false;
			started = false;
			currentTask.setState(DownloadTask.STATE_PAUSE);
			ProgramDownloadDao.getInstance().saveTask(currentTask);
			if(CollectionUtils.isNotEmpty(downloadQueue)){
				if(downloadQueue.size()>1){
					downloadQueue.remove(currentTask);
					downloadQueue.add(currentTask);
					for (int i = downloadQueue.size(); i > 0; i--) {//此处如果下载失败的task将被停顿
						currentTask = (ProgramDownLoadTask) downloadQueue.get(0);
						if (currentTask.getState() == DownloadTask.STATE_PAUSE||currentTask.getState() == DownloadTask.STATE_ERROR) {
							downloadQueue.remove(currentTask);
							downloadQueue.add(currentTask);
						} else {
							createDownloader();
							autoStart();
							break;
						}
					}
				}
				else{
					currentTask=null;
				}
			}
			DownloadQueneCache.saveDownloadQueue(downloadQueue);
			EventBus.getDefault().post(new StateEvent(1, 0, ""));
		}
	}
	
	/**
	 * Guarded by stopped, so only the first call after a start acts. Queued tasks that are not
	 * complete are marked paused and saved, the download is cancelled, and event 7 is posted.
	 */
	public void pauseAll() {
		if (!stopped && CollectionUtils.isNotEmpty(downloadQueue)) {
			stopped = true;
			started = false;
			refreshing=false;
			for (DownloadTask task : downloadQueue) {
				if(((ProgramDownLoadTask) task).getState() != DownloadTask.STATE_COMPLETE){
					((ProgramDownLoadTask) task).setState(DownloadTask.STATE_PAUSE);
					ProgramDownloadDao.getInstance().saveTask(task);
				}
			}
			if (downloader != null) {
				downloader.cancel();
			}
			DownloadQueneCache.saveDownloadQueue(downloadQueue);
			EventBus.getDefault().post(new StateEvent(7, 0, ""));
		}
	}

	public void stopDownloader() {
		if (downloader != null) {
			downloader.cancel();
		}
	}

	/**
	 * Only downloadQueue is searched by mId, so a task that has left the queue, such as a
	 * completed one, reports STATE_IDEL.
	 */
	public int getTaskState(Song song) {
		if (song == null)
			return DownloadTask.STATE_IDEL;
		if (CollectionUtils.isNotEmpty(downloadQueue)) {
			for (int i = 0; i < downloadQueue.size(); i++) {
				final DownloadTask task = downloadQueue.get(i);
				if (task.mId == song.getItemId()) {
					return ((ProgramDownLoadTask) task).getState();
				}
			}
		}
		return DownloadTask.STATE_IDEL;
	}

	/**
	 * Negative ids are never reported finished; otherwise finishedTasks is searched by mId.
	 */
	public boolean isFinished(long id) {
		if (id < 0)
			return false;
		if (CollectionUtils.isNotEmpty(finishedTasks)) {
			for (DownloadTask task : finishedTasks) {
				if (task.mId == id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Matches on the song item id of each task in allTasks.
	 */
	public boolean containsSong(Song song) {
		if (song == null)
			return false;
		if (CollectionUtils.isNotEmpty(allTasks)) {
			for (DownloadTask task : allTasks) {
				if (((ProgramDownLoadTask) task).getSong().getItemId() == song.getItemId()) {
					return true;
				}
			}
		}
		return false;
	}

	public void startCurrent() {
		// setCancelled(false) re-arms a downloader that cancel flagged. ProgramDownloader.start
		// runs only once per instance, so restarting needs a new instance from createDownloader.
		if(downloader!=null&&currentTask!=null){
			downloader.setCancelled(false);
			// Pausing or deleting can leave a downloader without a currentTask, so both must be
			// set.
			currentTask.setState(DownloadTask.STATE_LOADING);
			ProgramDownloadDao.getInstance().saveTask(currentTask);
			EventBus.getDefault().post(new StateEvent(1, 0, ""));
			downloader.start();
			stopped=false;
			// The flags change only after the download has been handed to the executor.
			started = true;
		}
	}

	/**
	 * Notified by CacheCleaner on the background thread when cleanup finishes.
	 */
	RefreshListener listener;
	public void setListener(RefreshListener listener){
		this.listener=listener;
	}


	/**
	 * Reloads allTasks in place from the DAO and returns the list itself, so callers see later
	 * changes.
	 */
	public List<DownloadTask> loadAllTasks() {
		allTasks.clear();
		allTasks.addAll(ProgramDownloadDao.getInstance().getAllTasks());
		return allTasks;
	}

	/**
	 * Returns the live queue, not a copy.
	 */
	public List<DownloadTask> getDownloadQueue() {
		return downloadQueue;
	}

	
	//network时启动
	public void autoStart() {
		// On Wi-Fi the current task starts. On mobile data it starts only when
		// AppPrefs.isNetManage() is true. Otherwise, including with no connection, the whole queue
		// is paused.
		if (NetworkUtils.isWifiConnected()) {
			startCurrent();
		} else if (NetworkUtils.isMobileConnected()) {
			if (AppPrefs.isNetManage()) {
				startCurrent();
			} else {
				pauseAll();
			}
		} else {
			pauseAll();
		}
	}


}
