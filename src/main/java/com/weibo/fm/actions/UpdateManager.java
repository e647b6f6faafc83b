/*
 * Checks the server for a newer app version, prompts the user, and starts the download when the
 * user confirms. checkUpdate records the context and the silent flag, shows a progress dialog
 * unless silent, and sends an UpgradeRequest. Its result reaches UpdateTaskListener, which calls
 * handleUpdateInfo when an upgrade exists. handleUpdateInfo decides whether to prompt, styles the
 * dialog for a forced or optional update, and attaches UpdateDismissListener and
 * UpdateDialogListener.
 */
package com.weibo.fm.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.event.UpdateCompleteEvent;
import com.weibo.fm.data.model.AppInfo;
import com.weibo.fm.data.model.UpdateInfo;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.UpgradeRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.DisplayUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

public class UpdateManager {
	/**
	 * progressDialog and silent are shared with UpdateTaskListener and reflect the latest
	 * checkUpdate call; progressDialog is set only when that call was not silent.
	 */
	ProgressDialog progressDialog;
	Context context;
	boolean silent;
	private static UpdateManager instance;
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(this);

	/**
	 * Created on first use; synchronized so that concurrent first calls still build only one
	 * instance.
	 */
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Hands the URL, version and force flag to a DownloadBuilder with a fixed app name and starts
	 * it.
	 */
	final void startDownload(Context context, String downloadUrl, String verionName, boolean force) {
		DownloadBuilder builder = new DownloadBuilder();
		builder.setContext(context).setAppName("tunewave").setVersionName(verionName).setDownloadUrl(downloadUrl).build().start(force);
	}

	/**
	 * A null appInfo or context skips the dialog and only posts UpdateCompleteEvent.
	 */
	void handleUpdateInfo(AppInfo appInfo, Context context) {
		if (appInfo != null && context != null) {
			AppPrefs.setForceUpdate(appInfo.isForce());
			// An optional update is skipped only when its version matches the stored one and that
			// prompt was already shown. For example, with stored version 2.1 marked as shown, a
			// new optional 2.1 posts the event, while 2.2 shows the dialog. A forced update always
			// shows the dialog.
			if (!appInfo.isForce() && AppPrefs.getShouldUpdateVersion().equals(appInfo.getNewVersion()) && AppPrefs.hasShowUpdate()) {
				EventBus.getDefault().post(new UpdateCompleteEvent());
			} else {
				// Clearing the shown flag and storing the new version make the check above skip
				// this version only after the user has answered or dismissed the prompt.
				AppPrefs.setHasShowUpdate(false);
				AppPrefs.setShouldUpdateVersion(appInfo.getNewVersion());
				CommonDialog dialog = new CommonDialog(context, R.layout.view_update_version);
				View contentView = dialog.getContentView();
				TextView notice = (TextView) contentView.findViewById(R.id.update_notice);
				TextView description = (TextView) contentView.findViewById(R.id.new_version_description);
				Button updateNow = (Button) contentView.findViewById(R.id.update_now);
				Button updateLatter = (Button) contentView.findViewById(R.id.update_latter);
				description.setText(appInfo.getDescription());
				// A forced update hides the later button, widens update-now to full width at 35 dp
				// high with 25 dp side margins, and blocks cancelling by back press or outside
				// touch.
				if (appInfo.isForce()) {
					notice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popup_forced_update_title, 0, 0, 0);
					updateNow.setTextColor(context.getResources().getColor(R.color.black));
					updateNow.setBackgroundResource(R.drawable.text_rect_background);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(35));
					lp.setMargins((int) DisplayUtils.dpToPx(25), 0, (int) DisplayUtils.dpToPx(25), 0);
					updateNow.setLayoutParams(lp);
					updateLatter.setVisibility(View.GONE);
					dialog.setCanceledOnTouchOutsideEnabled(false);
					dialog.setCancelable(false);
				} else {
					notice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.popup_version_update_title, 0, 0, 0);
					updateNow.setTextColor(context.getResources().getColor(R.color.public_bg));
					updateNow.setBackgroundColor(context.getResources().getColor(R.color.black));
					updateLatter.setVisibility(View.VISIBLE);
					dialog.setCanceledOnTouchOutsideEnabled(true);
					dialog.setCancelable(true);
				}
				dialog.setCancelListener(new UpdateDismissListener(this));
				dialog.setActionListener(new UpdateDialogListener(this, dialog, appInfo, context));
				if (appInfo.isForce()) {
					dialog.show();
				} else {
					// optional updates are shown after a delay
					Handler handler = new Handler();
					// 10 * 1000 ms is 10 seconds. new Handler() binds to the calling thread's
					// Looper, so this method must run on a thread that has one.
					handler.postDelayed(new ShowDialogTask(this, dialog), 10 * 1000);
				}
			}
		} else {
			EventBus.getDefault().post(new UpdateCompleteEvent());
		}
	}

	private void requestUpdate(Context context) {
		UpgradeRequest request = new UpgradeRequest();
		JsonParser parser = new JsonParser(UpdateInfo.class);
		ApiTask task = new ApiTask(request, parser);
		task.setTaskFinishListener(new UpdateTaskListener(this, context));
		TaskScheduler.getInstance().execute(task);
	}

	/**
	 * Pair this with unregister on the same context; Android's unregisterReceiver throws if the
	 * receiver was never registered.
	 */
	public void register(Context context) {
		IntentFilter mIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(networkReceiver, mIntentFilter);
	}

	/**
	 * Results arrive through UpdateTaskListener. When silent is true, no progress dialog appears
	 * and the no-new-version toast is suppressed.
	 */
	public void checkUpdate(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
		// Offline returns early after posting UpdateCompleteEvent.
		if (!NetworkUtils.isOnline()) {
			Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new UpdateCompleteEvent());
			return;
		}
		if (!this.silent) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(ResourceUtils.getString(R.string.checking));
			progressDialog.show();
		}
		requestUpdate(context);

	}

	public void unregister(Context context) {
		context.unregisterReceiver(networkReceiver);
	}
}
