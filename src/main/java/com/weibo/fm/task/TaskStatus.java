package com.weibo.fm.task;

/**
 * 异步任务的三种状态
 */
public enum TaskStatus {
	/**
	 * Indicates that the task has not been executed yet.
	 */
	PENDING,
	/**
	 * Indicates that the task is running.
	 */
	RUNNING,
	/**
	 * Indicates that the task is finished.
	 */
	FINISHED;
}
