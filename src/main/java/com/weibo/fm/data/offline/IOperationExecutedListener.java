/*
 * Callback that receives an operation's task result, possibly null, and its success flag.
 */
package com.weibo.fm.data.offline;

import com.weibo.fm.task.TaskResult;

public interface IOperationExecutedListener {
    void onOperationExecuted(TaskResult result, boolean isSucceed);
}
