/*
 * The same three states, returned by NetworkUtils.getNetworkType.
 */
package com.weibo.fm.util;

public enum NetworkType {
    NOTHING,
    MOBILE,
    WIFI
}
