package com.weibo.fm.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the crash log, then hands it on to the previous handler.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	final Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * Only records the current default handler; installing this reporter is left to the caller.
	 */
	public CrashReporter(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A later start installs another reporter: it hands on past the earlier one, so one crash
		// is written once.
		this.previousHandler = current instanceof CrashReporter ? ((CrashReporter) current).previousHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Logger.writeCrashLog(thread.getName() + "\r\n" + sw.toString());
		// With no earlier handler, the crash is only written to the log.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
