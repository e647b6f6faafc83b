/*
 * Process-wide singleton that keeps executors keyed by type and name, creating each one on first
 * request through ExecutorFactory. It starts tasks on those executors.
 */
package com.weibo.fm.task;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

	private boolean started = false;
	private ArrayList<TaskExecutor> executors;

	private TaskScheduler() {
		executors = new ArrayList<TaskExecutor>();
		// The HIGH_IO "default" pool exists from construction and serves execute.
		createExecutor(ExecutorType.HIGH_IO, "default");
	}

	private static TaskScheduler instance;

	/**
	 * Double-checked locking creates the instance on the first call.
	 */
	public static TaskScheduler getInstance() {
		if (instance == null) {
			synchronized (TaskScheduler.class) {
				if (instance == null) {
					instance = new TaskScheduler();
				}
			}
		}
		return instance;
	}

	private TaskExecutor createExecutor(ExecutorType type, String name) {
		TaskExecutor executor = ExecutorFactory.getInstance().createExecutor(
				type, name);
		executors.add(executor);
		return executor;
	}

	public TaskExecutor getExecutor(ExecutorType type, String name) {
		// A null type falls back to HIGH_IO, and a null or empty name falls back to "default". The
		// list is searched linearly, and a miss creates and registers a new executor.
		if (type == null) {
			type = ExecutorType.HIGH_IO;
		}
		if (name == null || name.length() == 0) {
			name = "default";
		}
		if (executors != null) {
			for (TaskExecutor e : executors) {
				if (e.getPoolType().equals(type)
						&& e.getPoolName().equals(name)) {
					return e;
				}
			}
			TaskExecutor executor = createExecutor(type, name);
			return executor;
		} else {
			TaskExecutor executor = createExecutor(type, name);
			return executor;
		}
	}

	public void execute(ExtendedTask task) {
		task.execute(getExecutor(null, null));
	}

	public void schedule(ExtendedTask task, long delay, TimeUnit timeUnit,
			ExecutorType type, String name) {
		task.schedule(delay, timeUnit, getExecutor(type, name));
	}

}
