/*
 * Same check as the other record callback, used by sendPushRecord with the from argument as its
 * tag. Only a non-null result with content and code 0 updates the stored push id.
 */
package com.weibo.fm.actions;

import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.AppPrefs;

class PushRecordCallbackAlt implements TaskFinishListener {

    final String tag;
    final PushManager manager;

    PushRecordCallbackAlt(PushManager manager, String tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        if (null != result) {
            if (null != result.getContent() && result.getCode() == 0) {
                AppPrefs.setPushId(tag);
            }
        }
    }
}
