/*
 * Runs the start-up sequence: it creates a launcher shortcut, initialises the Vitamio media
 * library, then asks AuthManager to load authorization and waits for the AuthorizationEvent on the
 * EventBus. On success it binds the play service, starts location and a background task, and after
 * 2000 ms forwards the launch intent's 'data' and 'ext_data' extras to MainActivity and finishes.
 * On failure it shows a non-cancelable dialog with no cancel or close control, whose actions go to
 * SplashStepAdapter.
 */
package com.weibo.fm.ui.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.AuthManager;
import com.weibo.fm.data.event.AuthorizationEvent;
import com.weibo.fm.support.location.LocationManager;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.Vitamio;

import com.d.a.b_2;

public class SplashActivity extends Activity implements Handler.Callback{
	
	private Handler handler;
	private Intent launchIntent;
	
	/**
	 * 启动定位，初始化 一些相关数据
	 */
	private void initAppData() {
		// 启动定位，尽早拿到定位信息
		LocationManager.getInstance().startLocation();
		// Runs SplashCrashHandlerRunnable on a separate thread, so the main thread is not held up.
		new Thread(new SplashCrashHandlerRunnable(this)).start();
	}
	
	private boolean initVitamio(){
		// Initialises the library only once, loading it from the raw libarm resource; the result
		// decides whether onCreate goes on to request authorization.
		if (!Vitamio.isInitialized(this)) { 
			return Vitamio.initialize(this, R.raw.libarm);
		}else{
			return true;
		}
	}
	
	//创建桌面快捷方式
	private void createShortcut() {
		// Broadcasts the launcher's install-shortcut action with this activity as the target;
		// 'duplicate' set to false asks for no second copy. It is sent on every onCreate.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(
				Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String packageName = getPackageName();
		// The class name is the package name joined to the activity's name relative to that
		// package.
		String className = packageName+"."+ getLocalClassName();
		ComponentName comp = new ComponentName(packageName, className);
		intent.setComponent(comp);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		sendBroadcast(shortcut);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		WeiboFmApplication.addActivity(this);
		setContentView(R.layout.activity_splash);
		createShortcut();
		
		// The handler, the authorization request and the saved launch intent are set up only if
		// the media library is ready; otherwise handler stays null.
		if(initVitamio()){
			handler = new Handler(this);
			AuthManager.getInstance().loadAuthorization();
			launchIntent = getIntent();
		}
	}
	
	@Override
	protected void onDestroy() {
		WeiboFmApplication.removeActivity(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		b_2.b(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		b_2.a(this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Message 10001 is the delayed hand-off to MainActivity; any other message is reported as
		// unhandled.
		if (msg.what == 10001) {
			Intent intent = new Intent();
			if(launchIntent!=null){
				// The cast selects the Parcelable overload of putExtra; absent extras are
				// forwarded as null.
				intent.putExtra("data", (Parcelable) launchIntent.getParcelableExtra("data"));
				intent.putExtra("ext_data", launchIntent.getSerializableExtra("ext_data"));
			}
			intent.setClass(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	public void onEventMainThread(AuthorizationEvent event) {
		if (event.SUCCESS) {
			WeiboFmApplication.bindPlayService();
			initAppData();
			// Posts the hand-off message with a 2000 ms delay, which keeps the splash screen up
			// before MainActivity starts.
			handler.sendEmptyMessageDelayed(10001, 2000);
		} else {
			CommonDialog dialog = new CommonDialog(SplashActivity.this, R.layout.view_dialog);
			dialog.setMessage(ResourceUtils.getString(R.string.first_in_no_network));
			dialog.getCancelButton().setVisibility(View.GONE);
			dialog.getCloseImage().setVisibility(View.GONE);
			// With cancel and close hidden and the dialog non-cancelable, the user can leave it
			// only through the listener's actions.
			dialog.setContentClickable(false);
			dialog.setActionListener(new SplashStepAdapter(SplashActivity.this, dialog));
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
}
