/*
 * Handles the result of the authorization request. On code 0 it stores the Authorization on the
 * AuthManager, saves its access token and fmid in AppPrefs, and posts a successful
 * AuthorizationEvent. Any other code posts a failed one.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.event.AuthorizationEvent;
import com.weibo.fm.data.model.Authorization;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

class AuthorizationTaskListener implements TaskFinishListener {
	final AuthManager holder;

	AuthorizationTaskListener(AuthManager holder) {
		this.holder = holder;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		if (result.getCode() == 0) {
			holder.authorization = (Authorization) result.getContent();
			AppPrefs.setAuthInfo(holder.authorization.getAccessToken(), holder.authorization.getFmid());
			EventBus.getDefault().post(new AuthorizationEvent(true));
		} else {
			EventBus.getDefault().post(new AuthorizationEvent(false));
		}
	}
}
