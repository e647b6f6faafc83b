/*
 * Stores full song rows in radio_table_v2, each tagged with a holder_id that groups them. The
 * write methods first look up a row by item_id, updating it when found and inserting otherwise, so
 * an id gains no second row through them. CollectTable calls saveSong on its own open transaction.
 * Songs are rebuilt from a cursor by readSongs, and loadSongs returns every song stored under one
 * holder. Methods that open the database themselves close it in a finally block.
 */
package com.weibo.fm.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * radio_table_v2: songs stored with the id of their holder
 */

public class SongTable extends BaseTable {

    /**
     * Lazily created singleton behind the synchronized getInstance.
     */
    private static SongTable mInstance;
    private static final String RADIO_TABLE_V2 = "radio_table_v2";

    /**
     * Puts only the fields that are set, meaning positive ids and non-empty strings. An update
     * therefore keeps a column's old value when the song's field is blank. For example, updating a
     * song with an empty hz keeps the stored hz. is_liked and holder_id are always written.
     */
    private ContentValues buildValues(Song radio, long holderId) {
        ContentValues values = new ContentValues();
        if (radio.getItemId() > 0) {
            values.put("item_id", radio.getItemId());
        }
        if (!TextUtils.isEmpty(radio.getItemName())) {
            values.put("item_name", radio.getItemName());
        }
        if (!TextUtils.isEmpty(radio.getPlayUrl())) {
            values.put("play_url", radio.getPlayUrl());
        }
        if (!TextUtils.isEmpty(radio.getRadioBackupPlayUrl())) {
            values.put("backup_play_url", radio.getRadioBackupPlayUrl());
        }
        if (!TextUtils.isEmpty(radio.getRadioCategoryName())) {
            values.put("radio_category_name", radio.getRadioCategoryName());
        }
        if (radio.getRadioCategoryId() > 0) {
            values.put("radio_category_id", radio.getRadioCategoryId());
        }
        if (!TextUtils.isEmpty(radio.getRadioDesc())) {
            values.put("desc", radio.getRadioDesc());
        }
        if (!TextUtils.isEmpty(radio.getRadioHz())) {
            values.put("hz", radio.getRadioHz());
        }
        if (!TextUtils.isEmpty(radio.getRadioCityCode())) {
            values.put("city_code", radio.getRadioCityCode());
        }
        if (radio.isRadioLiked()) {
            values.put("is_liked", 1);
        } else {
            values.put("is_liked", 0);
        }
        if (radio.getItemType() > 0) {
            values.put("item_type", radio.getItemType());
        }
        // Always written, so saving an existing song under another holder moves it to that holder.
        values.put("holder_id", holderId);
        return values;
    }

    private SongTable() {
    }

    public synchronized static SongTable getInstance() {
        if (mInstance == null) {
            mInstance = new SongTable();
        }
        return mInstance;
    }

    /**
     * Deletes every row of holderId. The list only gates the call: nothing is deleted when it is
     * empty or its first entry is null, for example [null, A].
     */
    private static void deleteByHolder(SQLiteDatabase db, List<Song> songs, long holderId) {
        if (!CollectionUtils.isNotEmpty(songs)) {
            return;
        }
        Song song = songs.get(0);
        if (song == null) {
            return;
        }
        db.delete(RADIO_TABLE_V2, "holder_id" + " = ?", new String[]{holderId + ""});
    }

    /**
     * With hasHolder, the holder's old rows are deleted and the new ones saved in one transaction.
     * It commits only if no exception escapes.
     */
    public void replaceSongs(List<Song> newSongs, boolean hasHolder, long holderId) {
        if (!CollectionUtils.isNotEmpty(newSongs)) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return;
        }

