/*
 * FutureTask for an ExtendedTask that orders by priority number and, on completion, posts the
 * outcome to the owner's main-thread handler.
 */
package com.weibo.fm.task;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

 // 管理任务
class TaskFuture extends PrioritizedFuture {
	final ExtendedTask owner2;

	TaskFuture(ExtendedTask owner, Worker worker) {
		super(owner, worker);
		owner2 = owner;
	}

	@Override
	public int compareTo(Object another) {
		// Lower numbers sort first, and PrioritizedTask is compared the same way; any other object
		// compares as equal.
		if (another instanceof PrioritizedFuture) {
			if (priority < ((PrioritizedFuture) another).priority)
				return -1;
			if (priority > ((PrioritizedFuture) another).priority)
				return 1;
			else {
				return 0;
			}
		} else if (another instanceof PrioritizedTask) {
			if (priority < ((PrioritizedTask) another).priority)
				return -1;
			if (priority > ((PrioritizedTask) another).priority)
				return 1;
			else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	protected void done() { // 完成任务
		Object result = null;
		try {
			// done runs only after completion, so get does not wait here; what it throws depends
			// on how the future ended.
			result = get();
		} catch (InterruptedException e) {
			Log.w("ExtendedAsyncTask", e);
		} catch (ExecutionException e) {
			// A failure in doInBackground is rethrown on the completing thread, and no result
			// message is sent.
			throw new RuntimeException(
					"An error occured while executing "
							+ "doInBackground()", e.getCause());
		} catch (CancellationException e) {
			// Code 3 is the cancel message. The holder's data is a null array, which TaskHandler
			// never reads for this code.
			owner2.sHandler.obtainMessage(
					3,
					new TaskResultHolder<Object>(owner2, (Object[]) null)).sendToTarget();
			return;
		} catch (Throwable t) {
			throw new RuntimeException("An error occured while executing "
					+ "doInBackground()", t);
		}
		// 把结果发给主线程
		owner2.sHandler.obtainMessage(1,
				new TaskResultHolder<Object>(owner2, result)).sendToTarget();
	}
}
