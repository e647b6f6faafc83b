/*
 * Repeats a runnable from a handler thread. Each message submits the runnable to the owning
 * executor and then posts the next message after the fixed delay.
 */
package com.weibo.fm.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

class DelayedRepeatHandler extends Handler {
	final TaskExecutor owner;
	final Runnable runnable;
	final TimeUnit unit;
	final long delay;

	DelayedRepeatHandler(TaskExecutor executor, Looper looper,
			Runnable runnable, TimeUnit unit, long delay) {
		super(looper);
		owner = executor;
		this.runnable = runnable;
		this.unit = unit;
		this.delay = delay;
	}

	@Override
	public void handleMessage(Message msg) {
		this.owner.execute(this.runnable);
		super.handleMessage(msg);
		// 暂停期间等待恢复
		while (this.owner.monitor.isPaused())
			;
		// The repost comes after the pause wait, so each interval counts from the end of this
		// handling. For example, a delay of 5 SECONDS posts after 5000 ms.
		this.sendEmptyMessageDelayed(0, this.unit.toMillis(this.delay));
	}
}
