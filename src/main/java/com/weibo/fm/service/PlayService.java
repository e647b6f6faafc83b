/*
 * Hosts the PlaybackController and its PlaybackQueue and hands them to bound clients through
 * PlayBinder. Play, resume and reset commands arrive as IPlayEvent on the EventBus main thread,
 * and each runs only after audio focus is granted; pause needs no focus. Phone calls, focus loss
 * and flipping the device face down each pause the player and set their own flag. Each source
 * later resumes only a pause it caused. onUnbind removes the listeners and stops the service,
 * while onDestroy releases the player and kills the whole process.
 */
package com.weibo.fm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.weibo.fm.R;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.ReversalPauseEvent;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

public class PlayService extends Service implements SensorEventListener {

	private PlayBinder binder = new PlayBinder(this);
	/**
	 * Package-private so the call and focus listeners can read it directly.
	 */
	PlaybackController player;
	private PlaybackQueue playInfo;

	public PlaybackController getPlayer() {
		return player;
	}

	public PlaybackQueue getPlayInfo() {
		return playInfo;
	}

	private AudioManager audioManager;
	private SensorManager sensorManager;

	/**
	 * 是否翻转来暂停
	 */
	private boolean pausedByReversal = false;
	/**
	 * 是否正在通话中而暂停
	 */
	boolean pausedByCall;
	/**
	 * 是否正在播放但由于焦点失去而暂停
	 */
	boolean pausedByFocusLoss;

	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null) {
			binder = new PlayBinder(this);
		}
		return binder;
	}

	/**
	 * 是否打开翻转暂停选项
	 */
	private boolean reversalEnabled = false;

	@Override
	public void onCreate() {
		super.onCreate();

		// player starts null, so a new instance builds a fresh queue and a controller that shares
		// it.
		if (player == null) {
			playInfo = new PlaybackQueue();
			player = new PlaybackController(this, playInfo);
		}

		// This is the starting flip-to-pause setting; ReversalPauseEvent changes it later.
		reversalEnabled = AppPrefs.isReversal();

		// Registration lets the onEvent handlers below receive posts; onDestroy unregisters.
		EventBus.getDefault().register(this);

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		IntentFilter noisyFilter = new IntentFilter();
		noisyFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(noisyReceiver, noisyFilter);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Proximity is sampled at UI rate and gravity at normal rate. onSensorChanged pairs each
		// gravity reading with the latest proximity value.
		sensorManager.registerListener(PlayService.this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(PlayService.this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
		audioManager.abandonAudioFocus(focusListener);

		EventBus.getDefault().unregister(this);
		// Killing the process ends everything else running in it, so destroying this service ends
		// the app.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Only updates the flag that onSensorChanged reads.
	 */
	public void onEvent(ReversalPauseEvent event) {
		this.reversalEnabled = event.reversalPauseOpen;
	}

	public void onEventMainThread(IPlayEvent event) {
		int type = event.state;
		switch (type) {
		// If focus is denied, the command is dropped without notice; the same focus listener is
		// used for every request.
		case 1001:
			int requestAudioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			if (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				player.play();
			}
			break;
		case 1003:
			player.pause();
			break;
		case 1002:
			requestAudioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			if (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				// Resume is skipped when the queue has no current song.
				if (player.peekQueueSong() != null) {
					player.resume();
				}
			}
			break;
		case 1006:
			requestAudioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			if (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				player.resetProgress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the last proximity reading, which is 0 until the first proximity event arrives.
	 */
	private float proximityValue;

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float[] values = event.values;
		if (type == Sensor.TYPE_PROXIMITY) {
			proximityValue = values[0];
		} else if (type == Sensor.TYPE_GRAVITY) {
			if (reversalEnabled) {
				// Example: lying face down gives gravity z near -9.8, which is below -8, and a
				// proximity reading such as 0 passes the < 2 test, so playback stops.
				if (values[2] < -8 && proximityValue < 2) {// 暂停
					if (player.isPlaying()) {
						pausedByReversal = true;
						player.notifyStopped();
						ToastUtils.showToast(ResourceUtils.getString(R.string.reversal_pause));
					}
				} else if (values[2] > 0 && proximityValue > 0) {// 继续
					// Undoes only a pause this sensor caused, and only while the player reports
					// state 10003.
					if (player.getState() == 10003 && pausedByReversal) {
						// peekQueueSong is null-checked here, as in the call and focus
						// listeners.
						if (player.peekQueueSong() == null) {
							// The queue is empty, so there is nothing to resume.
						} else if (player.peekQueueSong().isProgram()) {
							player.notifyProgressUpdate();
						} else {
							player.skipToNext();
						}
						pausedByReversal = false;
						ToastUtils.showToast(ResourceUtils.getString(R.string.reversal_resume));
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private PhoneStateListener phoneListener = new PhoneCallListener(this);

	private TelephonyManager telephonyManager;

	private BroadcastReceiver noisyReceiver = new NoisyReceiver(this);

	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

	@Override
	public boolean onUnbind(Intent intent) {
		// Stops and releases the player, then removes the listeners added in onCreate. The
		// EventBus registration and audio focus are left for onDestroy.
		if (player != null) {
			player.notifyStopped();
			player.release();
		}
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(noisyReceiver);
		sensorManager.unregisterListener(PlayService.this);
		stopForeground(true);
		stopSelf();
		return super.onUnbind(intent);
	}

}
