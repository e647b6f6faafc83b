/*
 * Singleton SQLiteOpenHelper for the weibo_fm database at schema version 9, which hands table
 * creation and upgrades to the seven table objects it holds. On a fresh install onCreate calls
 * each table's onCreate. On upgrade, the song and config tables are created when the old version
 * lies before the version that introduced them, and each of the other tables runs its own
 * onUpgrade.
 */
package com.weibo.fm.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * opens the weibo_fm database and creates or upgrades its tables
 */

public class FmDatabaseHelper extends SQLiteOpenHelper {

    private static FmDatabaseHelper instance = null;

    private static final String DB_NAME = "weibo_fm";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
     * time the database is opened.
     */
    private static final int DB_VERSION = 9;

    private OfflineOperationCache historyTable;
    private ProgramCache playlistTable;
    private RadioTable radioTable;
    private CollectTable collectTable;
    private AlbumDao cacheTable;
    private ProgramDownloadDao configTable;
    private SongTable songTable; // radio_table_v2

    /**
     * Table objects are fetched once here as singletons. Only the history table receives the
     * context.
     */
    private FmDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        historyTable = OfflineOperationCache.getInstance(context);
        playlistTable = ProgramCache.getInstance();
        radioTable = RadioTable.getInstance();
        collectTable = CollectTable.getInstance();
        cacheTable = AlbumDao.getInstance();
        configTable = ProgramDownloadDao.getInstance();
        songTable = SongTable.getInstance();
    }

    /**
     * The context passed on the first call is kept, and later calls ignore theirs.
     */
    public static synchronized FmDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FmDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        historyTable.onCreate(db);
        playlistTable.onCreate(db);
        radioTable.onCreate(db);
        collectTable.onCreate(db);
        cacheTable.onCreate(db);
        configTable.onCreate(db);
        songTable.onCreate(db);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // create tables bellow first

        if (oldVersion < 9 && newVersion >= 9) {
            songTable.onCreate(db);
        } else {
            songTable.onUpgrade(db, oldVersion, newVersion);
        }

        // Databases older than version 2 get the config table created, and newer ones run its own
        // upgrade.
        if (oldVersion < 2 && newVersion >= 2) {
            configTable.onCreate(db);
        } else {
            configTable.onUpgrade(db, oldVersion, newVersion);
        }

        // The remaining tables each decide for themselves what to do for the version range.
        historyTable.onUpgrade(db, oldVersion, newVersion);
        playlistTable.onUpgrade(db, oldVersion, newVersion);
        radioTable.onUpgrade(db, oldVersion, newVersion);
        collectTable.onUpgrade(db, oldVersion, newVersion);
        cacheTable.onUpgrade(db, oldVersion, newVersion);
    }

}
