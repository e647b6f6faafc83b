/*
 * Splash dialog actions: confirming initializes the application's services and then closes the
 * dialog, while cancelling only closes it.
 */
package com.weibo.fm.ui.page;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.DialogActionListener;

class SplashStepAdapter implements DialogActionListener {
    final SplashActivity splashActivity;
    final CommonDialog navigator;

    SplashStepAdapter(SplashActivity splashActivity, CommonDialog navigator) {
        this.splashActivity = splashActivity;
        this.navigator = navigator;
    }

    @Override
    public void onConfirm() {
        // Services are initialized before the dismiss, so they are ready by the time the dialog is
        // gone.
        WeiboFmApplication.initServices();
        this.navigator.dismiss();
    }

    @Override
    public void onCancel() {
        this.navigator.dismiss();
    }
}
