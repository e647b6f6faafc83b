/*
 * Static logging helper over android.util.Log, switched by the enabled flag, that can also append
 * error messages and crash reports to size-capped files. The warn and error calls pass through
 * log, which joins the message with the throwable's stack trace. printLog then picks the Log level
 * and, for errors with writeToFile set, hands the text to appendToFile. appendToFile deletes a
 * file that has grown past its cap, recreates it, and runs a FileWriteTask either on a new thread
 * or inline. writeCrashLog skips the enabled check entirely.
 */
package com.weibo.fm.log;

import android.util.Log;

import com.weibo.fm.util.StorageUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public class Logger {

	/**
	 * Resolved once when the class loads; every log file lives in this directory.
	 */
	private static final String logDir = StorageUtils.getDirByType(22);

	/**
	 * Shared with FileWriteTask, which stamps each file entry with it.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * printLog compares against these values, and any other level is logged as debug.
	 */
	public static int levelDebug = 1;
	public static int levelInfo = 2;
	public static int levelWarn = 3;
	public static int levelError = 4;

	/**
	 * 是否打印日志
	 */
	public static boolean enabled = false;
	/**
	 * 是否将错误日志写入文件
	 */
	public static boolean writeToFile = false;

	static String tag = "WeiboFm";

	/**
	 * Written on the calling thread: a crash handler hands the exception on only after the entry
	 * is in the file.
	 */
	public static void writeCrashLog(String content) {
		appendToFile("crash.txt", 524288/* 1024*512 */, content, false);
	}

	public static void appendToFile(String fileName, int maxLength, String msg) {
		appendToFile(fileName, maxLength, msg, true);
	}

	private static void appendToFile(String fileName, int maxLength, String msg, boolean onNewThread) {
		try {
			if (StorageUtils.isExternalWritable()) {
				File f = new File(logDir, fileName);

				if (f.exists()) {
					// The size is checked before writing, so a file can pass its cap by one
					// message. For example, crash.txt at 524289 bytes is over 524288, so the next
					// call deletes it and starts afresh.
					if (f.length() > maxLength)
						f.delete();
				}
				if (!f.exists()) {
					// mkdirs creates the log directory on first use.
					f.getParentFile().mkdirs();
					f.createNewFile();
				}

				// Each message but a crash entry gets its own thread, so the order of entries across
				// threads is not guaranteed.
				if (onNewThread) {
					new Thread(new FileWriteTask(f, msg)).start();
				} else {
					new FileWriteTask(f, msg).run();
				}
			}
		} catch (Exception e) {
			// Any failure here is reported only at warn level, which never writes to a file.
			warn(tag, "write file log fail", e);
		}
	}

	private static void printLog(String tagStr, String content, int level) {
		if (enabled) {
			if (content == null)
				content = "null";

			if (levelDebug == level) {
				Log.d(tagStr, content);
			} else if (levelInfo == level) {
				Log.i(tagStr, content);
			} else if (levelWarn == level) {
				Log.w(tagStr, content);
			} else if (levelError == level) {
				Log.e(tagStr, content);
				if (writeToFile) {
					appendToFile("log.txt", 512000/* 1024*500 */, content);
				}
			} else {
				Log.d(tagStr, content);
			}
		}
	}

	public static void warn(String tagStr, String msg, Throwable tr) {
		log(tagStr, msg, tr, levelWarn);
	}

	private static void log(String tagStr, String msg, Throwable tr, int level) {
		// With a null throwable the text is msg plus a newline. The throwable-only overloads pass
		// an empty msg, so their text starts with a newline.
		if (enabled)
			printLog(tagStr, msg + "\n" + stackTraceOf(tr), level);
	}

	public static void warn(Throwable e) {
		log(tag, "", e, levelWarn);
	}

	public static void error(Throwable e) {
		log(tag, "", e, levelError);
	}

	/**
	 * Captures the full printStackTrace output, including causes, as a string; a null throwable
	 * gives an empty string.
	 */
	private static String stackTraceOf(Throwable e) {
		String trace;
		if (e == null)
			trace = "";
		else {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			trace = sw.toString();
		}
		return trace;
	}

}
