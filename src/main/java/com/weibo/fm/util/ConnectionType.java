/*
 * Three states from NetworkUtils.getConnectionType: none, mobile, or any other active network.
 */
package com.weibo.fm.util;

public enum ConnectionType {
    NOTHING,
    MOBILE,
    WIFI
}
