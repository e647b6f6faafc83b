/*
 * Shares the three id columns of the preference table with other components through a content
 * provider. onCreate builds the database helper and a matcher whose authority comes from PushUris.
 * The path push/gdid, push/gx_gdid or push/appid then picks the single column that query returns.
 * update writes to the table without matching the Uri, and delete, insert and getType do nothing.
 */
package com.sina.push.datacenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sina.push.util.Logger;

public class PushProvider extends ContentProvider{
    private PushDbHelper dbHelper = null;
    private UriMatcher uriMatcher;
    
    /**
     * Codes the matcher returns; NO_MATCH, -1, differs from all three.
     */
    private static final int GDID = 0x01;
    private static final int GXGDID = 0x02;
    private static final int APPID = 0x03;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports 0 rows and removes nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new PushDbHelper(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PushUris.getAuthority(getContext()), "push/gdid", GDID);
        uriMatcher.addURI(PushUris.getAuthority(getContext()), "push/gx_gdid", GXGDID);
        uriMatcher.addURI(PushUris.getAuthority(getContext()), "push/appid", APPID);
        Logger.verbose("matcher init");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] from, String selection, String[] selectionArgs, String orderBy) {
        // The caller's projection is replaced by the one column the path names, so index 0 of the
        // cursor is always that column; an unmatched path throws IllegalArgumentException.
        String[] projection = null;
        switch(uriMatcher.match(uri)){
        case GDID:
            projection = new String[] { "gdid" };
            break;
        case GXGDID:
            projection = new String[] { "gx_gdid" };
            break;
        case APPID:
            projection = new String[] { "appid" };
            break;
        default:
            throw new IllegalArgumentException("Not support Uri:" + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("sinapush_preference", projection, selection, null, null, null, null);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The column written is set by the keys in values, not by the path; a null selection
        // updates every row.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updated = db.update("sinapush_preference", values, selection, selectionArgs);
        return updated;
    }

}
