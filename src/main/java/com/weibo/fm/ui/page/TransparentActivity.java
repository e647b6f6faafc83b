/*
 * Relay screen that forwards its incoming data URI and optional serializable extra. If the main
 * activity is flagged active, they go to the main activity; otherwise the splash screen is started
 * as a launcher-style new task. The relay then finishes itself.
 */
package com.weibo.fm.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.weibo.fm.R;

import java.io.Serializable;

public class TransparentActivity extends Activity {
	private Uri dataUri;
	private Serializable extraData;

	private void launchSplash() {
		// MAIN with the LAUNCHER category and NEW_TASK start the splash screen the way a normal
		// app launch would.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", dataUri);
		if (extraData != null) {
			intent.putExtra("ext_data", extraData);
		}
		intent.setClass(this, SplashActivity.class);
		startActivity(intent);
	}

	private void launchMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("data", dataUri);
		if (extraData != null) {
			intent.putExtra("ext_data", extraData);
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transparent);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			extraData = intent.getSerializableExtra("ext_data");
			dataUri = intent.getData();
			if (MainActivity.isActive) {
				launchMain();
			} else {
				launchSplash();
			}
		}
		// finish runs even when there is no intent, so this screen never stays open.
		finish();
	}
}
