/*
 * Reads and writes single id values through whichever provider a Uri names, logging failures
 * instead of throwing them. Reads take column 0 of the first row, and writes name the column after
 * the third part of the Uri path.
 */
package com.sina.push.datacenter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.push.util.Logger;

/**
 * 本地与Push推送服务之间的数据共享客户端
 *
 */
public class PushProviderClient {
    private ContentResolver resolver;
    public PushProviderClient(Context context){
        resolver = context.getContentResolver();
    }
    
    /**
     * 获取指定的Uri的值
     *
     * @return value存在即返回, 否则返回空字符串
     */
    public String getProviderValue(Uri uri){
        // Returns "" for a null cursor, an empty cursor or a thrown query.
        Cursor cursor = null;
        String value = "";
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(0);
            }else{
                value = "";
            }
        } catch (Exception e) {
            Logger.error("getProviderValue: " + uri + ", excep:" + e.getMessage());
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        Logger.verbose("getProviderValue:[" + uri + "," + value + "]");
        return value;
    }
    
    /**
     * 设置指定的Uri的值
     *
     */
    public void setProviderValue(Uri uri,String value){
        Logger.verbose("setProviderValue:[" + uri + "," + value + "]");
        // Empty values are never written, so a stored id cannot be cleared through this method.
        if (TextUtils.isEmpty(value) || uri == null) {
            return;
        }
        try{
            // For the path "/push/gdid" the split gives ["", "push", "gdid"], so uris[2] is
            // "gdid", the column the provider table uses; a shorter path throws and is logged.
            String[] uris = uri.getPath().split("/");
            ContentValues values = new ContentValues();
            values.put(uris[2], value);
            resolver.update(uri, values, null, null);
        } catch (Exception e){
            Logger.error("setProviderValue: " + uri + ", excep:" + e.getMessage());
        }
    }

}
