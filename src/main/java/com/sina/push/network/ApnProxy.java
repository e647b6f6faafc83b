/*
 * Reads the preferred APN row from the telephony carriers content provider and, when that row
 * names a proxy, turns its user and password into a Basic Proxy-Authorization value. As a side
 * effect, it publishes the proxy host and port as JVM-wide http proxy system properties.
 */
package com.sina.push.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sina.push.util.Base64Coder;

import java.util.Properties;

/**
 * Proxy of apn.
 */
class ApnProxy {
    
    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Returns null when the query gives no cursor, no rows, or an empty proxy column. An exception
     * thrown before the value is built is swallowed, and the method also returns null.
     */
    public static String getApnProxyAuth(Context con)
    {
        Cursor c = null;
        String proxyAuth = null;
        
        try {
           c = con.getContentResolver().query(preferApnUri, null, null, null, null);
           if(c == null)
           {
               return null;
           }
           if(c.getCount()==0)
           {
               return null;
           }
           c.moveToFirst();
           String proxy = c.getString(c.getColumnIndex("proxy")); 
           if("".equals(proxy)||proxy==null) 
           { 
               proxyAuth = null;
           } 
           else 
           { 
               Properties properties = System.getProperties();
               System.getProperties().put("proxySet", "true"); 
               properties.setProperty("http.proxyHost", c.getString(c.getColumnIndex("proxy"))); 
               properties.setProperty("http.proxyPort", c.getString(c.getColumnIndex("port"))); 

               String auth = c.getString(c.getColumnIndex("user")) + ":" + c.getString((c.getColumnIndex("password")));
               
               byte[] base64Encoded = Base64Coder.encode(auth.getBytes());
               auth = new String(base64Encoded);
               auth = " Basic " + auth;
               
               proxyAuth = auth;
           } 
           
        } catch (Exception e) {
            
        } finally
        {
            // The cursor is closed on every path, including the early returns above.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        
        return proxyAuth;
        
    }
}
