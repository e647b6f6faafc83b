/*
 * Writes push diagnostic entries as comma-separated JSON-like objects to a per-user file on
 * external storage, and can record a URL row in a content provider. Callers use writeLogAsync,
 * writeUploadLogAsync or logError, which do nothing unless the static loggable flag is true.
 * Otherwise they post a Runnable to TaskExecutor, which on the executor thread resolves the file
 * through getLogFile and appends through appendLog. getLogFile and formatJsonEntry read uid, app
 * id, token and switches from the PushPreferences singleton on each call, so the target path
 * follows the current settings.
 */
package com.sina.push.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.network.NetStatus;
import com.sina.push.network.NetworkType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLogger {

	private static AppLogger instance;
	private PushPreferences pushSettings;
	private Context context;

	/**
	 * Static gate checked by logError, writeLogAsync and writeUploadLogAsync; while it is false
	 * they return without writing.
	 */
	private static boolean loggable = false;

	Object lock = new Object();

	private AppLogger(Context context) {
		this.context = context;
		pushSettings = PushPreferences.getInstance(context);
	}

	public static synchronized AppLogger getInstance(Context context) {
		if (instance == null) {
			instance = new AppLogger(context);
		}
		return instance;
	}

	/**
	 * Relative directory, or null when uid is 0 or negative; uid 42 gives "/sina/weibo/.log/" +
	 * digest("42") + "/", so each user gets a separate folder.
	 */
	private String getLogDirPath() {
		return pushSettings.getUid() > 0 ? ("/sina/weibo/.log/"
				+ DigestUtils.digest(String.valueOf(pushSettings.getUid())) + "/")
				: null;
	}

	/**
	 * Opens the file in append mode and writes one entry; errors are only printed, so a failed
	 * write silently loses that entry.
	 */
	void appendLog(File f, String... tags) {

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f, true);
			// Entries are joined with a leading comma only when the file already has content, so
			// the file reads a,b,c with no surrounding array brackets.
			if (f.length() > 0) {
				fos.write(",".getBytes());
				fos.write(buildLogEntry(tags).getBytes("UTF-8"));
			} else {
				fos.write(buildLogEntry(tags).getBytes("UTF-8"));
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Prefixes the external storage root; returns null whenever getLogDirPath does, which makes
	 * new File(null) in getLogFile throw and fall into its catch.
	 */
	private String getLogDirFullPath() {
		String dstr = getLogDirPath();
		if (dstr != null) {
			String dir = Environment.getExternalStorageDirectory().toString()
					+ dstr;
			return dir;
		}
		return null;
	}

	/**
	 * Returns the log file, or null in every failing case: command logging off, storage not
	 * mounted, directory over the size cap, missing app id, token or uid, or any exception. The
	 * directory is created if absent, but a failed mkdirs is only logged.
	 */
	File getLogFile() {
		File logDir = null;
		try {
			if (pushSettings.isCommandEnabled()
					&& PushUtils.isExternalStorageMounted()) {
				String logDirPath = getLogDirFullPath();
				logDir = new File(logDirPath);
				if (!logDir.exists()) {
					Logger.warn("logDir 不存在 ，新建 result =  " + logDir.mkdirs());
				}
				// 日志目录上限 3MB
				if (PushUtils.getDirectorySize(logDir) > 3145728L) {
					logDir = null;
					Logger.warn("logFile overload!");
				} else {
					String username = pushSettings.getAppId();
					// An entry needs app id, token and a non-zero uid, because formatJsonEntry
					// embeds the token and the directory is keyed by uid.
					if (username == null
							|| TextUtils.isEmpty(pushSettings.getPushToken())
							|| pushSettings.getUid() == 0l) {
						logDir = null;
						Logger.warn("Parameter missing, can't write log!");
					} else {
						File logFile = new File(logDir, "mps_push_log.txt");
						Logger.info("Prepare logFile: " + logFile.getAbsolutePath()
								+ File.separator + logFile.getName());
						return logFile;
					}
				}
			}
		} catch (Exception e) {
			logDir = null;
			e.printStackTrace();
		}
		return logDir;
	}

	/**
	 * A null or empty tag array yields an empty string, so appendLog writes only a comma when the
	 * file is non-empty.
	 */
	private String buildLogEntry(String... args) {
		return (args == null || args.length == 0) ? "" : formatJsonEntry(args);
	}

	/**
	 * 拼成 {"mpskey":"key|token|参数|时间|260"} 形式的日志
	 */
	private String formatJsonEntry(String... args) {
		StringBuffer result = new StringBuffer();
		String mpkey = "";
		String pushToken = pushSettings.getPushToken();
		StringBuffer logBuffer = new StringBuffer();
		// The first tag becomes mpskey and the rest are joined with commas; for ("9", "m", "WIFI")
		// the middle field is "m,WIFI", while a single tag leaves it empty.
		if (args != null && args.length > 0) {
			int length = args.length;
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					mpkey = args[0];
				} else if (i == length - 1) {
					logBuffer.append(args[length - 1]);
				} else {
					logBuffer.append(args[i]).append(",");
				}
			}
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String timestamp = formatter.format(new Date());

		// Fields are pipe-separated inside one quoted string and are not escaped, so a tag
		// containing a quote or pipe changes the entry's shape; a null token appends as "null".
		result.append("{\"")
				.append("mpskey")
				.append("\":\"")
				.append(mpkey)
				.append("|")
				.append(pushToken)
				.append("|")
				.append(logBuffer.toString())
				.append("|")
				.append(timestamp)
				.append("|")
				.append("260")
				.append("\"}");
		Logger.info("writeLog: " + result.toString());
		return result.toString();
	}

	/**
	 * 异步写入日志的任务，tags 为日志参数
	 */
	class LockedFileWriterBackup implements Runnable {
		String[] tags;

		public LockedFileWriterBackup(String[] tags) {
			this.tags = tags;
		}

		@Override
		public void run() {
			// The file is resolved when the task runs, not when it is queued, so settings changed
			// in between apply.
			File logFile = getLogFile();
			if (logFile != null) {
				appendLog(logFile, tags);
			}
		}
	}

	/**
	 * 异步写入日志的任务，tags 为日志参数
	 */
	class LockedFileWriter implements Runnable {
		String[] tags;

		public LockedFileWriter(String[] tags) {
			this.tags = tags;
		}

		@Override
		public void run() {
			// Same steps as LockedFileWriterBackup.run.
			File logFile = getLogFile();
			if (logFile != null) {
				appendLog(logFile, tags);
			}
		}

	}

	/**
	 * Tags are key "9", the exception message, network type name, IP and id; it returns early when
	 * the network type is UNKNOW or there is no context.
	 */
	public void logError(Throwable e1, String id) {
		if (loggable) {
			if (NetStatus.currentType == NetworkType.UNKNOW || context == null)
				return;
			writeLogAsync(String.valueOf(9), e1.getMessage(),
					NetStatus.currentType.name(), PushUtils.getIpAddress2(context), id);
		}
	}

	/**
	 * Only in the official app, inserts a row with type "mps" and the given string as url into the
	 * user log provider.
	 */
	public void logNetworkUrl(String callCaseName) {
		if (PushUtils.isOfficialApp(context)) {
			ContentValues cv = new ContentValues();
			cv.put("type", "mps");
			cv.put("url", callCaseName);
			context.getContentResolver().insert(
					Uri.parse("content://com.sina.weibo.userlog/netlog"), cv);
		}
	}

	/**
	 * Queues one write per call; calls are not merged, and their order in the file depends on
	 * TaskExecutor.
	 */
	public void writeLogAsync(String... tags) {
		if (loggable) {
			TaskExecutor.getInstance().execute(new LockedFileWriter(tags));
		}
	}

	public void writeUploadLogAsync(String... tags) {
		if (loggable) {
			TaskExecutor.getInstance()
					.execute(new LockedFileWriterBackup(tags));
		}
	}

}
