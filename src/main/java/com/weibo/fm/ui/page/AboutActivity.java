/*
 * Shows the about page with the app version and a back button. When the logo is tapped and
 * AppPrefs reports test mode, it opens a single-choice dialog, and the dialog's selection, confirm
 * and cancel handlers each receive this activity.
 */
package com.weibo.fm.ui.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.ResourceUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Resolved once at class initialization and shared by every instance; getLabel hands it to
	 * PageStats.
	 */
	private final static String title = ResourceUtils.getString(R.string.about_activity);
	
	private TextView versionText;
	
	private ImageView backButton;
	
	private ImageView logoView;
	
	int pendingChoice;
	
	private int selectedChoice = 0;

	@Override
	public String getLabel() {
		return title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.logo:
			if(AppPrefs.isTest()){
				// Reset before each dialog so it always opens with the first item checked.
				selectedChoice = 0;
				new AlertDialog.Builder(this)
						.setTitle(ResourceUtils.getString(R.string.test_notice))
						.setSingleChoiceItems(R.array.test_array, selectedChoice, new AboutSelectionListener(this))
						.setPositiveButton(ResourceUtils.getString(R.string.test_ok), new AboutResetListener(this))
						.setNegativeButton(ResourceUtils.getString(R.string.test_cancel), new AboutDialogNoopListener(this))
						.create().show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		backButton = (ImageView) findViewById(R.id.back);
		logoView = (ImageView) findViewById(R.id.logo);
		versionText = (TextView) findViewById(R.id.version);
		// Shown with a "V" prefix, so a version name of 2.1 displays as V2.1.
		versionText.setText("V" + WeiboFmApplication.getVersionName());
		backButton.setOnClickListener(this);
		logoView.setOnClickListener(this);
	}
}
