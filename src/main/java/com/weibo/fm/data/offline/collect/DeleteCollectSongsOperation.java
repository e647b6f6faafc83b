/*
 * Counterpart of the add operation: it sends a like-update request with false as its third
 * argument, for the stored item id and program flag. The request runs on the scheduler's default
 * executor. Success is reported when the result is non-null with code zero.
 */
package com.weibo.fm.data.offline.collect;

import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.offline.IOperationExecutedListener;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.BaseRequest;
import com.weibo.fm.data.request.LikeUpdateRequest;
import com.weibo.fm.task.ListenableTask;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.task.TaskScheduler;

import java.util.ArrayList;

public class DeleteCollectSongsOperation extends BaseCollectSongOperation {
	private static final long serialVersionUID = 1L;

	@Override
	public void execute(final IOperationExecutedListener listener) {
		// Only mItemId and mIsProgram go into the request; mSongs is used only by toString.
		LikeUpdateRequest request = new LikeUpdateRequest(mItemId, mIsProgram, false);
		ApiTask task = new ApiTask(request, new JsonParser());
		task.setTaskFinishListener(new TaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				// The listener is called on failure too, with whatever result arrived, possibly
				// null. If the listener is null, nobody is told.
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
		// execute returns once the task is handed to the HIGH_IO "default" executor; the outcome
		// comes only through the finish listener.
		TaskScheduler.getInstance().execute(task);
	}

	@Override
	public void preExecute() {

	}

	@Override
	public String toString() {
		return super.toString() + " 歌曲数：" + mSongs.size();
	}

	public boolean uncollectSongs(ArrayList<Song> songs, TaskFinishListener listener) {
		if (songs == null || songs.isEmpty()) {
			return false;
		}
		return false;
	}

	class DeleteCollectSongTask extends ListenableTask {

		@Override
		protected TaskResult doInBackground(BaseRequest... params) {
			return null;
		}
	}
}
