// Stand-in for the page-analytics agent com.stats.agent.PageStats (page start/end and activity
// resume/pause). It records nothing and sends nothing.
package com.stats.agent;

import android.content.Context;

public class PageStats {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
