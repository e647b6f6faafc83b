/*
 * Keeps the push ids in a SQLite database at schema version 7, with a single-row preference table
 * and a pushdata table of message ids. On an upgrade the old preference table is renamed to _temp
 * and fresh tables are created. transferData then copies the old values into the new table and
 * into the shared preferences file, and _temp is dropped. The database steps run in one
 * transaction. The context given to the constructor is kept only so transferData can open those
 * shared preferences.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sina.push.util.Logger;

public class PushDbHelper extends SQLiteOpenHelper {
    /**
     * Used by transferData to reach the shared preferences during an upgrade.
     */
    private Context context;

    public PushDbHelper(Context context) {
        // Version 7 is the current schema; a file with a lower version triggers onUpgrade with its
        // old number, which selects the transfer branch.
        super(context, "sinapush.db", null, 7);
        this.context = context;
    }

    /**
     * Reads the value column of the first row whose key column equals key, in the older key/value
     * layout; returns "" when nothing matches or the query throws, so callers test with
     * TextUtils.isEmpty, never for null.
     */
    private String getValueByKey(SQLiteDatabase db, String table, String key) {
        String value = "";
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, "key=?", new String[] { key }, null, null, null);
            if (cursor.getCount() == 0) {
                return value;
            }
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            } else {
                value = "";
            }
        } catch (Exception e) {
            Logger.error("getValueByKey: " + e.getMessage());
            value = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.verbose("SinaPushDB->getValueByKey:[" + key + ", " + value + "]");
        return value;
    }

    /**
     * Picks its sources by the version being left: version 2 stored only aid in the table and kept
     * appid, gdid and uid in preferences, while versions 3 to 6 stored every id as a key/value
     * row. Any other oldVersion matches no case, so the new preference table gets no row.
     */
    private void transferData(SQLiteDatabase db, int oldVersion, String tempTable) {
        Logger.debug("DataBase update, transfer data from version: " + oldVersion);
        SharedPreferences pref = context.getSharedPreferences("sina_push_pref", 0);
        String appid = "";
        String gdid = "";
        String gxgdid = "";
        String gsid = "";
        String uid = "";
        String aid = "";
        switch (oldVersion) {
        case 2:
            aid = getValueByKey(db, tempTable, "key.aid");
            if (!TextUtils.isEmpty(aid)) {
                pref.edit().putString("key.aid", aid).commit();
            }
            // In this branch gxgdid stays "", so the inserted row has an empty gx_gdid.
            appid = pref.getString("key.appid", "");
            gdid = pref.getString("key.gdid", "");
            long lUid = pref.getLong("key.uid", 0);
            // The long uid is copied to key.uid.new and gdid to key.gwid; absent values arrive as
            // 0 and "".
            pref.edit().putLong("key.uid.new", lUid).putString("key.gwid", gdid).commit();
            db.execSQL("insert into sinapush_preference(gdid,gx_gdid,appid) values(?,?,?);", new Object[] { gdid, gxgdid, appid });
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            appid = getValueByKey(db, tempTable, "key.appid");
            gdid = getValueByKey(db, tempTable, "key.gdid");
            gxgdid = getValueByKey(db, tempTable, "key.gx.gdid");
            aid = getValueByKey(db, tempTable, "key.aid");
            gsid = getValueByKey(db, tempTable, "key.gsid");
            uid = getValueByKey(db, tempTable, "key.uid");
            // Inserted even when every value is empty, so the new table still gets its row.
            db.execSQL("insert into sinapush_preference(gdid,gx_gdid,appid) values(?,?,?);", new Object[] { gdid, gxgdid, appid });
            if (!TextUtils.isEmpty(aid)) {
                pref.edit().putString("key.aid", aid).commit();
            }
            if (!TextUtils.isEmpty(gsid)) {
                pref.edit().putString("key.gsid", gsid).commit();
            }
            if (!TextUtils.isEmpty(uid)) {
                // A non-numeric uid throws NumberFormatException; onUpgrade catches it and rolls
                // back every table change, while preference edits already committed above stay.
                long lUid2 = Long.parseLong(uid);
                pref.edit().putLong("key.uid.new", lUid2).commit();
            }
            if (!TextUtils.isEmpty(gdid)) {
                pref.edit().putString("key.gwid", gdid).commit();
            }
            break;
        }
    }

    /**
     * Seeds one row of empty strings on a fresh install so provider updates have a row to change.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists sinapush_preference(gdid text,gx_gdid text,appid text);");
        db.execSQL("insert into sinapush_preference(gdid,gx_gdid,appid) values('','','');");
        db.execSQL("create table if not exists pushdata(msgid text);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower versions leave the database untouched.
        if (newVersion <= oldVersion) {
            return;
        }
        try {
            db.beginTransaction();
            // Message ids are not carried over; pushdata is recreated empty.
            db.execSQL("DROP TABLE IF EXISTS pushdata");
            // Must come before the create below, which would otherwise be skipped by "if not
            // exists" and leave the old layout in place.
            db.execSQL("ALTER TABLE sinapush_preference RENAME TO _temp");
            db.execSQL("create table if not exists sinapush_preference(gdid text,gx_gdid text,appid text);");
            db.execSQL("create table if not exists pushdata(msgid text);");
            transferData(db, oldVersion, "_temp");
            db.execSQL("DROP TABLE IF EXISTS _temp");
            // Reached only when every step succeeded; otherwise endTransaction in finally rolls
            // the whole upgrade back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.error("DB.onUpdate " + e.getMessage());
            return;
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return;
        } finally {
            db.endTransaction();
            Logger.info("DB update finish!");
        }
    }
}
