package com.weibo.fm.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * The clock is held weakly so this receiver does not keep a discarded clock alive.
 */
class TimeZoneReceiver extends BroadcastReceiver {
	private Context context;
	private WeakReference<DigitalClock> clockRef;

	public TimeZoneReceiver(DigitalClock paramDigitalClock) {
		this.clockRef = new WeakReference<>(paramDigitalClock);
		this.context = paramDigitalClock.getContext();
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Only a time-zone change rebuilds the calendar; any other broadcast just refreshes the
		// display.
		boolean bool = paramIntent.getAction().equals(
				"android.intent.action.TIMEZONE_CHANGED");
		DigitalClock localDigitalClock = this.clockRef.get();
		if (localDigitalClock != null) {
			// Posted to the clock's handler so the update runs on that handler's thread.
			localDigitalClock.holder.post(new ClockUpdateRunnable(this, bool,
					localDigitalClock));
		} else {
			// the clock is gone, so this receiver is no longer needed
			try {
				// Unregistering a receiver that is not registered throws, so the error is
				// swallowed.
				this.context.unregisterReceiver(this);
			} catch (RuntimeException localRuntimeException) {
			}
		}

	}
}
