/*
 * Converts dp to pixels with the display metrics of the application context captured at class
 * load.
 */
package com.weibo.fm.util;

import android.content.Context;

import com.weibo.fm.WeiboFmApplication;

public class DisplayUtils {
    private static Context appContext = WeiboFmApplication.getContext();

    public static float dpToPx(float dp) {
        // Computes densityDpi × dp / 160 + 0.5. At 480 dpi, 3.3 dp gives 9.9 + 0.5 = 10.4, which
        // an int cast turns into 10.
        return ((((float) appContext.getResources().getDisplayMetrics().densityDpi) * dp) / 160.0f) + 0.5f;
    }
}
