/*
 * Caches songs in a SQLite table where each row is tagged with a holder id, so a list saved for
 * one holder, or for the special -1000 holder, can be read back as a group; songs can also be
 * queried by album. saveSongs runs in one transaction: it can first clear the holder's rows, then
 * it writes each song keyed by item id through toContentValues. Reads go through
 * querySongsByHolder or a direct album query, and readSongs turns each cursor row into a Song.
 * Each public method opens and closes its own database through DatabaseManager and swallows
 * exceptions, returning null or empty lists instead.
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

public class ProgramCache extends BaseTable {
    private static ProgramCache instance;
    private static final String PROGRAM_TABLE = "program_table";
    private static final String ITEM_ID = "item_id";
    private static final String ITEM_NAME = "item_name";
    private static final String ALBUM_ID = "album_id";
    private static final String ALBUM_NAME = "album_name";
    private static final String PLAY_URL = "play_url";
    private static final String PROGRAM_ADV_IMG = "adv_img";
    private static final String PROGRAM_LAST_UPDATE = "last_update";
    private static final String HOLDER_ID = "holder_id";
    private static final String ITEM_TYPE = "item_type";
    // Holder id under which songs are stored regardless of their album.
    private static final long SPECIAL_HOLDER_ID = -1000L;

    private ProgramCache() {
    }

    /**
     * Only non-empty strings and positive ids are put, so on update an empty name or zero album id
     * leaves the stored value as it was, and on insert those columns stay null.
     */
    private ContentValues toContentValues(Song program, long holder) {
        ContentValues values = new ContentValues();
        if (program.getItemId() > 0) {
            values.put(ITEM_ID, program.getItemId());
        }
        if (!TextUtils.isEmpty(program.getItemName())) {
            values.put(ITEM_NAME, program.getItemName());
        }
        if (!TextUtils.isEmpty(program.getProgramAdvImg())) {
            values.put(PROGRAM_ADV_IMG, program.getProgramAdvImg());
        }
        if (!TextUtils.isEmpty(program.getPlayUrl())) {
            values.put(PLAY_URL, program.getPlayUrl());
        }
        if (!TextUtils.isEmpty(program.getProgramLastUpdate())) {
            values.put(PROGRAM_LAST_UPDATE, program.getProgramLastUpdate());
        }
        if (program.getProgramAlbumId() > 0)
            values.put(ALBUM_ID, program.getProgramAlbumId());
        if (!TextUtils.isEmpty(program.getProgramAlbumName())) {
            values.put(ALBUM_NAME, program.getProgramAlbumName());
        }
        if (program.getItemType() > 0) {
            values.put(ITEM_TYPE, program.getItemType());
        }
        // Stored under the holder it was saved under, where getSongsByHolder and deleteFirst
        // look for it.
        values.put(HOLDER_ID, holder);
        return values;
    }

    public synchronized static ProgramCache getInstance() {
        if (instance == null) {
            instance = new ProgramCache();
        }

        return instance;
    }

    /**
     * Reads from the cursor's current position with moveToNext, so it expects a cursor that has
     * not yet been moved; column indices are looked up once, before the loop.
     */
    private List<Song> readSongs(Cursor cursor) {
        List<Song> songList = new ArrayList<Song>();

        int indexId = cursor.getColumnIndex(ITEM_ID);
        int indexItemName = cursor.getColumnIndex(ITEM_NAME);
        int indexPlayUrl = cursor.getColumnIndex(PLAY_URL);
        int indexProgramAdvImg = cursor.getColumnIndex(PROGRAM_ADV_IMG);
        int indexSongId = cursor.getColumnIndex(HOLDER_ID);
        int indexItemType = cursor.getColumnIndex(ITEM_TYPE);
        int indexAlbumId = cursor.getColumnIndex(ALBUM_ID);
        int indexAlbumName = cursor.getColumnIndex(ALBUM_NAME);
        int indexLastUpdate = cursor.getColumnIndex(PROGRAM_LAST_UPDATE);
        while (cursor.moveToNext()) {
            Song program = new Song();
            program.setItemId(cursor.getLong(indexId));
            program.setItemName(cursor.getString(indexItemName));
            program.setPlayUrl(cursor.getString(indexPlayUrl));
            program.setProgramAdvImg(cursor.getString(indexProgramAdvImg));
            program.setProgramFileSize(cursor.getLong(indexSongId));
            program.setItemType(cursor.getInt(indexItemType));
            program.setProgramAlbumId(cursor.getInt(indexAlbumId));
            program.setProgramAlbumName(cursor.getString(indexAlbumName));
            program.setProgramLastUpdate(cursor.getString(indexLastUpdate));

            songList.add(program);
        }

        return songList;
    }

    /**
     * The holder is appended as a number into a single-value IN clause; e.g. holder 7 gives WHERE
     * holder_id IN ( 7 ).
     */
    private List<Song> querySongsByHolder(SQLiteDatabase db, long holder) {
        StringBuilder selection = new StringBuilder(" SELECT ");
        selection.append(" * ");
        selection.append(" FROM ");
        selection.append(PROGRAM_TABLE);
        selection.append(" WHERE ");
        selection.append(HOLDER_ID).append(" IN ");
        selection.append(" ( ");
        selection.append(holder);
        selection.append(" ) ");
        return querySongs(db, selection.toString(), null);
    }

    /**
     * Returns an empty list, never null, when the database is null or the query throws.
     */
    private List<Song> querySongs(SQLiteDatabase db, String sql,
                                  String selectArgs[]) {
        List<Song> item = new ArrayList<Song>();
        if (db == null) {
            return item;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectArgs);
            if (cursor != null) {
                item = readSongs(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    private void insertSongs(SQLiteDatabase db, List<Song> songList,
                             long program) {

        if (db == null || songList == null || songList.isEmpty()) {
            return;
        }
        Cursor cursor = null;
        // Each song is matched by item id alone, not by holder, so saving a song already stored
        // under another holder rewrites its holder_id and moves it to this holder.
        for (Song s : songList) {
            try {
                cursor = db.rawQuery(" SELECT  *  FROM " + PROGRAM_TABLE
                        + " WHERE " + ITEM_ID + " = ?",
                        new String[]{s.getItemId() + ""});
                ContentValues values = toContentValues(s, program);
                // moveToFirst is true only if a row with this item id exists, which picks update
                // over insert.
                if (cursor != null && cursor.moveToFirst()) {
                    db.updateWithOnConflict(PROGRAM_TABLE, values, ITEM_ID
                                    + " = ?", new String[]{s.getItemId() + ""},
                            SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    db.insertWithOnConflict(PROGRAM_TABLE, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);

                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                    // Cleared so that the next iteration's finally only closes a cursor opened in
                    // that iteration.
                    cursor = null;
                }
            }
        }
    }

    /**
     * Includes album_name, so fresh tables match what onUpgrade adds to databases older than
     * version 2.
     */
    private String buildColumnDefinitions() {
        StringBuilder def = new StringBuilder();
        def.append(ITEM_ID).append(" long, ");
        def.append(ITEM_NAME).append(" varchar(256), ");
        def.append(ALBUM_ID).append(" integer,");
        def.append(ALBUM_NAME).append(" varchar(256), ");
        def.append(PLAY_URL).append(" varchar(256), ");
        def.append(PROGRAM_ADV_IMG).append(" varchar(256), ");
        def.append(PROGRAM_LAST_UPDATE).append(" varchar(256), ");
        def.append(HOLDER_ID).append(" integer,");
        def.append(ITEM_TYPE).append(" integer ");
        return def.toString();
    }

    /**
     * Clears every row of the holder, not just the songs in the list, but only when the list is
     * non-empty and its first element is non-null; e.g. saveSongs(emptyList, true, 5) leaves
     * holder 5's rows in place.
     */
    private static void deleteSongsByHolder(SQLiteDatabase db,
                                            List<Song> songList, long holder) {
        if (CollectionUtils.isNotEmpty(songList)) {
            Song s = songList.get(0);
            if (s != null) {
                String where = HOLDER_ID + " = ?";
                db.delete(PROGRAM_TABLE, where, new String[]{holder + ""});
            }
        }
    }

    /**
     * Returns null for a negative album id or a null database, an empty list if reading throws,
     * and otherwise every song whose album_id equals albumId.
     */
    public List<Song> getSongsByAlbum(long albumId) {

        List<Song> songList = null;
        if (albumId < 0) {
            return songList;
        }

        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        Cursor cursor = null;
        try {
            if (db == null) {
                return songList;
            }
            try {
                // The read runs inside a transaction that commits only if reading the rows
                // completes.
                db.beginTransaction();
                String selection = "SELECT *" + " FROM " + PROGRAM_TABLE
                        + " WHERE " + ALBUM_ID + " = " + albumId;
                cursor = db.rawQuery(selection, null);
                songList = readSongs(cursor);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                songList = new ArrayList<Song>();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
            }
        } finally {
            DatabaseManager.closeDatabase(db);
        }

        return songList;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        StringBuilder createStatement = new StringBuilder();
        createStatement.append("CREATE TABLE IF NOT EXISTS ");
        createStatement.append(PROGRAM_TABLE);
        createStatement.append(" ( ");
        createStatement.append(buildColumnDefinitions());
        createStatement.append(" ) ");
        try {
            db.execSQL(createStatement.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 2 lack album_name, which onCreate already includes for new
        // tables, so the column is added here.
        if (oldVersion < 2) {
            String sql = "alter table " + PROGRAM_TABLE + " add "
                    + ALBUM_NAME + " varchar(256) ";
            db.execSQL(sql);
        }
    }

    /**
     * With deleteFirst, clearing the holder and writing the new songs happen in one transaction,
     * so an exception from the delete rolls back both; insertSongs catches errors per song, so one
     * failing song does not stop the rest.
     */
    public void saveSongs(List<Song> songList, boolean deleteFirst, long program) {

        SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        try {
            if (db == null) {
                return;
            }
            try {
                db.beginTransaction();
                if (deleteFirst) {
                    deleteSongsByHolder(db, songList, program);
                }
                insertSongs(db, songList, program);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        } finally {
            DatabaseManager.closeDatabase(db);
        }
    }

    public List<Song> getSongsByHolder(long holder) {

        List<Song> songList = null;
        // Negative holders other than SPECIAL_HOLDER_ID return null; e.g. -1 returns null, while
        // -1000 is queried like a normal holder.
        if (holder < 0 && holder != SPECIAL_HOLDER_ID) {
            return songList;
        }

        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        try {
            if (db == null) {
                return songList;
            }
            try {
                db.beginTransaction();
                songList = querySongsByHolder(db, holder);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // querySongs already returns an empty list on query errors, so this mainly covers
                // transaction failures.
                songList = new ArrayList<Song>();
            } finally {
                db.endTransaction();
            }
        } finally {
            DatabaseManager.closeDatabase(db);
        }

        return songList;
    }
}
