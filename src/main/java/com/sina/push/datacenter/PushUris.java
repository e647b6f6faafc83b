/*
 * Builds the provider's content Uris from one authority: a fixed prefix plus the app's integer
 * "sinapush_appid" meta-data. Each app therefore gets its own authority, and the paths match those
 * the provider registers.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.net.Uri;

import com.sina.push.util.MetaDataUtils;

public class PushUris {
    private static String authorityPrefix = "com.sina.push.pushprovider.";
    
    public static String getAuthority(Context ctx){
        StringBuilder authority = new StringBuilder();
        authority.append(authorityPrefix);
        authority.append(MetaDataUtils.getMetaDataInt(ctx, "sinapush_appid"));
        return authority.toString();
    }
    
    public static Uri getGdidUri(Context ctx){
        return Uri.parse("content://" + getAuthority(ctx) + "/push/gdid");
    }
    
    public static Uri getGxGdidUri(Context ctx){
        return Uri.parse("content://" + getAuthority(ctx) + "/push/gx_gdid");
    }
    
    public static Uri getAppidUri(Context ctx){
        return Uri.parse("content://" + getAuthority(ctx) + "/push/appid");
    }
}