        try {
            db.beginTransaction();
            if (hasHolder) {
                deleteByHolder(db, newSongs, holderId);
            }

            saveSongsToHolder(db, newSongs, holderId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase(db);
            }
        }
    }

    /**
     * Uses the caller's db and opens no transaction itself. Songs are written in list order, and
     * each failure is caught per song.
     */
    public void saveSongsToHolder(SQLiteDatabase db, List<Song> songs, long holderId) {
        if (db == null || songs == null || songs.isEmpty()) {
            return;
        }

        for (Song song : songs) {
            if (song == null) {
                continue;
            }

            Cursor c = null;
            try {
                c = db.rawQuery(" SELECT  *  FROM " + RADIO_TABLE_V2 + " WHERE " + "item_id" + " = ?", new String[]{song.getItemId() + ""});
                ContentValues values = buildValues(song, holderId);
                // An existing id is updated in place, and a new id is inserted.
                if (c != null && c.moveToFirst()) {
                    db.updateWithOnConflict(RADIO_TABLE_V2, values, "item_id" + " = ?",
                            new String[]{song.getItemId() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.insertWithOnConflict(RADIO_TABLE_V2, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
                // ignore
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Returns -1 for null input or any exception. Otherwise it returns the inserted row id, or for
     * an update the number of rows changed. For example, updating one existing song returns 1.
     */
    public long saveSong(SQLiteDatabase db, Song song, long holderId) {
        if (db == null || song == null) {
            return -1;
        }
        long rowId = 0;
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(" SELECT  *  FROM " + RADIO_TABLE_V2 + " WHERE " + "item_id" + " = ?", new String[]{song.getItemId() + ""});
            ContentValues values = buildValues(song, holderId);
            if (cursor != null && cursor.moveToFirst()) {
                rowId = db.updateWithOnConflict(RADIO_TABLE_V2, values, "item_id" + " = ?",
                        new String[]{song.getItemId() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                rowId = db.insertWithOnConflict(RADIO_TABLE_V2, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

        } catch (Exception e) {
            rowId = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rowId;
    }

    /**
     * Reads from the cursor's current position with moveToNext, so a fresh cursor yields every
     * row. The caller keeps ownership of the cursor and must close it. holder_id is not read back.
     */
    public List<Song> readSongs(Cursor c) {

        List<Song> list = new ArrayList<>();

        // Column indexes are looked up once, before the row loop.
        int indexItemId = c.getColumnIndex("item_id");
        int indexItemName = c.getColumnIndex("item_name");
        int indexPlayUrl = c.getColumnIndex("play_url");
        int indexBackupPlayUrl = c.getColumnIndex("backup_play_url");
        int indexLiked = c.getColumnIndex("is_liked");
        int indexDesc = c.getColumnIndex("desc");
        int indexHz = c.getColumnIndex("hz");
        int indexCategory = c.getColumnIndex("radio_category_name");
        int indexCategoryId = c.getColumnIndex("radio_category_id");
        int indexCityCode = c.getColumnIndex("city_code");
        int indexItemType = c.getColumnIndex("item_type");

        while (c.moveToNext()) {
            Song s = new Song();
            s.setItemId(c.getInt(indexItemId));
            s.setItemName(c.getString(indexItemName));
            s.setPlayUrl(c.getString(indexPlayUrl));
            s.setRadioBackupPlayUrl(c.getString(indexBackupPlayUrl));
            s.setRadioCategoryName(c.getString(indexCategory));
            s.setRadioCategoryId(c.getInt(indexCategoryId));
            s.setRadioCityCode(c.getString(indexCityCode));
            s.setRadioDesc(c.getString(indexDesc));
            s.setRadioHz(c.getString(indexHz));
            s.setItemType(c.getInt(indexItemType));
            // Only a stored 1 counts as liked. For example, 0 or NULL gives false.
            if (c.getInt(indexLiked) == 1) {
                s.setRadioLiked(true);
            } else {
                s.setRadioLiked(false);
            }

            list.add(s);
        }

        return list;
    }

    /**
     * query the radio table with the holder id
     */
    private List<Song> queryByHolder(SQLiteDatabase db, long holderId) {
        // The holder id is appended as a number into a one-value IN list, which matches holder_id
        // equal to it.
        StringBuilder sb = new StringBuilder(" SELECT  *  FROM " + RADIO_TABLE_V2);
        sb.append(" WHERE ").append("holder_id")
                .append(" IN ")
                .append(" ( ").append(holderId).append(" ) ");

        return queryList(db, sb.toString(), null);
    }

    /**
     * Returns an empty list when db is null or the query throws. The cursor is closed here, after
     * readSongs has consumed it.
     */
    private List<Song> queryList(SQLiteDatabase db, String selection, String[] selectionArgs) {

        List<Song> list = new ArrayList<>();
        if (db == null) {
            return list;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selection, selectionArgs);
            if (cursor != null) {
                list = readSongs(cursor);
            }
        } catch (Exception e) {
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * item_id has no unique constraint here, so the writers rely on their lookup before inserting.
     */
    private String buildColumns() {
        StringBuilder columns = new StringBuilder();

        columns.append("item_id").append(" integer,")
                .append("item_name").append(" varchar(256), ")
                .append("is_liked").append(" integer,")
                .append("play_url").append(" varchar(256), ")
                .append("backup_play_url").append(" varchar(256), ")
                .append("desc").append(" varchar(256), ")
                .append("hz").append(" varchar(256), ")
                .append("radio_category_name").append(" varchar(256), ")
                .append("radio_category_id").append(" integer,")
                .append("city_code").append(" varchar(256), ")
                .append("holder_id").append(" integer,")
                .append("item_type").append(" integer ")
        ;

        return columns.toString();
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(RADIO_TABLE_V2).append(" ( ")
                .append("_id").append(" integer primary key autoincrement, ")
                .append(buildColumns()).append(" ) ");
        // SQL errors are printed and ignored.
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * No schema change is made for any version.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns null when no database could be opened, and otherwise the holder's songs, which may
     * be empty. Query errors are caught inside queryList.
     */
    public List<Song> loadSongs(long holderId) {
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        List<Song> songs = new ArrayList<>();
        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return null;
        }

        try {

            // The read runs in a transaction, and the database is closed even if endTransaction
            // throws.
            db.beginTransaction();

            songs = queryByHolder(db, holderId);

            db.setTransactionSuccessful();

        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase(db);
            }
        }

        return songs;
    }
}
