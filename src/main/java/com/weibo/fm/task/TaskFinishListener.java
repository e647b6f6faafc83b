/*
 * Callback handed the TaskResult from ListenableTask's onPostExecute.
 */
package com.weibo.fm.task;

public interface TaskFinishListener {
    void onTaskFinished(TaskResult taskResult);
}
