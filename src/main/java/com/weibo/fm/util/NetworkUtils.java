/*
 * Reports network state from Android's ConnectivityManager and reads the preferred APN together
 * with the system proxy. Most checks use a manager cached from the application context when the
 * class loads. getNetworkType and getConnectionType look one up from the caller's context instead.
 * Active network type 0 (TYPE_MOBILE) counts as mobile, and isWifiConnected accepts only type 1
 * (TYPE_WIFI).
 */
package com.weibo.fm.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

import com.weibo.fm.WeiboFmApplication;

public class NetworkUtils {
    /**
     * "connectivity" is Context.CONNECTIVITY_SERVICE; this lookup runs once, when the class loads.
     */
    private static ConnectivityManager connectivityManager = ((ConnectivityManager) WeiboFmApplication.getContext().getSystemService("connectivity"));

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // No active network, or an unavailable one, gives NOTHING. Type 0 gives MOBILE, and every
        // other type gives WIFI.
        return (info == null || !info.isAvailable()) ? NetworkType.NOTHING : info.getType() == 0 ? NetworkType.MOBILE : NetworkType.WIFI;
    }

    public static ConnectionType getConnectionType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return (info == null || !info.isAvailable()) ? ConnectionType.NOTHING : info.getType() == 0 ? ConnectionType.MOBILE : ConnectionType.WIFI;
    }

    public static boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static NetworkInfo.State getNetworkState() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns UNKNOWN when no network is active, so isConnected needs no null check.
        return networkInfo != null ? networkInfo.getState() : NetworkInfo.State.UNKNOWN;
    }

    public static ApnInfo getApnInfo(Context context) {
        Cursor cursor = null;
        ApnInfo info = new ApnInfo();
        try {
            // Asks for four columns of the preferred-APN row. Any exception from the query is
            // swallowed and leaves cursor null, which is handled below as N/A.
            cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), new String[]{"name", "apn", "proxy", "port"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.moveToFirst();
            // With no rows the cursor is after the last row even after moveToFirst, so name and
            // apn fall back to N/A.
            if (cursor.isAfterLast()) {
                info.name = "N/A";
                info.apn = "N/A";
            } else {
                // Column indexes follow the projection order: 0 is name and 1 is apn. A null value
                // becomes an empty string and other values are trimmed.
                String str = cursor.getString(0);
                info.name = str == null ? "" : str.trim();
                str = cursor.getString(1);
                info.apn = str == null ? "" : str.trim();
            }
            cursor.close();
        } else {
            info.name = "N/A";
            info.apn = "N/A";
        }
        info.proxyHost = Proxy.getDefaultHost();
        // A null or empty default host becomes an empty string.
        info.proxyHost = TextUtils.isEmpty(info.proxyHost) ? "" : info.proxyHost;
        info.proxyPort = Proxy.getDefaultPort();
        // Any port not above zero, such as the -1 reported when no proxy is set, becomes 80.
        info.proxyPort = info.proxyPort > 0 ? info.proxyPort : 80;
        return info;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return info.getType() == 1;
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Checks only the network type, not whether it is connected; isMobileConnected adds that
        // check.
        if (info != null && info.getType() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == 0;
    }

    public static boolean isConnected() {
        // Only CONNECTED counts; UNKNOWN from getNetworkState and states such as CONNECTING give
        // false.
        return NetworkInfo.State.CONNECTED.equals(getNetworkState());
    }
}
