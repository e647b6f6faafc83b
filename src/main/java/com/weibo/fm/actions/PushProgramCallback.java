/*
 * Finish listener for the program-list request sent by onPushMessage. Only result code 0 with a
 * non-null list that has items shows the notification for the stored push model; every other
 * outcome is dropped without notice.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.model.ProgramList;
import com.weibo.fm.data.model.PushModel;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.CollectionUtils;

class PushProgramCallback implements TaskFinishListener {

    final PushModel pushModel;
    final PushManager manager;

    PushProgramCallback(PushManager manager, PushModel pushModel) {
        this.manager = manager;
        this.pushModel = pushModel;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        if (result.getCode() == 0) {
            ProgramList program = (ProgramList) result.getContent();
            if (null != program && CollectionUtils.isNotEmpty(program.getItems())) {
                manager.showProgramNotification(pushModel, program);
            }
        }
    }
}
