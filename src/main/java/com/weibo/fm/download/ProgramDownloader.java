/*
 * Holds one program download task, its own OkHttpClient, and the listeners that report completion,
 * errors and progress to DownloadManager. start submits a DownloadRunnable for this instance to
 * BackgroundExecutor at most once. cancel raises the cancelled flag and drops every listener, so a
 * cancelled instance has no listeners until the setters are called again.
 */
package com.weibo.fm.download;

import com.squareup.okhttp.OkHttpClient;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.offline.IOperationExecutedListener;
import com.weibo.fm.task.ErrorListener;
import com.weibo.fm.task.ProgressListener;

import java.util.concurrent.TimeUnit;

public class ProgramDownloader extends BaseDownloader {
	boolean cancelled = false;
	/**
	 * One-shot guard: a second start on the same instance is ignored, even after
	 * setCancelled(false).
	 */
	boolean started = false;
	OkHttpClient httpClient;

	ProgramDownLoadTask task;
	/**
	 * 下载计划状态变化将被发布
	 */
	IOperationExecutedListener completionListener;
	/**
	 * 下载进度变化将被发布
	 */
	ProgressListener progressListener;
	ErrorListener errorListener;

	public ProgramDownloader(ProgramDownLoadTask task) {
		this.task=task;
		httpClient = new OkHttpClient();
		// Connect, write and read each time out after 50 seconds.
		httpClient.setConnectTimeout(50, TimeUnit.SECONDS);
		httpClient.setWriteTimeout(50, TimeUnit.SECONDS);
		httpClient.setReadTimeout(50, TimeUnit.SECONDS);
	}

	public void start() {
		if (started)
			return;
		started = true;
		BackgroundExecutor.getInstance().execute(new DownloadRunnable(this));
	}

	public void setCompletionListener(IOperationExecutedListener listener) {
		this.completionListener = listener;
	}

	/**
	 * 设置下载进度监听。
	 */
	public void setProgressListener(ProgressListener progressUpdate){
		this.progressListener = progressUpdate;
	}

	public void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * setCancelled can reset the flag later, but it does not restore the cleared listeners.
	 */
	public void cancel() {
		this.cancelled = true;
		this.errorListener = null;
		progressListener=null;
		completionListener=null;
	}

}
