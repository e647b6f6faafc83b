/*
 * One-shot counterpart of the repeat handler: when its delayed message arrives on the schedule
 * thread, it submits the runnable to the owning executor.
 */
package com.weibo.fm.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DelayedRunHandler extends Handler {
	final TaskExecutor owner;
	final Runnable runnable;

	DelayedRunHandler(TaskExecutor executor, Looper looper,
			Runnable runnable) {
		super(looper);
		this.owner = executor;
		this.runnable = runnable;
	}

	@Override
	public void handleMessage(Message msg) {
		this.owner.execute(this.runnable);
		super.handleMessage(msg);
	}
}
