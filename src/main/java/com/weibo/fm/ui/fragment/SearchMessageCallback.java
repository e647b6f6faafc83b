/*
 * Handles SearchFragment's delayed messages: MSG_SOFTINPUT shows the keyboard and MSG_DOBACK calls
 * goBack. Every message, known or not, is reported as handled.
 */
package com.weibo.fm.ui.fragment;

import android.os.Handler;
import android.os.Message;

class SearchMessageCallback implements Handler.Callback {

	final SearchFragment parent;

	SearchMessageCallback(SearchFragment searchFragment) {
		this.parent = searchFragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case SearchFragment.MSG_SOFTINPUT:
				parent.showSoftInput();
				break;
			case SearchFragment.MSG_DOBACK:
				parent.goBack();
				break;

		}
		return true;
	}

}
