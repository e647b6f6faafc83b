/*
 * Hosts one menu screen chosen by the launching intent's 'extra_tag': 10002 shows the timer
 * fragment full screen, and 10003 shows the album description with the intent's extras. Any other
 * value, or missing extras, finishes the activity. Back pops this activity's back stack and
 * finishes once the stack is empty, and finish picks an exit animation by the same tag.
 */
package com.weibo.fm.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.weibo.fm.R;
import com.weibo.fm.ui.fragment.AlbumDescFragment;
import com.weibo.fm.ui.fragment.BaseFragment;
import com.weibo.fm.ui.fragment.TimerFragment;

public class MenuContainerActivity extends BaseFragmentActivity {
	
	private int contentType;
	private Bundle extras;
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_container);
		showContent();
	}
	
	/**
	 * Keyed by label like MainActivity.showFragmentWithAnim, but only animated additions go on the
	 * back stack. showContent adds without animation, so the first fragment is never on the stack.
	 */
	public void addFragment(Fragment f, boolean anim) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (anim) {
			ft.setCustomAnimations(R.anim.anim_menu_trans_enter, R.anim.anim_menu_trans_exit, R.anim.anim_menu_trans_enter,
					R.anim.anim_menu_trans_exit);
		}
		String tag = ((BaseFragment) f).getLabel();
		Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
		if (fragmentByTag != null) {
			if (fragmentByTag.isDetached()) {
				ft.attach(fragmentByTag);
			}
		} else {
			ft.add(R.id.container, f, ((BaseFragment) f).getLabel());
			if (anim) {
				ft.addToBackStack(((BaseFragment) f).getLabel());
			}
		}
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public String getLabel() {
		return "MenuContainerActivity";
	}
	
	@Override
	public void clearBackStack() {
		// Pops one entry and finishes if that empties the stack; with an already empty stack it
		// finishes at once.
		if(fragmentManager.getBackStackEntryCount() > 0){
			if(fragmentManager.popBackStackImmediate() && fragmentManager.getBackStackEntryCount() == 0 ) {
				finish();
			}
		} else {
			finish();
		}
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
			if(extras == null){
				finish();
				return;
			}
			// 0 is both the default and the finish signal, so a missing key or a tag of 0 ends the
			// activity.
			contentType = extras.getInt("extra_tag", 0);
			if(contentType == 0){
				finish();
			}
		}
	}
	
	private void showContent() {
		switch (contentType) {
			case 10002:
				addFragment(new TimerFragment(), false);
				break;
			case 10003:
				AlbumDescFragment f = new AlbumDescFragment();
				f.setArguments(extras);
				addFragment(f, false);
				break;
			default:
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tag is read before super.onCreate so the full-screen window flag for the timer is
		// set first. A finish() call inside readIntentExtras does not stop this method from
		// continuing.
		setSwipeEnabled(false);
		readIntentExtras();
		if(contentType == 10002){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearBackStack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is overridden after super.finish and keyed by the tag read at
		// creation; unknown tags use anim_no.
		if(contentType == 10002) {
			this.overridePendingTransition(R.anim.anim_timer_out, R.anim.anim_timer_out);
		}else if(contentType == 10003){
			this.overridePendingTransition(R.anim.anim_album_desc_out, R.anim.anim_album_desc_out);
		}else {
			this.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
		}
	}
	
}
