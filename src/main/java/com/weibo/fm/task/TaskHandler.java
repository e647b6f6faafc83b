/*
 * Main-thread dispatcher for ExtendedTask messages: code 1 finishes with the first data element, 2
 * delivers progress and 3 calls onCancelled. Any other code is ignored.
 */
package com.weibo.fm.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Handler，在主线程处理TaskResultHolder
class TaskHandler extends Handler {
	// 创建TaskHandler的类
	final ExtendedTask owner;

	TaskHandler(ExtendedTask owner, Looper mainLooper) {
		super(mainLooper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		@SuppressWarnings("unchecked")
		TaskResultHolder holder = (TaskResultHolder) msg.obj;
		switch (msg.what) {
		case 1: // 结果
			holder.task.finish(holder.data[0]);
			// Drops the holder reference once the result has been delivered.
			msg.obj = null;
			break;
		case 2: // 进度
			holder.task.onProgressUpdate(holder.data);
			break;
		case 3: // 取消
			holder.task.onCancelled();
			break;
		}
	}
}
