/*
 * Schedules device-waking broadcast alarms keyed by an integer type through AlarmManager,
 * registers a receiver for alarm actions, and counts holders of a partial wake lock. Each alarm
 * type maps to one cached PendingIntent, created on first registration and reused afterwards, so
 * later registrations reschedule the same alarm. Both alarm maps are guarded by locking on
 * pendingIntents. registerAction and unregisterAction pair up through the registered flag. Each
 * acquireWakeLock needs a matching releaseWakeLock before the lock is dropped.
 */
package com.sina.push.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

import java.util.HashMap;
import java.util.Iterator;

public class PushAlarmManager {
	private AlarmReceiver alarmReceiver;	
	PushPreferences pushSettings = null;
	private AlarmManager alarmManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Static, so it counts outstanding acquire calls across all instances; releaseWakeLock frees
	 * the lock only when the count reaches 0 or below.
	 */
	static volatile int wakeLockCount = 0;	
	final SinaPushService service;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();
	/**
	 * The interval last passed to registerAlarm for each type, kept and cleared together with
	 * pendingIntents.
	 */
	private SparseArray<Long> alarmTimes = new SparseArray<Long>();
	private boolean registered = false;
		
	public PushAlarmManager(SinaPushService service) {
		this.service = service;
		this.pushSettings = PushPreferences.getInstance(service);
		alarmManager = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);		
		initReceiver();
	}	

	private void initReceiver() {
		alarmReceiver = new AlarmReceiver(this);
	}

	/**
	 * Every caller holds the pendingIntents lock when calling this; unlike toString, it also
	 * prints each PendingIntent.
	 */
	private void logAlarms() {
		StringBuffer sb = new StringBuffer();
		sb.append("Alarm:[all=").append(pendingIntents.size()).append(";type=");
		Object[] types = pendingIntents.keySet().toArray();
		for (int i = 0; i < pendingIntents.size(); i++) {
			sb.append(types[i] + ",").append(pendingIntents.get(types[i]));
		}
		Logger.debug(sb.append("]").toString());
	}

	void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushService");
		}
		// The underlying lock is acquired only while it is not held, and the counter tracks the
		// extra callers; for example, two acquires followed by one release leave the count at 1
		// and the lock held.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		wakeLockCount++;
	}

	public void cancelAlarm(int alarmType) {
		synchronized (this.pendingIntents) {
			if (alarmTimes.get(alarmType) != null) {
				alarmTimes.remove(alarmType);
			}
			PendingIntent intent = pendingIntents.get(alarmType);
			if (null != intent) {
				pendingIntents.remove(alarmType);
				alarmManager.cancel(intent);
				Logger.debug("cancleAlarm type=" + alarmType);
			} else {
				Logger.debug("cancleAlarm[type=" + alarmType + "] not get PendingIntent");
			}
			logAlarms();
		}
	}	

	public void registerAlarm(int alarmType, long inteval, long triggerAtTime) {
		synchronized (this.pendingIntents) {
			// The interval is recorded even for types that get no PendingIntent below.
			alarmTimes.put(alarmType, inteval);
			PendingIntent intent = pendingIntents.get(alarmType);
			if (null == intent) {
				Intent intent2 = null;
				// Only types 2 and 5 map to a broadcast action, each suffixed with the app id; any
				// other type returns without scheduling an alarm.
				switch (alarmType) {
				case 2:					
					intent2 = new Intent("com.sina.heartbeat.action."+pushSettings.getAppId());
					break;
				case 5:
					intent2 = new Intent("com.sina.pushtask.isruning.action."+pushSettings.getAppId());
					break;				
				default:
					break;
				}
				if (intent2 == null) {
					return;
				}
				intent = PendingIntent.getBroadcast(this.service, 0, intent2, 0);
				pendingIntents.put(alarmType, intent);
				Logger.debug("regisiter alarm = " + alarmType + ", inteval=" + inteval + ", triggerAtTime=" + triggerAtTime);
				logAlarms();
			}
			// Elapsed-realtime wake-up alarm: triggerAtTime is measured from boot, and setting an
			// alarm with the same PendingIntent replaces any earlier alarm for that type.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intent);
		}
	}

	public void registerAction(String action) {
		Logger.debug("PushAlarmManager.register: action=" + action);
		if (!TextUtils.isEmpty(action)) {
			// Set before registering so that unregisterAction will later remove this receiver.
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			this.service.registerReceiver(alarmReceiver, filter);
		}
	}

	void releaseWakeLock() {
		wakeLockCount--;
		// The lock is freed only once the count is back to 0; with three acquires, only the third
		// release frees it.
		if ((wakeLock != null) && wakeLock.isHeld() && (wakeLockCount <= 0)) {
			wakeLock.release();
		}
	}

	public boolean containsAlarm(int alarmType) {
		boolean result = false;
		synchronized (this.pendingIntents) {
			logAlarms();
			if (pendingIntents != null) {
				result = pendingIntents.containsKey(alarmType);
				Logger.debug("containAlarm function is invoked! result:" + result);
			} else {
				result = false;
				Logger.debug("containAlarm function is invoked! result:" + result);
			}
		}
		
		return result;
	}

	public void unregisterAction() {
		Logger.debug("PushAlarmManager.unregister: isRegister=" + registered);
		// The flag stops a repeated call from unregistering a receiver that is no longer
		// registered.
		if ((alarmReceiver != null) && registered) {
			registered = false;
			this.service.unregisterReceiver(alarmReceiver);
		}
	}
	
	public void cancelAllAlarms(){
		synchronized (this.pendingIntents) {
			// Every system alarm is cancelled before both maps are cleared, so the next
			// registerAlarm builds a fresh PendingIntent.
			Iterator<PendingIntent> iterator = pendingIntents.values().iterator();		
			while(iterator.hasNext()){
				PendingIntent intent = iterator.next();		
				alarmManager.cancel(intent);
			}
			logAlarms();
			this.pendingIntents.clear();
			this.alarmTimes.clear();
		}
	}
	
	@Override
	public String toString() {
		synchronized (this.pendingIntents) {
			StringBuffer sb = new StringBuffer();
			sb.append("Alarm:[all=").append(pendingIntents.size()).append(";type=");
			Object[] types = pendingIntents.keySet().toArray();
			for (int i = 0; i < pendingIntents.size(); i++) {
				sb.append(types[i] + ",");
			}
			sb.append("]");
			Logger.debug(sb.toString());
			return sb.toString();
		}
	}


}
