/*
 * Keeps a list of collected songs as item ids in radio_collect_table, while each song's full row
 * is stored in radio_table_v2 through SongTable. Saving writes each id here and then the full song
 * through SongTable.saveSong, on the same open database and inside the same transaction. Loading
 * reads the distinct ids, looks each one up in radio_table_v2 and reverses the result. Each public
 * method opens its own database through DatabaseManager, wraps its work in a transaction and
 * closes the database in a finally block. Exceptions are swallowed, so a failure only leaves the
 * transaction unmarked and rolled back.
 */
package com.weibo.fm.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * radioCollectTable
 */

public class CollectTable extends BaseTable {

    private static final String COLLECT_TABLE = "radio_collect_table";

    private static final String ITEM_ID = "item_id";

    /**
     * Lazily created singleton. getInstance is synchronized, so concurrent first calls still
     * produce a single instance.
     */
    private static CollectTable mInstance;

    private CollectTable() {
    }

    public synchronized static CollectTable getInstance() {
        if (mInstance == null) {
            mInstance = new CollectTable();
        }
        return mInstance;
    }

    public void removeSong(Song song) {
        if (song == null) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return;
        }

        try {
            db.beginTransaction();

            // Deletes every row with this item id, so duplicate ids are all removed. The song's
            // row in radio_table_v2 is left in place.
            db.delete(COLLECT_TABLE, ITEM_ID + " = ?", new String[]{song.getItemId() + ""});

            // Without this mark, endTransaction rolls the delete back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // The nested try closes the database even when endTransaction throws.
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase(db);
            }
        }

    }

    /**
     * saves the songs into the collect table
     *
     * @param isOverride whether to clear the table first
     */
    public void saveSongs(List<Song> songs, boolean isOverride) {
        // A null or empty list returns before any database is opened.
        if (!CollectionUtils.isNotEmpty(songs)) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return;
        }

        try {

            db.beginTransaction();
            // Clearing runs in the same transaction as the saves, so once it commits the table
            // holds only ids from this list. Rows in radio_table_v2 are not cleared.
            if (isOverride) {
                db.delete(COLLECT_TABLE, null, null);
            }
            saveItems(db, songs);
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
     * Walks the list from last to first, so songs[0] is written last. For example, [A, B, C] is
     * written as C, B, A. Each song is caught on its own, so one failure does not stop the loop or
     * the outer transaction.
     */
    private void saveItems(SQLiteDatabase db, List<Song> songs) {
        if (db == null || songs == null || songs.isEmpty()) {
            return;
        }

        for (int i = songs.size() - 1; i >= 0; i--) {
            Song song = songs.get(i);
            if (song == null) {
                continue;
            }

            Cursor c = null;
            try {
                // An existing row for this id is updated, and any other id is inserted. This
                // lookup is what keeps ids from repeating, because item_id has no unique
                // constraint.
                c = db.rawQuery(" SELECT  *  FROM " + COLLECT_TABLE + " WHERE " + ITEM_ID + " = ?", new String[]{song.getItemId() + ""});
                ContentValues values = buildValues(song);
                if (c != null && c.moveToFirst()) {
                    db.updateWithOnConflict(COLLECT_TABLE, values, ITEM_ID + " = ?",
                            new String[]{song.getItemId() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.insertWithOnConflict(COLLECT_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                // Also stores the full song in radio_table_v2, with the song's radio category id
                // as its holder id. It reuses this db, so it joins the open transaction.
                SongTable.getInstance().saveSong(db, song, song.getRadioCategoryId());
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
     * item_id is put only when it is positive. For an id of 0 or less the values are empty.
     */
    private ContentValues buildValues(Song radio) {
        ContentValues values = new ContentValues();
        if (radio.getItemId() > 0) {
            values.put(ITEM_ID, radio.getItemId());
        }

        return values;
    }

    private String buildColumns() {
        StringBuilder columns = new StringBuilder();
        columns.append(ITEM_ID).append(" integer ");
        return columns.toString();
    }

    /**
     * Rows get an autoincrement _id, and item_id is a plain integer column.
     */
    @Override
    protected void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(COLLECT_TABLE).append(" ( ")
                .append("_id").append(" integer primary key autoincrement, ")
                .append(buildColumns()).append(" ) ");
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns null when no database could be opened, and otherwise a list that may be empty.
     */
    public ArrayList<Song> loadSongs() {
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        ArrayList<Song> list = new ArrayList<>();
        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return null;
        }

        Cursor cursor = null;
        try {

            db.beginTransaction();

            ArrayList<Long> ids = new ArrayList<>();
            // DISTINCT makes each id yield its song only once, even if the id is stored several
            // times.
            cursor = db.query(true, COLLECT_TABLE, new String[]{ITEM_ID}, null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(ITEM_ID));
                ids.add(id);
            }

            if (CollectionUtils.isNotEmpty(ids)) {
                Cursor c = null;
                for (long id : ids) {
                    // Ids of 0 or less are skipped.
                    if (id <= 0) {
                        continue;
                    }
                    // Looks up the full song in radio_table_v2 by its numeric id. Every matching
                    // row is appended.
                    String sql = "SELECT * FROM radio_table_v2 WHERE " +
                            ITEM_ID + " = " + id;
                    c = db.rawQuery(sql, null);
                    list.addAll(SongTable.getInstance().readSongs(c));
                }
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase(db);
            }
        }

        // Reverses the order in which the ids were read. For example, ids read as A, B, C return
        // songs C, B, A.
        if (CollectionUtils.isNotEmpty(list)) {
            Collections.reverse(list);
        }
        return list;
    }

}
