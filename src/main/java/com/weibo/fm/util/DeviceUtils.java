/*
 * Reads the device's android_id secure setting through the given context's content resolver.
 */
package com.weibo.fm.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
}
