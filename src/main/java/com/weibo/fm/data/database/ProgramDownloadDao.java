/*
 * Stores download tasks for program audio in one SQLite table and turns rows back into
 * ProgramDownLoadTask or Song objects marked Song.TYPE_PROGRAM. Each public method opens a
 * database through DatabaseManager and wraps its query in a transaction. Its finally block closes
 * the cursor first, then ends the transaction and hands the database back to DatabaseManager.
 * saveTask writes a task by song_id, the readers filter by state or album and sort by add_time
 * newest first, and getCompletedAlbumTasks groups rows with state 5 into one playlist per album
 * and registers each with ContentManager. Exceptions are printed and swallowed, so callers get
 * empty or partial results rather than errors.
 */
package com.weibo.fm.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CustomPlaylist;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgramDownloadDao extends BaseTable {

    private static final String DOWNLOADER_TASK_TABLE_NAME = "downloader_task";

    /**
     * Shared object handed out by getInstance; it is created on the first call and reused after
     * that.
     */
    private static ProgramDownloadDao instance = null;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * their own object.
     */
    public synchronized static ProgramDownloadDao getInstance() {
        if (instance == null) {
            instance = new ProgramDownloadDao();
        }
        return instance;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // A fresh install gets every column, including those added by later onUpgrade steps, so no
        // ALTER statement is needed after creation.
        db.execSQL(createTableSql());
    }

    /**
     * SQLite accepts type names such as long and varchar(256) through type affinity and does not
     * enforce the length. There is no unique constraint on song_id, so keeping one row per song
     * depends on upsertTask checking before it inserts.
     */
    private String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(DOWNLOADER_TASK_TABLE_NAME).append(" ( ")
        .append("_id").append(" integer primary key autoincrement, ")
        .append("album_id").append(" long, ")
        .append("album_name").append(" varchar(256), ")
        .append("song_id").append(" long, ")
        .append("song_name").append(" varchar(256), ")
        .append("song_url").append(" varchar(256), ")
        .append("image_url").append(" varchar(256), ")
        .append("progress").append(" integer,")
        .append("current_length").append(" long, ")
        .append("total_length").append(" long, ")
        .append("add_time").append(" long, ")
        .append("state").append(" integer ")
        .append(" ) ");
        return sb.toString();
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Each block runs only when the upgrade crosses its version, and the blocks run in order.
        // For example, going from 4 to 7 adds album_name, then add_time, then image_url. Rows that
        // already exist get NULL in each added column.
        if (oldVersion < 3 && newVersion >= 3) {
            String sql = "alter table " + DOWNLOADER_TASK_TABLE_NAME + " add "
                + "song_name" + " varchar(256) ";
            db.execSQL(sql);
        }

        if (oldVersion < 4 && newVersion >= 4) {
            String sql = "alter table " + DOWNLOADER_TASK_TABLE_NAME + " add "
            + "song_url" + " varchar(256) ";
            db.execSQL(sql);
        }

        if (oldVersion < 5 && newVersion >= 5) {
            String sql = "alter table " + DOWNLOADER_TASK_TABLE_NAME + " add "
                + "album_name" + " varchar(256) ";
            db.execSQL(sql);
        }

        if (oldVersion < 6 && newVersion >= 6) {
            String sql = "alter table " + DOWNLOADER_TASK_TABLE_NAME + " add "
                + "add_time" + " long ";
            db.execSQL(sql);
        }

        if (oldVersion < 7 && newVersion >= 7) {
            String sql = "alter table " + DOWNLOADER_TASK_TABLE_NAME + " add "
            + "image_url" + " varchar(256) ";
            db.execSQL(sql);
        }
    }

    /**
     * The task is written inside a transaction so that the existence check and the update or
     * insert in upsertTask commit together. If the database cannot be opened or the task is null,
     * nothing is written, but the handle is still passed to closeDatabase.
     */
    public void saveTask(final DownloadTask task) {
        final SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        if (db == null || task == null) {
            DatabaseManager.closeDatabase(db);
            return;
        }
        try {
            db.beginTransaction();
            upsertTask(db, task);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DatabaseManager.closeDatabase(db);
        }
    }

    /**
     * The cast comes before the try block, so a DownloadTask that is not a ProgramDownLoadTask
     * throws ClassCastException into saveTask. saveTask catches it, so the transaction ends
     * without being marked successful and nothing is committed.
     */
    private void upsertTask(SQLiteDatabase db, DownloadTask downloadTask) {
        if (db == null || downloadTask == null) {
            return;
        }
        ProgramDownLoadTask task = (ProgramDownLoadTask) downloadTask;
        Cursor c = null;
        try {
            // The song id is concatenated into the SQL as a number. If any row matches, the update
            // rewrites every row with that song_id. Otherwise a new row is inserted and gets a
            // fresh _id.
            c = db.rawQuery(
                    "SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME
                    + " WHERE song_id = " + task.getSong().getItemId(), null);
            ContentValues values = toContentValues(task);
            if (c != null && c.getCount() > 0) {
                db.update(DOWNLOADER_TASK_TABLE_NAME, values, "song_id"
                        + "= ?", new String[] { task.getSong().getItemId() + "" });
            } else {
                db.insert(DOWNLOADER_TASK_TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Every column except _id is filled, so an update overwrites all stored fields with the task's
     * current values, including add_time. Album, name, url and image come from the task's Song,
     * and progress, lengths, add time and state come from the task itself.
     */
    private ContentValues toContentValues(ProgramDownLoadTask task) {
        ContentValues values = new ContentValues();
        values.put("album_id", task.getSong().getProgramAlbumId());
        values.put("album_name", task.getSong().getProgramAlbumName());
        values.put("song_id", task.getSong().getItemId());
        values.put("song_name", task.getSong().getItemName());
        values.put("song_url", task.getSong().getPlayUrl());
        values.put("image_url", task.getSong().getProgramAdvImg());
        values.put("progress", task.getProgress());
        values.put("current_length", task.getCurrentLength());
        values.put("total_length", task.getTotalLength());
        values.put("add_time", task.getAddTime());
        values.put("state", task.getState());
        return values;
    }

    /**
     * Returns null only when no readable database is available. Otherwise it returns a list,
     * possibly empty, sorted by add_time descending. If readTasks throws partway through, the
     * assignment never happens and the empty list created at the start is returned, so partial
     * rows are dropped.
     */
    public List<ProgramDownLoadTask> getTasksByState(int state) {
        List<ProgramDownLoadTask> tasks = new CopyOnWriteArrayList<ProgramDownLoadTask>();

        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();
        if (rdb == null) {
            return null;
        }
        Cursor c = null;
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery("SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME
                    + " WHERE " + "state" + " = " + state
                    + " ORDER BY add_time DESC ", null);
            tasks = readTasks(c);
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }
        return tasks;
    }

    /**
     * Negative ids return null without opening the database. The query has no ORDER BY, so if
     * several rows share the song id, whichever row the cursor yields first is returned.
     */
    public ProgramDownLoadTask getTask(long songId) {
        if (songId < 0) {
            return null;
        }
        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();
        if (rdb == null) {
            return null;
        }
        Cursor c = null;
        List<ProgramDownLoadTask> tasks;
        tasks = new CopyOnWriteArrayList<ProgramDownLoadTask>();
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery("SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME
                    + " WHERE " + "song_id" + " = " + songId, null);
            tasks = readTasks(c);
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }
        if (CollectionUtils.isNotEmpty(tasks)) {
            return tasks.get(0);
        }
        return null;
    }

    /**
     * Walks the cursor with moveToNext, so the cursor must still be positioned before its first
     * row; a cursor that has already been read yields an empty list. Each row becomes a Song
     * rebuilt from the columns written by toContentValues. Progress, current length and state go
     * to the ProgramDownLoadTask constructor, while add time and total length are set afterwards.
     */
    private List<ProgramDownLoadTask> readTasks(Cursor c) {
        List<ProgramDownLoadTask> tasks;
        tasks = new CopyOnWriteArrayList<ProgramDownLoadTask>();
        if (c != null) {
            while (c.moveToNext()) {
                Song song = new Song();
                song.setItemId(c.getLong(c
                        .getColumnIndex("song_id")));
                song.setItemName(c.getString(c
                        .getColumnIndex("song_name")));
                song.setPlayUrl(c.getString(c
                        .getColumnIndex("song_url")));
                song.setProgramAlbumName(c.getString(c
                        .getColumnIndex("album_name")));
                song.setProgramAlbumId(c.getLong(c
                        .getColumnIndex("album_id")));
                song.setProgramAdvImg(c.getString(c
                        .getColumnIndex("image_url")));
                song.setItemType(Song.TYPE_PROGRAM);
                ProgramDownLoadTask task = new ProgramDownLoadTask(song, c
                        .getInt(c.getColumnIndex("progress")), c.getLong(c
                                .getColumnIndex("current_length")), c.getInt(c
                                        .getColumnIndex("state")));
                task.setAddTime(c.getLong(c
                        .getColumnIndex("add_time")));
                task.setTotalLength(c.getLong(c
                        .getColumnIndex("total_length")));
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Collecting into a HashSet removes duplicates. For example, rows with album ids 7, 7 and 9
     * give {7, 9}. A null cursor gives null rather than an empty set, and a HashSet has no defined
     * iteration order.
     */
    private HashSet<Long> getAlbumIds(Cursor cursor) {
        HashSet<Long> albumIds = new HashSet<Long>();

        if (null != cursor) {
            while (cursor.moveToNext()) {
                long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                albumIds.add(albumId);
            }
        } else {
            albumIds = null;
        }
        return albumIds;
    }

    /**
     * Same flow as getTasksByState but without a state filter, so it returns every stored task,
     * newest first.
     */
    public List<ProgramDownLoadTask> getAllTasks() {
        List<ProgramDownLoadTask> tasks = new CopyOnWriteArrayList<ProgramDownLoadTask>();
        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();
        if (rdb == null) {
            return null;
        }

        Cursor c = null;
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery("SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME + " ORDER BY "
                            + "add_time" + " DESC ", null);
            tasks = readTasks(c);
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }

        return tasks;
    }

    /**
     * Works in two passes. The first query, inside its own transaction, only collects the album
     * ids of rows whose state equals 5, and it closes the database before any playlist is built.
     * The second pass runs getSongs once per album, and each of those calls opens and closes the
     * database separately.
     */
    public List<SongPlaylist> getCompletedAlbumTasks() {
        List<SongPlaylist> songPlaylists = new ArrayList<SongPlaylist>();

        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();

        if (rdb == null) {
            return null;
        }

        Cursor c = null;
        HashSet<Long> albumIds = null;
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery("SELECT * FROM " +  DOWNLOADER_TASK_TABLE_NAME + " WHERE " +
                    "state" + " = " + 5, null);
            albumIds = getAlbumIds(c);
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }

        // Builds one CustomPlaylist per distinct album id, filled with that album's state-5 songs.
        // It adds the playlist to the result and also registers it with ContentManager under the
        // same album id, so both hold the same playlist object.
        for (Long albumId: albumIds) {
            SongPlaylist playlist = new CustomPlaylist(albumId);
            List<Song> songs = getSongs(albumId, 5);
            playlist.appendSongs(songs);
            songPlaylists.add(playlist);

            ContentManager.getInstance().putPlaylist(albumId, playlist);
        }

        return songPlaylists;
    }

    /**
     * Deletes only when exactly one row has this song id. If no row matches, or duplicates give a
     * count of 2 or more, nothing is removed and the caller is not told.
     */
    public void deleteTask(long songId) {
        SQLiteDatabase wdb = DatabaseManager.openWritableDatabase();
        if (wdb == null) {
            return;
        }
        Cursor c = null;
        try {
            wdb.beginTransaction();
            c = wdb.rawQuery("SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME
                    + " WHERE " + "song_id" + " = " + songId, null);
            if (c != null && c.getCount() == 1) {
                wdb.delete(DOWNLOADER_TASK_TABLE_NAME, "song_id" + " = ?",
                        new String[] { "" + songId });
            }
            wdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            wdb.endTransaction();
            DatabaseManager.closeDatabase(wdb);
        }
    }

    /**
     * Deletes only a row whose current_length is above 0, and only when exactly one such row
     * matches. Returns true just when delete reports at least one removed row. It returns false if
     * the database cannot be opened, if no started row exists, or if an exception occurs.
     */
    public boolean deleteStartedTask(long songId) {
        boolean result = false;
        SQLiteDatabase wdb = DatabaseManager.openWritableDatabase();
        if (wdb == null) {
            return result;
        }
        Cursor c = null;
        try {
            wdb.beginTransaction();
            c = wdb.rawQuery("SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME
                    + " WHERE " + "song_id" + " = " + songId + " AND "
                    + "current_length" + " > 0", null);
            if (c != null && c.getCount() == 1) {
                long rows = wdb.delete(DOWNLOADER_TASK_TABLE_NAME, "song_id"
                        + " = ?", new String[] { "" + songId });
                if (rows > 0) {
                    result = true;
                }
            }
            wdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (c != null) {
                c.close();
            }
            wdb.endTransaction();
            DatabaseManager.closeDatabase(wdb);
        }
        return result;
    }

    /**
     * The WHERE clause is built from the arguments. An albumId above 0 adds an album filter, and a
     * state of 0 or more adds a state filter. For example, (12, 5) gives WHERE album_id = 12 AND
     * state = 5, (0, 5) gives WHERE state = 5, and (0, -1) gives no WHERE and returns every row.
     * albumId is a boxed Long and is unboxed for the comparison, so null throws
     * NullPointerException.
     */
    public List<Song> getSongs(Long albumId, int state) {
        String sql;
        List<Song> songs;
        Cursor c = null;

        songs = new ArrayList<Song>();
        sql = "SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME;
        if (albumId > 0) {
            sql += " WHERE " + "album_id" + " = " + albumId;
            if (state >= 0) {
                sql += " AND " + "state" + " = " + state;
            }
        } else {
            if (state >= 0) {
                sql += " WHERE " + "state" + " = " + state;
            }
        }
        sql += " ORDER BY " + "add_time" + " DESC ";

        // The SQL is built before the database is opened. The method returns null only when the
        // database is unavailable; otherwise it returns a list that may be empty.
        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();
        if (rdb == null) {
            return null;
        }
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery(sql, null);
            if (c!= null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Builds the Song the same way readTasks does, but without the download
                    // progress fields.
                    Song song = new Song();
                    song.setItemId(c.getLong(c
                            .getColumnIndex("song_id")));
                    song.setItemName(c.getString(c
                            .getColumnIndex("song_name")));
                    song.setPlayUrl(c.getString(c
                            .getColumnIndex("song_url")));
                    song.setProgramAlbumName(c.getString(c
                            .getColumnIndex("album_name")));
                    song.setProgramAlbumId(c.getLong(c
                            .getColumnIndex("album_id")));
                    song.setProgramAdvImg(c.getString(c
                            .getColumnIndex("image_url")));
                    song.setItemType(Song.TYPE_PROGRAM);
                    songs.add(song);
                }
            }
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }
        return songs;
    }

    /**
     * A negative state leaves out the WHERE clause, so ids of all rows are returned, newest first.
     * If a song id is stored in more than one row, it appears more than once in the list.
     */
    public ArrayList<Long> getSongIdsByState(int state) {
        ArrayList<Long> songIds = new ArrayList<Long>();
        String stateQuerySql = "";
        if (state >= 0) {
            stateQuerySql = " WHERE " + "state" + " = " + state;
        }
        String sql = "SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME + stateQuerySql
                + " ORDER BY " + "add_time" + " DESC ";

        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();
        if (rdb == null) {
            return null;
        }
        Cursor c = null;
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery(sql, null);
            if (c!= null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    Long id = c.getLong(c.getColumnIndex("song_id"));
                    songIds.add(id);
                }
            }
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }
        return songIds;
    }

    /**
     * Same filtering and ordering as getSongIdsByState, but each row becomes a full program Song.
     * It matches getSongs with no album filter, except that it returns an ArrayList.
     */
    public ArrayList<Song> getSongsByState(int state) {
        ArrayList<Song> songs = new ArrayList<Song>();
        String stateQuerySql = "";
        if (state >= 0) {
            stateQuerySql = " WHERE " + "state" + " = " + state;
        }
        String sql = "SELECT * FROM " + DOWNLOADER_TASK_TABLE_NAME + stateQuerySql
                + " ORDER BY " + "add_time" + " DESC ";

        SQLiteDatabase rdb = DatabaseManager.openReadDatabase();
        if (rdb == null) {
            return null;
        }
        Cursor c = null;
        try {
            rdb.beginTransaction();
            c = rdb.rawQuery(sql, null);
            if (c!= null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    Song song = new Song();
                    song.setItemId(c.getLong(c
                            .getColumnIndex("song_id")));
                    song.setItemName(c.getString(c
                            .getColumnIndex("song_name")));
                    song.setPlayUrl(c.getString(c
                            .getColumnIndex("song_url")));
                    song.setProgramAdvImg(c.getString(c
                            .getColumnIndex("image_url")));
                    song.setProgramAlbumId(c.getLong(c
                            .getColumnIndex("album_id")));
                    song.setProgramAlbumName(c.getString(c
                            .getColumnIndex("album_name")));
                    song.setItemType(Song.TYPE_PROGRAM);
                    songs.add(song);
                }
            }
            rdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            rdb.endTransaction();
            DatabaseManager.closeDatabase(rdb);
        }
        return songs;
    }
}
