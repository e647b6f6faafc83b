/*
 * Static helpers shared across the app: dp conversion, download-list lookups by task id, and
 * checks against the WeiboFmApplication player. It also covers process and foreground checks
 * through ActivityManager, and duration and clock formatting. Static fields cache the device id
 * and a color resource after the first read.
 */
package com.weibo.fm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;

import java.text.SimpleDateFormat;
import java.util.List;

public class AppUtils {
	private static String cachedProcessName  = "";
	private static int cachedValue = -1;
	private static int cachedTextColor = -1;

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 */
	public static int dipToPx(Context context, float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
		// 1.5 is 4.5 + 0.5 = 5.0, giving 5.
		return (int)(dipValue*scale+0.5f);
	}

	/**
	 * 根据下载任务id从下载列表中删除任务
	 */
	public static void removeTaskById(List<DownloadTask> tasks,long taskId) {
		if(CollectionUtils.isNotEmpty(tasks)){
			// Negative ids skip the scan entirely, and null entries are passed over.
			if(taskId>=0){
				for(int i=0;i<tasks.size();i++){
					DownloadTask downloadTask = tasks.get(i);
					if(downloadTask!=null){
						if(downloadTask.mId == taskId){
							tasks.remove(i);
						}
					}
				}
			}
		}
	}

	//判断当前进程是否为主进程
	public static boolean isMainProcess() {
		boolean result = false;
		try {
			PackageManager packageManager = WeiboFmApplication.getContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(WeiboFmApplication.getContext().getPackageName(), 0);
			String mainProcess = packageInfo.packageName;
			// The main process is the one named after the package; a null current name fails the
			// equals check and gives false.
			if (!TextUtils.isEmpty(mainProcess) && mainProcess.equals(getCurrentProcessName())) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断当前播放的专辑是否是给定的专辑id
	 */
	public static boolean isPlayingAlbum(long programAlbumId) {
		if(WeiboFmApplication.getPlayer()!=null){
			// A negative album id always gives false.
			if(programAlbumId >= 0) {
				Song song = WeiboFmApplication.getPlayer().getCurrentSong();
				if(song != null){
					return song.getProgramAlbumId() == programAlbumId;
				}
			}
		}
		return false;
	}

	//当前应用程序是否位于前台运行
	public static boolean isAppInForeground(Context context) {
		boolean isForegound = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
			// Stops at the first process named after the package; only IMPORTANCE_FOREGROUND
			// counts as foreground.
			if (processInfo.processName.equals(context.getPackageName())) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { isForegound = true; }
				break;
			}
		}
		return isForegound;
	}

	/**
	 * 判断两个下载任务是否为同一任务
	 */
	public static boolean isSameTask(ProgramDownLoadTask downloadTask1,ProgramDownLoadTask downloadTask2) {
		boolean isSame = false;
		if(downloadTask1!=null&&downloadTask2!=null){
			// Tasks count as the same only when both are non-null and their mId values match.
			if(downloadTask1.mId == downloadTask2.mId){
				isSame = true;
			}
		}
		return isSame;
	}

	public static boolean isCurrentSong(Song song) {
		if(WeiboFmApplication.getPlayer()!=null){
			if(song!=null){
				Song currentSong = WeiboFmApplication.getPlayer().getCurrentSong();
				if(currentSong!=null){
					// Compares type and item id with getCurrentSong; isCurrentPlayingSong below
					// does the same against getPlayingSong.
					return currentSong.getType()==song.getType()&&currentSong.getItemId()==song.getItemId();
				}
			}
		}
		return false;
	}

	//判断下载任务列表中是否包含给定的下载任务
	public static boolean containsTask(List<DownloadTask> tasks,DownloadTask task) {
		boolean contains = false;
		if(CollectionUtils.isNotEmpty(tasks)&&task!=null){
			for(DownloadTask downloadTask:tasks){
				// Matching is by mId alone, as in isSameTask.
				if(task.mId==downloadTask.mId){
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

	public static String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) WeiboFmApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		// Returns null when no running process has this pid.
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (info.pid == pid) {
				processName = info.processName;
				break;
			}
		}
		return processName;
	}


	//将音频时长格式化
	public static String formatDuration(long durationInMillis) {
		String h = "";
		String m = "";
		String s = "";
		if (durationInMillis > 1000) {
			// Each unit is taken after subtracting the larger ones: 3,725,000 ms gives h = 1, m =
			// 125,000 / 60,000 = 2, s = 5. Each value below 10 is zero-padded, so the result is
			// "01:02:05"; hours are not capped at two digits.
			h = (int) durationInMillis / 1000 / 60 / 60 + "";
			m = (int) (durationInMillis - (Integer.valueOf(h) * 60 * 60 * 1000)) / 1000 / 60 + "";
			s = (int) (durationInMillis - (Integer.valueOf(h) * 60 * 60 * 1000) - (Integer.valueOf(m) * 60 * 1000)) / 1000 + "";
			if (Integer.valueOf(h) < 10){ h = "0" + h; }
			if (Integer.valueOf(m) < 10){ m = "0" + m; }
			if (Integer.valueOf(s) < 10){ s = "0" + s; }
		}
		return h + ":" + m + ":" + s;
	}

	/**
	 * 从下载列表中删除给定任务
	 */
	public static void removeTask(List<DownloadTask> downLoadList, DownloadTask waittingTask) {
		if(CollectionUtils.isNotEmpty(downLoadList)&&waittingTask!=null){
			for(int i=0;i<downLoadList.size();i++){
				// Both the given task and each element are cast to ProgramDownLoadTask, and only
				// the first match is removed.
				if(isSameTask((ProgramDownLoadTask) waittingTask, (ProgramDownLoadTask) downLoadList.get(i))){
					downLoadList.remove(i);
					break;
				}
			}
		}
	}


	public static boolean isCurrentPlayingSong(Song song) {
		if(WeiboFmApplication.getPlayer()!=null){
			if(song!=null){
				Song currentPlayingSong = WeiboFmApplication.getPlayer().getPlayingSong();
				if(currentPlayingSong!=null){
					return currentPlayingSong.getType() == song.getType()&&currentPlayingSong.getItemId()==song.getItemId();
				}
			}
		}
		return false;
	}

	public static String getDeviceId2() {
		if(TextUtils.isEmpty(cachedProcessName)){
			// A null device id is stored as empty, which the isEmpty check treats as not cached,
			// so the next call queries again.
			cachedProcessName = ((TelephonyManager) WeiboFmApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if(cachedProcessName==null){
				cachedProcessName = "";
			}
		}
		return cachedProcessName;
	}

	//将给定时间戳格式化为小时:分钟的格式
	public static String formatTime(long timeInMillis) {
		// Builds a new formatter per call with the default locale and time zone; HH is 24-hour,
		// and the long is read as epoch milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(timeInMillis);
	}

	public static int getSelectedColor() {
		if(cachedTextColor < 0){
			// cachedTextColor starts at -1 to mean not yet read.
			cachedTextColor = WeiboFmApplication.getContext().getResources().getColor(R.color.text_selected);
		}
		return cachedTextColor;
	}


}
