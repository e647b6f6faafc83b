/*
 * Hosts one detail fragment chosen by the int extra "extra_tag" and passes it the whole extras
 * bundle as arguments. onCreate parses the intent before super.onCreate, so fragmentType and
 * arguments are set when the base class calls initContent, which inflates the container and adds
 * the fragment. Back navigation pops the back stack and finishes the activity once it is empty.
 */
package com.weibo.fm.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.weibo.fm.R;
import com.weibo.fm.ui.fragment.AlbumDetailFragment;
import com.weibo.fm.ui.fragment.BaseFragment;
import com.weibo.fm.ui.fragment.CategoryDetailFragment;

public class FragmentContainerActivity extends BaseFragmentActivity {

	private int fragmentType;

	private Bundle arguments;

	private void parseIntent() {

		// finish only marks the activity to close; onCreate still reaches showFragment. There, a
		// type left at 0 by a null intent or missing extras hits the default branch and calls
		// finish again.
		Intent intent = getIntent();
		if (intent != null) {
			arguments = intent.getExtras();
			if (arguments == null) {
				finish();
				return;
			}
			fragmentType = arguments.getInt("extra_tag", 0);
			if (fragmentType == 0) {
				finish();
			}
		}
	}

	private void showFragment() {

		switch (fragmentType) {
		// 1004 and 10001 both open AlbumDetailFragment, 10002 opens CategoryDetailFragment, and
		// any other value closes the activity.
		case 1004:
			AlbumDetailFragment atf = new AlbumDetailFragment();
			atf.setArguments(arguments);
			addFragment(atf, false, true);
			break;

		case 10001:
			AlbumDetailFragment pf = new AlbumDetailFragment();
			pf.setArguments(arguments);
			addFragment(pf, false, true);
			break;

		case 10002:
			CategoryDetailFragment catetf = new CategoryDetailFragment();
			catetf.setArguments(arguments);
			addFragment(catetf, false, true);
			break;
		
		default:
			finish();
			break;
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_container);
		showFragment();
	}

	/**
	 * 打开一个新的fragment
	 * 
	 * @param newFragment
	 * @param animation
	 */
	public void addFragment(Fragment newFragment, boolean animation,
			boolean clearFragments) {

		FragmentTransaction tx = fragmentManager.beginTransaction();

		if (animation) {
			if (clearFragments) {
				tx.setCustomAnimations(R.anim.anim_trans_enter,
						R.anim.anim_stay_exit, R.anim.anim_stay_enter,
						R.anim.anim_trans_exit);
			} else {
				tx.setCustomAnimations(R.anim.anim_in_1, R.anim.anim_out_1);
			}
		}
		// The label serves as the tag, so a second fragment with the same label is dropped in
		// favour of the existing one, which is reattached if detached.
		String label = ((BaseFragment) newFragment).getLabel();
		Fragment fragment = fragmentManager.findFragmentByTag(label);

		if (fragment == null) {

			tx.add(R.id.container, newFragment,
					((BaseFragment) newFragment).getLabel());
			// Only animated additions go on the back stack; showFragment passes false, so back
			// closes the activity.
			if (animation) {
				tx.addToBackStack(((BaseFragment) newFragment).getLabel());
			}

		} else {

			if (fragment.isDetached()) {
				tx.attach(fragment);
			}
		}

		tx.commitAllowingStateLoss();
	}

	@Override
	public boolean isSwipeEnabled() {
		// True whenever the back stack has entries; with an empty stack it follows the base flag,
		// so swipeEnabled false with zero entries gives false.
		return super.isSwipeEnabled() && fragmentManager.getBackStackEntryCount() == 0
				|| fragmentManager.getBackStackEntryCount() > 0;
	}

	@Override
	public void popBackStack() {
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStackImmediate();
		} else {
			finish();
		}
	}

	@Override
	public String getLabel() {
		return "FragmentContainerActivity";
	}

	@Override
	public void clearBackStack() {
		fragmentManager.popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		parseIntent();
		super.onCreate(savedInstanceState);
	}

}
