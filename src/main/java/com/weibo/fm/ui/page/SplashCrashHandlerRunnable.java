/*
 * When run, installs a crash reporter built on the application context as the default handler for
 * uncaught exceptions on threads without their own handler.
 */
package com.weibo.fm.ui.page;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.log.CrashReporter;

class SplashCrashHandlerRunnable implements Runnable {
    final SplashActivity activity;

    SplashCrashHandlerRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(WeiboFmApplication.getContext()));
    }
}
