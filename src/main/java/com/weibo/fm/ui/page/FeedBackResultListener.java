/*
 * Handles the result of the feedback-submit task. Code 0 shows a success toast and closes the
 * feedback screen; any other code shows a failure toast and leaves the screen open.
 */
package com.weibo.fm.ui.page;

import android.widget.Toast;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;

class FeedBackResultListener implements TaskFinishListener {
    final FeedBackActivity activity;

    FeedBackResultListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        if (result.getCode() == 0) {
            Toast.makeText(WeiboFmApplication.getContext(), "反馈意见成功", 0).show();
            this.activity.finish();
            // This return keeps the failure toast from also appearing after a success.
            return;
        }
        Toast.makeText(WeiboFmApplication.getContext(), "反馈意见失败", 0).show();
    }
}
