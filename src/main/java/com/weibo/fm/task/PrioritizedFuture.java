/*
 * FutureTask that keeps its owning task and a priority copied from the worker at construction;
 * subclasses supply compareTo.
 */
package com.weibo.fm.task;

import java.util.concurrent.FutureTask;

/**
 * 带有优先级的任务
 * 
 */
public abstract class PrioritizedFuture extends FutureTask implements
		Comparable {
	final ExtendedTask owner;
	int priority;

	public PrioritizedFuture(ExtendedTask owner, Worker runnable) {
		super(runnable);
		this.owner = owner;
		this.priority = runnable.priority;
	}
}
