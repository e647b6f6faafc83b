/*
 * Common base for plain activities. It records each instance in WeiboFmApplication from onCreate
 * until onDestroy and reports page start and end to PageStats under getLabel between onResume and
 * onPause. Every touch passes first through a GestureDetector built with a
 * BaseActivityFlingListener for this activity.
 */
package com.weibo.fm.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.stats.agent.PageStats;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.util.DisplayUtils;

public abstract class BaseActivity extends Activity implements LabeledItem {

    protected boolean swipeEnabled = true;
    /**
     * 98 dp converted to pixels per instance, so the threshold scales with screen density.
     */
    protected float swipeThreshold = DisplayUtils.dpToPx(98.0F);

    private GestureDetector gestureDetector;

    public void exit() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = true;
        // When the detector consumes the event, it is not dispatched to views and true is
        // returned. An exception thrown by normal dispatch is swallowed and also reports true.
        if (!gestureDetector.onTouchEvent(ev)) {
            try {
                ret = super.dispatchTouchEvent(ev);
            } catch (Exception ec) {
            }
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gestureDetector = new GestureDetector(this, new BaseActivityFlingListener(
                this));
        WeiboFmApplication.addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        WeiboFmApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStats.onPageEnd(getLabel());
        PageStats.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStats.onPageStart(getLabel());
        PageStats.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

}
