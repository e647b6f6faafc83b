/*
 * Reacts to broadcasts by posting a ClockUpdateRunnable to the clock's holder, flagging a time
 * zone change so the clock's calendar gets replaced. It holds the clock only weakly; once the
 * clock has been collected, it unregisters itself from the context saved at construction.
 */
package com.weibo.fm.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class TimeZoneReceiver extends BroadcastReceiver {
	private Context context;
	private WeakReference<DigitalClock> clockRef;

	public TimeZoneReceiver(DigitalClock clock) {
		this.clockRef = new WeakReference<>(clock);
		this.context = clock.getContext();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean timeZoneChanged = intent.getAction().equals(
				"android.intent.action.TIMEZONE_CHANGED");
		DigitalClock clock = this.clockRef.get();
		if (clock != null) {
			clock.holder.post(new ClockUpdateRunnable(this, timeZoneChanged,
					clock));
		} else {
			// the clock is gone, so this receiver is no longer needed
			try {
				this.context.unregisterReceiver(this);
			} catch (RuntimeException e) {
			}
		}

	}
}
