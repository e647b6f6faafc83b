/*
 * Stops the owning LockService when the lock-screen close broadcast arrives; any other action is
 * ignored.
 */
package com.weibo.fm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockScreenReceiver extends BroadcastReceiver {

	final LockService service ;
	   
	LockScreenReceiver(LockService service ){
		this.service = service ;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction() ;
		if("com.weibo.fm.lockscreen.close".equals(action)){
			service.stopSelf();
		}
		
	}

}
