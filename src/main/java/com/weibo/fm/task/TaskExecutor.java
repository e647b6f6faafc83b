/*
 * Thread pool that names its threads per pool and makes every task wait at a pause gate before it
 * runs. It offers delayed and repeating submission through handlers on one shared HandlerThread.
 * It can also accumulate timing figures in a TaskStats.
 */
package com.weibo.fm.task;

import android.os.HandlerThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {
	/**
	 * Named "Group # " plus the pool type, for example "Group # HIGH_IO"; NamedThreadFactory puts
	 * its threads here.
	 */
	final ThreadGroup threadGroup;
	private final ThreadFactory threadFactory;

	// DelayedRunHandler和DelayedRepeatHandler共用的调度线程
	public final static HandlerThread scheduleThread = new HandlerThread(
			"asyntask schedule handler");

	private ExecutorType poolType = ExecutorType.HIGH_IO;
	private String poolName = "default";
	PauseGate monitor;
	private TaskStats stats = new TaskStats();

	public TaskExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ExecutorType poolType,
			String poolName) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

		this.poolType = poolType;
		this.poolName = poolName;
		monitor = new PauseGate();
		threadGroup = new ThreadGroup("Group # " + poolType.name());
		threadFactory = new NamedThreadFactory(this, poolType, poolName);
		// Replaces the factory set by the super constructor before any task is submitted, so the
		// pool's threads come from the named factory.
		setThreadFactory(threadFactory);
	}

	public String getPoolName() {
		return poolName;
	}

	public ExecutorType getPoolType() {
		return poolType;
	}

	public synchronized void recordStats(long start) {
		if (start < stats.getMinStartTime()) {
			stats.setMinStartTime(start);
		}
		// Example: a start of 1000 and a current time of 1300 give executeTime 300, which may
		// raise the maximum or lower the minimum. totalExecuteTime is the span from the earliest
		// start seen up to now.
		long executeTime = System.currentTimeMillis() - start;
		stats.setMaxThreadNum(executeTime);
		if (executeTime > stats.getMaxExecuteTime()) {
			stats.setMaxExecuteTime(executeTime);
		}
		if (executeTime < stats.getMinExecuteTime()) {
			stats.setMinExecuteTime(executeTime);
		}
		stats.setTotalExecuteTime(System.currentTimeMillis()
				- stats.getMinStartTime());
		stats.setTotalTime(executeTime + stats.getTotalTime());
	}

	protected synchronized void onIdle() {

	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		try {
			// Runs on the pool thread before each task. If the thread is interrupted while
			// waiting, the trace is printed and the task runs anyway.
			monitor.awaitResume();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.beforeExecute(t, r);
	}

	public void scheduleAtFixedRate(Runnable task, long delay, long itime,
			TimeUnit unit) {
		// The shared thread is started on first use; getLooper then waits until its looper exists.
		if (scheduleThread.getState() == Thread.State.NEW)
			scheduleThread.start();
		DelayedRepeatHandler handler = new DelayedRepeatHandler(this,
				scheduleThread.getLooper(), task, unit, itime);
		handler.sendEmptyMessageDelayed(0, unit.toMillis(delay));
	}

	public void schedule(Runnable task, long delay, TimeUnit unit) {
		if (scheduleThread.getState() == Thread.State.NEW)
			scheduleThread.start();
		DelayedRunHandler handler = new DelayedRunHandler(this,
				scheduleThread.getLooper(), task);
		handler.sendEmptyMessageDelayed(0, unit.toMillis(delay));
	}

}
