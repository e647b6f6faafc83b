/*
 * Shows a lock-screen player over the keyguard that mirrors the shared playback controller and
 * lets the user like, play or pause, or skip the current song. Views are bound once in onCreate.
 * onResume repaints them from the controller and registers for EventBus events, and onPause
 * unregisters them, so the three onEventMainThread handlers update the screen only between those
 * calls. Clicks either call the controller directly or, for skipping, post a LockEvent for another
 * subscriber to act on. The player field is filled lazily by getPlayer and reused by every
 * refresh.
 */
package com.weibo.fm.ui.page;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.LikeManager;
import com.weibo.fm.actions.OnTimerFinishListener;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.LockEvent;
import com.weibo.fm.data.event.NetChangeEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.view.MarqueeTextView;
import com.weibo.fm.util.ConnectionType;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.imageloader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import com.d.a.b_2;

public class LockActivity extends SwipeBackActivity implements View.OnClickListener, OnTimerFinishListener {
	
	private static final String pageName = ResourceUtils.getString(R.string.lock_activity);
	
	private ImageView songImage;
	private ImageView connectFlag;
	private ImageView collectButton;
	private ImageView playButton;
	private ImageView nextButton;
	private MarqueeTextView songName;
	private TextView albumName;
	private ImageView unchainImage;
	/**
	 * Created together with this activity, registered in onCreate for the system close-dialogs
	 * broadcast and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeDialogsReceiver = new CloseDialogsReceiver(this);
	/**
	 * Cached controller; it stays null until getPlayer gets one from the application, and nothing
	 * in this class clears it afterwards.
	 */
	private PlaybackController player;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These two flags let the window appear over the lock screen and ask the system to dismiss
		// the keyguard; both are added before the content view is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.vw_lockscreen);
		initViews();
		// Listens for the system broadcast that asks open dialogs to close; what happens on
		// receipt is decided by CloseDialogsReceiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogsReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; any exception is ignored so
		// super.onDestroy still runs.
		try {
			unregisterReceiver(closeDialogsReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Repaints from the controller before subscribing, so the screen is current even if events
		// were missed while paused.
		refreshPlayerView();
		refreshPlayButton();
		EventBus.getDefault().register(this);
		super.onResume();
		b_2.a(pageName);
		b_2.b(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		b_2.b(pageName);
		b_2.a(this);
	}
	@Override
	protected void onStart() {
		// Resolves the controller before onResume refreshes the views; getPlayer keeps any
		// instance already cached.
		player = getPlayer();
		super.onStart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the default key handling, so the usual back behaviour is not started from
		// here; every other key goes to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Binds views and click listeners, then paints the like icon, cover and network icon from the
	 * current state; song name, album and play icon are filled later by refreshPlayerView in
	 * onResume.
	 */
	private void initViews() {
		songImage = (ImageView) findViewById(R.id.song_img);
		connectFlag = (ImageView) findViewById(R.id.connect_flag);
		songName = (MarqueeTextView) findViewById(R.id.song_name);
		albumName = (TextView) findViewById(R.id.album_name);
		
		collectButton = (ImageView) findViewById(R.id.song_collect);
		playButton = (ImageView) findViewById(R.id.song_start);
		nextButton = (ImageView) findViewById(R.id.song_next);
		unchainImage = (ImageView) findViewById(R.id.iv_unchain);
		
		collectButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		player = getPlayer();
		// With no queued song, isLiked is not consulted, so the unlike icon is shown and loadCover
		// gets null.
		if (player != null) {
			Song curSong = player.peekQueueSong();
			if (curSong != null && LikeManager.isLiked(curSong)) {
				collectButton.setImageResource(R.drawable.like_selector);
			} else
				collectButton.setImageResource(R.drawable.unlike_selector);
			loadCover(curSong);
		}
		
		// Wi-Fi is tested first, so if both Wi-Fi and mobile report connected the Wi-Fi icon is
		// shown.
		if (NetworkUtils.isWifiConnected()) {
			connectFlag.setImageResource(R.drawable.wifi);
		} else if (NetworkUtils.isMobileConnected()) {
			connectFlag.setImageResource(R.drawable.mobile);
		} else {
			connectFlag.setImageResource(R.drawable.no_network);
		}
		// Starts the frame animation of the unlock hint image when its drawable is present.
		AnimationDrawable drawable = (AnimationDrawable)unchainImage.getDrawable();
		if (drawable != null) {
			drawable.start();
		}
	}
	
	/**
	 * Repaints cover, like icon, play icon, song name and album name from the queue's current
	 * song. With no current song only the cover is reset, and the other views keep whatever they
	 * showed before.
	 */
	private void refreshPlayerView() {
		if (player == null) {
			player = getPlayer();
		}
		if (player != null) {
			Song currentSong = player.peekQueueSong();
			loadCover(currentSong);
			if (currentSong != null) {
				if (LikeManager.isLiked(currentSong)) {
					collectButton.setImageResource(R.drawable.like_selector);
				} else
					collectButton.setImageResource(R.drawable.unlike_selector);
				
				// States 10003 and 10001 show the play icon; every other state shows the pause
				// icon.
				if (player.getState() == 10003 || player.getState() == 10001) {
					playButton.setImageResource(R.drawable.play_selector);
				} else {
					playButton.setImageResource(R.drawable.pause_selector);
				}
				
				songName.setText(currentSong.getItemName());
				albumName.setText(currentSong.getProgramAlbumName());
				
			}
		}
	}
	
	/**
	 * Unlike refreshPlayerView, this runs even with no queued song. For example, state 10000 shows
	 * pause whether or not a network is up, because the final branch also sets pause; only 10003
	 * and 10001 show play.
	 */
	private void refreshPlayButton() {
		player = getPlayer();
		if (player != null) {
			if (player.getState() == 10000 && NetworkUtils.isConnected()) {
				playButton.setImageResource(R.drawable.pause_selector);
			} else if (player.getState() == 10003
					|| player.getState() == 10001) {
				playButton.setImageResource(R.drawable.play_selector);
			} else {
				playButton.setImageResource(R.drawable.pause_selector);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Skip is not called on the controller here. Posting LockEvent.NEXT leaves it to whichever
		// subscriber handles that event; shake-to-skip in MainActivity posts the same event.
		if (v != null) {
			switch (v.getId()) {
				case R.id.song_collect:
					toggleCollect();
					break;
				case R.id.song_start:
					togglePlayback();
					break;
				case R.id.song_next:
					EventBus.getDefault().post(new LockEvent(LockEvent.NEXT));
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Flips the liked flag of the current song, swaps the icon to match, logs the action, and then
	 * runs the scale animations on the button.
	 */
	private void toggleCollect() {
		player = getPlayer();
		if (player != null) {
			Song currentSong = player.peekQueueSong();
			if (LikeManager.isLiked(currentSong)) {
				LikeManager.likeSong(currentSong, false);
				collectButton.setImageResource(R.drawable.unlike_selector);
				ToastUtils.logLockScreenEvent(ResourceUtils.getString(R.string.lockScreen_collect_cancel));
			} else {
				LikeManager.likeSong(currentSong, true);
				collectButton.setImageResource(R.drawable.like_selector);
				ToastUtils.logLockScreenEvent(ResourceUtils.getString(R.string.lockScreen_collect));
			}
			// Scales the like button about its centre, first from 1 to 1.5 and then from 1.5 to
			// 0.82, with each step lasting 150 ms.
			this.startScaleAnimation(1f, 1.5f, 1f, 1.5f);
			this.startScaleAnimation(1.5f, 0.82f, 1.5f, 0.82f);
			
		}
	}
	
	/**
	 * Chooses an action from the controller state. Playing stops; paused resumes a program or
	 * skips for other items; state 10005 reloads the current song; any other state skips to the
	 * next song. The paused and final branches show a no-network toast instead of acting when
	 * offline.
	 */
	private void togglePlayback() {
		player = getPlayer();
		if (player != null) {
			if (player.isPlaying()) {
				player.notifyStopped();
				playButton.setImageResource(R.drawable.play_selector);
				ToastUtils.logLockScreenEvent(ResourceUtils.getString(R.string.lockScreen_pause));
			} else if (player.isPaused()) {
				if (!NetworkUtils.isConnected()) {
					Toast.makeText(this, R.string.no_net_error, Toast.LENGTH_SHORT).show();
				} else {
					// Only program items resume from the paused position; other items advance with
					// skipToNext.
					if (player.peekQueueSong().isProgram()) {
						player.resume();
					} else {
						player.skipToNext();
					}
					playButton.setImageResource(R.drawable.pause_selector);
					ToastUtils.logLockScreenEvent(ResourceUtils.getString(R.string.lockScreen_play));
				}
			} else if (player.getState() == 10005) {
				// State 10005 reloads without a network check and sets the pause icon at once.
				player.loadCurrentSong(); 
				playButton.setImageResource(R.drawable.pause_selector);
			} else {
				if (!NetworkUtils.isConnected()) {
					Toast.makeText(this, R.string.no_net_error, Toast.LENGTH_SHORT).show();
				} else {
					// This branch leaves the play icon unchanged here and logs with the
					// player-event logger rather than the lock-screen one.
					player.skipToNext();
					ToastUtils.logPlayerEvent(ResourceUtils.getString(R.string.player_play));
				}
			}
		}
	}
	
	/**
	 * Lazily takes the controller from the application; while that returns null, each call asks
	 * again.
	 */
	private PlaybackController getPlayer() {
		if (player == null) {
			player = WeiboFmApplication.getPlayer();
		}
		return player;
	}
	
	
	/**
	 * The pivot is at half the view's own width and height (RELATIVE_TO_SELF, 0.5), so the button
	 * grows and shrinks in place.
	 */
	private void startScaleAnimation(float xF, float xT, float yF, float yT) {
		Animation scaleAnim = new ScaleAnimation(xF, xT, yF, yT, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnim.setDuration(150);
		collectButton.startAnimation(scaleAnim);
	}
	
	/**
	 * Only program items load their advert image; every other case, null included, goes through
	 * the same loader with the default lock-screen image set.
	 */
	private void loadCover(Song song) {
		if (song != null && song.isProgram()) {
			ImageLoader.load(song.getProgramAdvImg())
					.setDefaultImage(R.drawable.lockscreen_default_img)
					.setScaleType(ImageScaleType.EXACTLY).into(songImage);
		} else {
			ImageLoader.load("")
					.setDefaultImage(R.drawable.lockscreen_default_img)
					.setScaleType(ImageScaleType.EXACTLY).into(songImage);
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(TimerEvent event) {
		// Only the end-of-timer state repaints; other timer states are ignored.
		if (event.state == TimerEvent.END_TIMER) {
			refreshPlayerView();
		}
	}
	
	public void onEventMainThread(IPlayEvent event) {
		// Maps playback event codes to the play icon: 1006 shows pause, and 1003 to 1005, 1007 and
		// 1008 show play. Codes 1001, 1003 to 1005 and 1007 also call refreshPlayerView, whose
		// state check can overwrite the icon just set.
		switch (event.state) {
			case 1001:
				refreshPlayerView();
				break;
			case 1003:
			case 1004:
			case 1005:
				playButton.setImageResource(R.drawable.play_selector);
				refreshPlayerView();
				break;
			case 1006:
				playButton.setImageResource(R.drawable.pause_selector);
				break;
			case 1007:
				playButton.setImageResource(R.drawable.play_selector);
				refreshPlayerView();
				break;
			case 1008:
				playButton.setImageResource(R.drawable.play_selector);
				break;
			default:
				break;
		}
	}
	
	public void onEventMainThread(NetChangeEvent event) {
		// Any state other than MOBILE or WIFI shows the no-network icon.
		if(event.state == ConnectionType.MOBILE) {
			connectFlag.setImageResource(R.drawable.mobile);
		} else if(event.state == ConnectionType.WIFI) {
			connectFlag.setImageResource(R.drawable.wifi);
		} else {
			connectFlag.setImageResource(R.drawable.no_network);
		}
	}
	
	@Override
	public void onFinish() {
		refreshPlayerView();
	}
}
