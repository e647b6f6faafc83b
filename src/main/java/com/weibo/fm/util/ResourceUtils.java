/*
 * Resolves string resources through the application context, so callers need no context of their
 * own.
 */
package com.weibo.fm.util;

import com.weibo.fm.WeiboFmApplication;

public class ResourceUtils {
    public static String getString(int resId) {
        return WeiboFmApplication.getContext().getString(resId);
    }
}
