/*
 * Hosts the main screen: a fragment container that starts on the square fragment, plus a
 * sliding-up panel holding the player fragment. Intents received at creation and in onNewIntent
 * either load a passed program list into the playback queue and open the panel, or choose a
 * fragment or the panel from an integer tag. While resumed, it listens to the accelerometer and
 * posts LockEvent.NEXT on a strong shake. Double Back sends the user to the home screen, and
 * onDestroy saves the position of a current program before the application is told to exit.
 */
package com.weibo.fm.ui.page;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.actions.UpdateManager;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.event.LockEvent;
import com.weibo.fm.data.event.UpdateCompleteEvent;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.data.model.ProgramList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.fragment.BaseFragment;
import com.weibo.fm.ui.fragment.CategoryDetailFragment;
import com.weibo.fm.ui.fragment.PlayerFragment;
import com.weibo.fm.ui.fragment.SquareFragment;
import com.weibo.fm.ui.view.SlidingUpPanelLayout;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class MainActivity extends BaseFragmentActivity implements SensorEventListener {

	/**
	 * Static flag set to true once initContent has run; nothing in this class sets it back.
	 */
	public static boolean isActive = false;

	private SlidingUpPanelLayout slidingLayout;   

	private PlayerFragment playerFragment;
	/**
	 * Created eagerly and added without going on the back stack, so it stays as the root of the
	 * container.
	 */
	private SquareFragment homeFragment = new SquareFragment();

	/**
	 * Time of the last Back press that was swallowed; a second press within 2000 ms goes home.
	 */
	private long lastBackPressTime = 0L;
	
	private Uri dataUri;
	private Serializable extraData;
	private Bundle intentExtras;
	
	private SensorManager sensorManager;
	private Vibrator vibrator; 
	private final float gravity = SensorManager.GRAVITY_EARTH;
	private float scaleFactor = 1F;
	/**
	 * Minimum gap between two shake-triggered skips.
	 */
	private static final long SHAKE_INTERVAL_MS = 2000L;
	private long lastShakeTime = 0L;
	
	/**
	 * Builds the layout, adds the player panel and the home fragment without animation, starts an
	 * update check, and then handles the launch intent.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		setSwipeEnabled(false);
		slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		playerFragment = new PlayerFragment();
		
		showPlayerPanel();
		showFragmentWithAnim(homeFragment, false);
		UpdateManager.getInstance().checkUpdate(this, true);
		isActive = true;
		
		// The launch intent is handled after both fragments are added, because it may expand the
		// panel or push a fragment on top of them.
		handleIntent(getIntent());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// Registered for the whole activity lifetime, from onCreate to onDestroy, so
		// UpdateCompleteEvent is received even while the activity is paused.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Double-back rule: at the root (empty back stack) or with the panel open, the first
			// press only records the time, and a second press within 2000 ms opens the home screen
			// without finishing this activity. For example, presses at 0 and 1500 ms go home,
			// while presses at 0 and 2500 ms only record the time again.
			if (fragmentManager.getBackStackEntryCount() == 0 || slidingLayout.isPanelExpanded()) {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = System.currentTimeMillis();
					return true;
				} else {
					goToHome();
					return true;
				}
			}
			if (slidingLayout != null && slidingLayout.isPanelExpanded()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for the accelerometer on resume and unregisters on pause, so shakes are
		// ignored while the activity is in the background.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Saves channel, cursor, queue index, position and duration only when the current item is
		// a program, before exitApp is called.
		Song s = WeiboFmApplication.getPlayer().peekQueueSong();
		if(s!= null && s.isProgram()) {
			AppPrefs.savePlayHolderDetail(WeiboFmApplication.getPlaybackQueue().getPlaylist().getChannelId(),
					WeiboFmApplication.getPlaybackQueue().getPlaylist().getCursor(), 
					WeiboFmApplication.getPlaybackQueue().getIndex(), 
					WeiboFmApplication.getPlayer().getPosition(),
					WeiboFmApplication.getPlayer().getDuration());
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		WeiboFmApplication.exitApp();
	}

	public void showFragment(Fragment f) {
		showFragmentWithAnim(f, true);
	}

	/**
	 * Fragments are keyed by their label. An existing one is reattached if it is detached and
	 * otherwise left alone; a new one is added, and every new fragment except SquareFragment goes
	 * on the back stack so Back can pop it. commitAllowingStateLoss lets the commit go through
	 * even after state has been saved.
	 */
	public void showFragmentWithAnim(Fragment f, boolean anim) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (anim) {
			ft.setCustomAnimations(R.anim.anim_trans_enter, R.anim.anim_stay_exit, R.anim.anim_stay_enter,
				R.anim.anim_trans_exit);
		}
		// The fragment must be a BaseFragment; its label serves as both tag and back-stack name.
		String tag = ((BaseFragment) f).getLabel();
		Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
		if (fragmentByTag != null) {
			if (fragmentByTag.isDetached()) {
				ft.attach(fragmentByTag);
			}
		} else {
			ft.add(R.id.main_container, f, ((BaseFragment) f).getLabel());
			if (!(f instanceof SquareFragment)) {
				ft.addToBackStack(((BaseFragment) f).getLabel());
			}
		}
		ft.commitAllowingStateLoss();
	}

	public void setPanelExpanded(boolean open) {
		if (open) {
			slidingLayout.expandPanel();
		} else {
			slidingLayout.collapsePanel();
		}
	}

	@Override
	public String getLabel() {
		return "MainActivity";
	}

	@Override
	public void clearBackStack() {
		// Pops every back stack entry asynchronously, leaving the root square fragment.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Adds the player fragment to the panel's drag view once, keyed by its label, and wires the
	 * panel's slide callbacks to it.
	 */
	private void showPlayerPanel() {
		if (playerFragment == null) {
			playerFragment = new PlayerFragment();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment f = fragmentManager.findFragmentByTag(playerFragment.getLabel());
		if (f != null) {
			if (f.isDetached()) {
				ft.attach(f);
			}
		} else {
			ft.add(R.id.dragView, playerFragment, playerFragment.getLabel());
		}

		ft.commitAllowingStateLoss();
		slidingLayout.setPanelSlideListener(playerFragment.getSwipeCallback());
	}

	private void goToHome() {
		// Launcher home intent: this activity goes to the background instead of finishing.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

	/**
	 * A 'data' URI together with an 'ext_data' ProgramList that has items puts that list at queue
	 * slot 0 and starts it. Otherwise 'extra_tag' 10000 pushes a CategoryDetailFragment with the
	 * whole bundle, and 10001 opens the panel. Other tags do nothing, and getInt returns 0 when
	 * the key is absent.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		intentExtras = intent.getExtras();
		dataUri = intent.getParcelableExtra("data");
		extraData = intent.getSerializableExtra("ext_data");

		if (extraData != null && dataUri != null) {
			if (extraData instanceof ProgramList && CollectionUtils.isNotEmpty(((ProgramList)extraData).getItems())) {
				// The holder is looked up with type 10002 and the first item's album id, then
				// cleared, refilled with the list and set to state 2 before it replaces queue slot
				// 0 and the player skips to it.
				AlbumProgramHolder holder = (AlbumProgramHolder) ContentManager.getInstance().getPlaylist(10002,
					((ProgramList)extraData).getItems().get(0).getProgramAlbumId());
				AlbumCache.getInstance().cacheAlbum(((ProgramList)extraData).getAlbum());
				holder.reset();
				holder.addSongs(((ProgramList)extraData).getItems(), true);
				holder.setState(2);
				WeiboFmApplication.getPlaybackQueue().setPlaylistAt(holder, 0);
				WeiboFmApplication.getPlayer().skipToNext();
				// The back stack is popped synchronously before the panel opens, so the player is
				// shown over the root screen.
				clearBackStack2();
				setPanelExpanded(true);
			}

		} else if (intentExtras != null) {
			int extraTag = intentExtras.getInt("extra_tag");
			Fragment fragment;
			switch (extraTag) {
				case 10000:
					fragment = new CategoryDetailFragment();
					fragment.setArguments(intentExtras);
					showFragment(fragment);
					break;
				case 10001:
					setPanelExpanded(true);
					break;
			}
		}
	}

	/**
	 * Pops entries one by one with popBackStackImmediate, using the count read at the start;
	 * unlike clearBackStack, it finishes before returning.
	 */
	private void clearBackStack2() {
		if (fragmentManager != null) {
			int backStackEntryCount = fragmentManager.getBackStackEntryCount();
				for(int i=0;i< backStackEntryCount;i++) {
			       fragmentManager.popBackStackImmediate();
			    }
			
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any exception from the default touch handling is swallowed, and the event is then
		// reported as unhandled.
		boolean dispatch = false;
		try{
			dispatch = super.onTouchEvent(event);
		}catch(Exception e){
		}
		return dispatch;
	}

	public void onEventMainThread(UpdateCompleteEvent event){
		// Unless the update is forced, MainActivityStartupRunnable is posted to run 10 s (1000*10
		// ms) later on the main thread.
		if(!AppPrefs.isForceUpdate()){
			Handler handler = new Handler();
			handler.postDelayed(new MainActivityStartupRunnable(this), 1000*10);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Same pattern as onTouchEvent: exceptions during dispatch are swallowed and false is
		// returned.
		boolean dispatch = false;
		try{
			dispatch = super.dispatchTouchEvent(ev);
		}catch(Exception e){
		}
		return dispatch;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Linear-acceleration events are also accepted, although only the accelerometer is
		// registered in onResume.
		int sensorType = event.sensor.getType();
		if(sensorType!=Sensor.TYPE_ACCELEROMETER && sensorType!=Sensor.TYPE_LINEAR_ACCELERATION){
			return;
		}
		
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float size = (float) Math.sqrt(x * x + y * y + z * z);
		float value;
		float maxValue;
		if(sensorType == Sensor.TYPE_ACCELEROMETER){
			value = (int)Math.abs(size-gravity);
			maxValue = 14;
		}else{
			value = (int)size;
			maxValue = 14;
		}
		// Shake test: any single axis above 14. For example, x=15, y=0, z=9.8 passes, while x=10,
		// y=10, z=10 does not.
		if(Math.abs(x)>maxValue || Math.abs(y)>maxValue || Math.abs(z)>maxValue) {
			long now = System.currentTimeMillis();
			// A skip fires only if more than 2000 ms have passed since the last skip, shaking is
			// enabled in prefs, and the player is playing. The timestamp changes only when a skip
			// fires, so shakes at 0, 1500 and 2100 ms skip at 0 and 2100.
			if(now - lastShakeTime > SHAKE_INTERVAL_MS && AppPrefs.isShake() && WeiboFmApplication.getPlayer() != null && WeiboFmApplication.getPlayer().isPlaying()) {
				lastShakeTime = now;
				EventBus.getDefault().post(new LockEvent(LockEvent.NEXT));
				// Vibrates for 500 ms to confirm the skip.
				vibrator.vibrate(500); 
				ToastUtils.logPlayEvent(getString(R.string.shake_next));
			}
		}
	}
}
