/*
 * Adds an optional finish callback to an ExtendedTask that takes a BaseRequest and produces a
 * TaskResult. After the base onPostExecute runs, the result goes to the registered
 * TaskFinishListener. Cancelling the task drops the listener.
 */
package com.weibo.fm.task;

import com.weibo.fm.data.request.BaseRequest;

public abstract class ListenableTask extends ExtendedTask<BaseRequest, Object, TaskResult> {
    private TaskFinishListener mTaskFinishListener;

    public TaskFinishListener getTaskFinishListener() {
        return this.mTaskFinishListener;
    }

    @Override
    protected void onCancelled() {
        // The listener is cleared before super, so a later onPostExecute on this task reaches no
        // listener.
        this.mTaskFinishListener = null;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        if (this.mTaskFinishListener != null) {
            this.mTaskFinishListener.onTaskFinished(result);
        }
    }

    public void setTaskFinishListener(TaskFinishListener lt) {
        this.mTaskFinishListener = lt;
    }
}
