/*
 * Creates pool threads in the owning executor's thread group. Each thread is named from the pool
 * type, the pool name and a counter that starts at 1, for example "HIGH_IO # default#1" and then
 * "#2".
 */
package com.weibo.fm.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	final ExecutorType poolType;
	final TaskExecutor executor;
	final String poolName;
	private final AtomicInteger counter;

	NamedThreadFactory(TaskExecutor executor, ExecutorType poolType,
			String poolName) {
		this.executor = executor;
		this.poolType = poolType;
		this.poolName = poolName;
		counter = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(executor.threadGroup, r, poolType.name() + " # "
				+ poolName + "#" + counter.getAndIncrement());
	}

}
