package com.weibo.fm.actions;

import android.text.TextUtils;

import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.event.AuthorizationEvent;
import com.weibo.fm.data.model.Authorization;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.AccessTokenRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.SignUtils;

import java.util.Random;

import de.greenrobot.event.EventBus;

/**
 * Holds the device's access token and fmid and signs API requests with them.
 */
public class AuthManager {
	private static AuthManager instance;
	/**
	 * Set from the saved pair, or by AuthorizationTaskListener once the server has issued one.
	 */
	Authorization authorization;
	private long timestamp;
	private int nonce;
	private Random random = new Random();

	public static synchronized AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}

	/**
	 * Reuses the saved token and fmid when both are set, else asks the server for new ones.
	 */
	public void loadAuthorization() {
		String[] authInfo = AppPrefs.getAuthInfo();
		// Index 0 holds the token and 1 the fmid. If either is empty, a new pair is requested.
		if (!TextUtils.isEmpty(authInfo[0]) && !TextUtils.isEmpty(authInfo[1])) {
			authorization = new Authorization();
			authorization.setAccessToken(authInfo[0]);
			authorization.setFmid(authInfo[1]);
			EventBus.getDefault().post(new AuthorizationEvent(true));
		} else {
			ApiTask task = new ApiTask(new AccessTokenRequest(), new JsonParser(Authorization.class));
			task.setTaskFinishListener(new AuthorizationTaskListener(this));
			// Runs asynchronously; getSignature returns null until the listener sets
			// authorization.
			TaskScheduler.getInstance().execute(task);
		}
	}

	public Authorization getUser() {
		return authorization;
	}

	/**
	 * Takes a new timestamp and nonce for each signature; getTimestamp and getNonce return them.
	 */
	public String getSignature() {
		if (authorization == null) {
			return null;
		}
		timestamp = System.currentTimeMillis();
		// nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, never a negative value.
		nonce = random.nextInt(Integer.MAX_VALUE);
		// The signed text is token, fmid, timestamp and nonce joined as decimals; for example,
		// "tok", "id", 1000 and 42 give "tokid100042".
		return SignUtils.sign(authorization.getAccessToken() + authorization.getFmid() + timestamp + nonce);
	}

	/**
	 * Overwritten by each getSignature call, so read it right after the signature it belongs to.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public int getNonce() {
		return nonce;
	}
}
