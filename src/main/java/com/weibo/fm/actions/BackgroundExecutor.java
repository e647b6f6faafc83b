package com.weibo.fm.actions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work; a download holds its thread for its whole run.
 */
public class BackgroundExecutor {
	private static BackgroundExecutor instance = new BackgroundExecutor();
	/**
	 * A cached pool adds a thread whenever all are busy, so a long download never blocks other
	 * work.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	public static BackgroundExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
