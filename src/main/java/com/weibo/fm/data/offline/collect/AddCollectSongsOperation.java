/*
 * Sends a like-update request with true as its third argument, for the stored item id and program
 * flag. It tells the listener whether the returned code was zero.
 */
package com.weibo.fm.data.offline.collect;

import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.offline.IOperationExecutedListener;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.LikeUpdateRequest;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.task.TaskScheduler;

public class AddCollectSongsOperation extends BaseCollectSongOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public void execute(final IOperationExecutedListener listener) {
		// The request is built only from mItemId and mIsProgram; the stored songs are not sent
		// with it.
		LikeUpdateRequest request = new LikeUpdateRequest(mItemId, mIsProgram, true);
		ApiTask task = new ApiTask(request, new JsonParser());
		task.setTaskFinishListener(new TaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				// A null result or any nonzero code counts as failure. The result, even when null,
				// is still passed to a non-null listener.
				if (result != null && result.getCode() == 0) {
					if (listener != null) {
						listener.onOperationExecuted(result, true);
					}
				} else {
					if (listener != null) {
						listener.onOperationExecuted(result, false);
					}
				}

			}
		});
		TaskScheduler.getInstance().execute(task);
	}

	@Override
	public void preExecute() {

	}

	@Override
	public String toString() {
		return super.toString() + " 歌曲数：" + mSongs.size();
	}
}
