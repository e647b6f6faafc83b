/*
 * On the pool thread, applies the stored priority, then returns doInBackground with the stored
 * params.
 */
package com.weibo.fm.task;

import android.os.Process;

class WorkerCallable extends Worker {
	final ExtendedTask owner;

	WorkerCallable(ExtendedTask owner) {
		this.owner = owner;
	}

	@Override
	public Object call() {
		Process.setThreadPriority(priority);
		return this.owner.doInBackground(this.params);
	}
}
