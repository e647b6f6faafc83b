/*
 * Each show method calls toast and each log or on method calls record; they differ only in the
 * category string written before two spaces and the label. Toasts use the application context, so
 * they need no activity and can outlive one.
 */
package com.weibo.fm.actions;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.log.Logger;

/**
 * show* methods toast the text on the main thread, whatever thread calls them; log* and on*
 * methods record a usage event in the app's log.
 */
public class ToastUtils {
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private static void toast(final String text) {
		// Posting defers the toast to a later pass of the main loop, even when called from the
		// main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WeiboFmApplication.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void record(String event, String label) {
		// The line is the category, two spaces, then the label, so logPlayEvent("start") writes
		// play  start.
		Logger.appendToFile("log.txt", 512000/* 1024*500 */, event + "  " + label);
	}

	public static void show(String text) {
		toast(text);
	}

	public static void showMessage(String text) {
		toast(text);
	}

	public static void showOfflineMessage(String text) {
		toast(text);
	}

	public static void showOnUiThread(String text) {
		toast(text);
	}

	public static void showPlayerMessage(String text) {
		toast(text);
	}

	public static void showTip(String text) {
		toast(text);
	}

	public static void showToast(String text) {
		toast(text);
	}

	public static void logLockScreenEvent(String label) {
		record("lock_screen", label);
	}

	public static void logPlayEvent(String label) {
		record("play", label);
	}

	public static void logPlayerEvent(String label) {
		record("player", label);
	}

	public static void logRadioEvent(String label) {
		record("radio", label);
	}

	public static void logSquareEvent(String label) {
		record("square", label);
	}

	public static void onEvent(String label) {
		record("event", label);
	}

	public static void onSettingAction(String label) {
		record("setting", label);
	}

	public static void onTimerAction(String label) {
		record("timer", label);
	}
}
