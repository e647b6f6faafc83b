/*
 * Keeps the process-wide network type and APN proxy credential that HttpUtil reads before each
 * request. refresh recomputes both from the ConnectivityManager and persists the type to
 * PushPreferences.
 */
package com.sina.push.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;

/**
 * Network status.
 */
public final class NetStatus {

    public static NetworkType currentType = NetworkType.UNKNOW;

    public static String proxyAuth = null; 

    public static void refresh(Context context)
    {
        currentType = getNetworkType(context);
        PushPreferences.getInstance(context).setNetworkType(currentType);
        Logger.info("NetStatus : " + currentType);
        // With no usable network, proxyAuth keeps its previous value. WIFI clears it, and any
        // other type reloads it from the preferred APN.
        if (currentType != NetworkType.UNKNOW)
        {
            if (currentType == NetworkType.WIFI)
            {
                proxyAuth = null;
            }
            else
            {
                proxyAuth = ApnProxy.getApnProxyAuth(context);
            }
        }
    }

    /**
     * The active network must exist and be available. The type name WIFI must match exactly, while
     * MOBILE or Cellular match in any letter case. Any other name, or an exception, yields UNKNOW.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType type = NetworkType.UNKNOW;
        try {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getTypeName().equals("WIFI")) 

                    type = NetworkType.WIFI;
                else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")
                		|| networkInfo.getTypeName().equalsIgnoreCase("Cellular")
                		)

                    type = NetworkType.MOBILE;

            }  
        } catch (Exception e) {
            Logger.error("NetStatus.getActiveNetworkinfo error: " + e.getMessage());
        }

        return type;
    }

}
