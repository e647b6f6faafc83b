/*
 * Fluent builder that collects a context, app name, version and URL and turns them into an
 * ApkDownload task. That task writes the file as appName_versionName.apk in the apk folder. The
 * task fetches the file with OkHttp on the scheduler's background thread, optionally behind a
 * blocking progress dialog. On success it starts the package installer with the saved file; on
 * failure it only dismisses the dialog.
 */
package com.weibo.fm.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.weibo.fm.task.ExtendedTask;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a new APK into the app's apk folder and opens the installer for it.
 */
public class DownloadBuilder {
	private Context context;
	private String appName;
	private String versionName;
	private String downloadUrl;

	public DownloadBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public DownloadBuilder setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public DownloadBuilder setVersionName(String versionName) {
		this.versionName = versionName;
		return this;
	}

	public DownloadBuilder setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
		return this;
	}

	public ApkDownload build() {
		// A null field becomes the text null in the file name, so app name app with no version
		// gives app_null.apk.
		return new ApkDownload(context, downloadUrl, new File(StorageUtils.getDirByType(23), appName + "_" + versionName + ".apk"));
	}

	/**
	 * A forced update keeps a progress dialog up that cannot be cancelled until the download ends.
	 */
	public static class ApkDownload extends ExtendedTask<Void, Void, File> {
		private final Context context;
		private final String downloadUrl;
		private final File apkFile;
		private ProgressDialog progressDialog;

		ApkDownload(Context context, String downloadUrl, File apkFile) {
			this.context = context;
			this.downloadUrl = downloadUrl;
			this.apkFile = apkFile;
		}

		/**
		 * Without force the download runs with no visible progress; in both cases the result
		 * reaches onPostExecute.
		 */
		public void start(boolean force) {
			if (force) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(apkFile.getName());
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			TaskScheduler.getInstance().execute(this);
		}

		@Override
		protected File doInBackground(Void... params) {
			try {
				Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute();
				// A reply that is not a success has its body closed to release the connection and
				// yields null, so no installer opens.
				if (!response.isSuccessful()) {
					response.body().close();
					return null;
				}
				// Creates the apk folder if it is missing; an existing file with the same name is
				// overwritten.
				apkFile.getParentFile().mkdirs();
				InputStream in = response.body().byteStream();
				OutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				return apkFile;
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or I/O error also ends in null, so the dialog closes and no install
				// starts.
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (file != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
