/*
 * Stores Album rows in the album_data table and reads them back by item_id, through one shared
 * instance. Writes are upserts: a SELECT on item_id chooses between updating the found row and
 * inserting a new one. albumToValues omits empty fields, so an update keeps their stored values.
 * Each method that opens the database goes through DatabaseManager, which takes its lock. It works
 * inside a transaction, swallows exceptions and closes through DatabaseManager on every path so
 * the lock is released.
 */
package com.weibo.fm.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.fm.data.model.Album;
import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据库数据操作类
 *
 */
public class AlbumDao extends BaseTable {


    /**
     * Created on first use inside the synchronized getInstance, then reused.
     */
    private static AlbumDao instance = null;

    /**
     * 获得AlbumDao的实例
     *
     * @return 返回AlbumDao的默认实例
     */
    public static synchronized AlbumDao getInstance() {
        if (instance == null) {
            instance = new AlbumDao();
        }
        return instance;
    }


    /**
     * AlbumDao默认构造函数
     */
    private AlbumDao() {
    }


    /**
     * 常量定义
     */

    /**
     * 音频ID
     */
    private static final String KEY_ALBUM_ID = "item_id";
    /**
     * 音频名字
     */
    private static final String KEY_ALBUM_NAME = "item_name";
    /**
     * 幻灯图片
     */
    private static final String KEY_ALBUM_ADV_IMG = "adv_img";
    /**
     * 专辑描述
     */
    private static final String KEY_ALBUM_DESC = "desc";
    /**
     * 分类id
     */
    private static final String KEY_ALBUM_CATEGORY_ID = "category_id";
    /**
     * 分类名字
     */
    private static final String KEY_ALBUM_CATEGORY_NAME = "category_name";
    /**
     * 是否收藏
     */
    private static final String KEY_ALBUM_IS_LIKED = "is_liked";

    /**
     * 表名
     */
    private static final String TABLE_ALBUM = "album_data";

    /**
     * 将cursor标记的当前专辑行转为Album对象
     *
     * @param cursor 数据库游标
     * @return 当前游标指向的Album
     */
    private Album cursorToAlbum(Cursor cursor) {
        Album album = new Album();
        album.setItemId(cursor.getLong(cursor.getColumnIndex(KEY_ALBUM_ID)));
        album.setItemName(cursor.getString(cursor.getColumnIndex(KEY_ALBUM_NAME)));
        album.setCategoryId(cursor.getLong(cursor.getColumnIndex(KEY_ALBUM_CATEGORY_ID)));
        album.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_ALBUM_CATEGORY_NAME)));
        album.setIntroduce(cursor.getString(cursor.getColumnIndex(KEY_ALBUM_DESC)));
        album.setAdvImg(cursor.getString(cursor.getColumnIndex(KEY_ALBUM_ADV_IMG)));
        // Only a stored 1 counts as liked; 0 or any other integer reads as not liked.
        if (cursor.getInt(cursor.getColumnIndex(KEY_ALBUM_IS_LIKED)) == 1) {
            album.setIsLiked(true);
        } else {
            album.setIsLiked(false);
        }
        return album;
    }

    /**
     * Runs inside the caller's transaction. Each album is upserted on its own, and an exception
     * for one album is swallowed so the loop goes on and the caller still commits the others.
     */
    private void upsertAlbums(SQLiteDatabase db, List<Album> albums) {
        if (db == null || albums == null || albums.isEmpty()) {
            return;
        }

        for (Album album : albums) {
            Cursor cursor = null;
            try {
                // The row is read only to test whether an album with this item_id already exists.
                String sql = " SELECT  * " + " FROM " + TABLE_ALBUM + " WHERE " + KEY_ALBUM_ID + " = ?";
                cursor = db.rawQuery(sql, new String[]{album.getItemId() + ""});
                ContentValues values = albumToValues(album);

                // An existing row is updated with just the columns albumToValues put, so omitted
                // fields keep their old values; otherwise a new row is inserted.
                if (cursor != null && cursor.moveToFirst()) {
                    //update
                    db.updateWithOnConflict(TABLE_ALBUM, values, KEY_ALBUM_ID + " = ?", new String[]{album.getItemId() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    //insert
                    db.insertWithOnConflict(TABLE_ALBUM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Positive ids and non-empty strings are put, and is_liked is always put. Album 7 with an
     * empty name and liked false gives {item_id=7, is_liked=0}, so an update leaves the stored
     * name unchanged.
     */
    private ContentValues albumToValues(Album album) {
        ContentValues values = new ContentValues();
        if (album.getItemId() > 0) {
            values.put(KEY_ALBUM_ID, album.getItemId());
        }
        if (album.getCategoryId() > 0) {
            values.put(KEY_ALBUM_CATEGORY_ID, album.getCategoryId());
        }
        if (!TextUtils.isEmpty(album.getItemName())) {
            values.put(KEY_ALBUM_NAME, album.getItemName());
        }
        if (!TextUtils.isEmpty(album.getAdvImg())) {
            values.put(KEY_ALBUM_ADV_IMG, album.getAdvImg());
        }
        if (!TextUtils.isEmpty(album.getCategoryName())) {
            values.put(KEY_ALBUM_CATEGORY_NAME, album.getCategoryName());
        }
        if (!TextUtils.isEmpty(album.getIntroduce())) {
            values.put(KEY_ALBUM_DESC, album.getIntroduce());
        }
        if (album.isLiked()) {
            values.put(KEY_ALBUM_IS_LIKED, 1);
        } else {
            values.put(KEY_ALBUM_IS_LIKED, 0);
        }
        return values;
    }


    /**
     * 生成创建数据库语句中列定义的那一个段
     *
     * @return 表示列定义的串
     */
    private String buildColumnDefinitions() {
        // Every column but the last ends with a comma, so the list closes cleanly before
        // onCreate's closing parenthesis.
        StringBuilder builder = new StringBuilder();
        builder.append(KEY_ALBUM_ID).append(" integer,");
        builder.append(KEY_ALBUM_NAME).append(" varchar(256), ");
        builder.append(KEY_ALBUM_ADV_IMG).append(" varchar(256), ");
        builder.append(KEY_ALBUM_CATEGORY_NAME).append(" varchar(256), ");
        builder.append(KEY_ALBUM_CATEGORY_ID).append(" integer,");
        builder.append(KEY_ALBUM_IS_LIKED).append(" integer,");
        builder.append(KEY_ALBUM_DESC).append(" varchar(256) ");

        return builder.toString();
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();

        // IF NOT EXISTS lets this run against an existing table without error; only _id is a key,
        // and item_id carries no unique constraint, which is why the writes look rows up by
        // item_id first.
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_ALBUM);
        builder.append(" ( ");

        builder.append("_id").
                append(" integer primary key autoincrement, ");
        builder.append(this.buildColumnDefinitions());

        builder.append(" ) ");

        // A failed CREATE is printed, not thrown, so later queries fail inside their own catch
        // blocks and return null.
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * A version change leaves album_data as it is.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 保存一个专辑到数据库
     *
     * @param album 需要保存的专辑
     */
    public synchronized void saveAlbum(Album album) {
        // A null album returns before any database or lock is taken.
        if (album == null) {
            return;
        }

        // openWritableDatabase takes the write lock, so closeDatabase must run on every path, even
        // when db is null, or the lock stays held.
        SQLiteDatabase db = DatabaseManager.openWritableDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return;
        }
        Cursor cursor = null;
        try {
            // setTransactionSuccessful is reached only without an exception; endTransaction then
            // commits, or else rolls back.
            db.beginTransaction();

            String sql = " SELECT  * " + " FROM " + TABLE_ALBUM + " WHERE " + KEY_ALBUM_ID + " = ?";
            cursor = db.rawQuery(sql, new String[]{"" + album.getItemId()});

            ContentValues values = albumToValues(album);

            if (cursor != null && cursor.moveToFirst()) {
                //update
                db.updateWithOnConflict(TABLE_ALBUM, values, KEY_ALBUM_ID + " = ?", new String[]{album.getItemId() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                //insert
                db.insertWithOnConflict(TABLE_ALBUM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // The nested finally makes closeDatabase run even if closing the cursor or ending the
            // transaction throws.
            try {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase(db);
            }
        }
    }

    /**
     * 保存多个专辑到数据库，已经存在的专辑会被更新
     *
     * @param list 需要添加的专辑列表
     */
    public void saveAlbums(ArrayList<Album> list) {
        // A null or empty list opens nothing. Unlike saveAlbum this method is not synchronized,
        // but the write lock taken on open still keeps writers one at a time.
        if (CollectionUtils.isNotEmpty(list)) {
            SQLiteDatabase db = DatabaseManager.openWritableDatabase();

            if (db == null) {
                DatabaseManager.closeDatabase(db);
                return;
            }
            try {
                db.beginTransaction();

                upsertAlbums(db, list);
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
    }

    /**
     * 按ID读取专辑
     *
     * @param albumid 专辑ID
     * @return 找到的专辑，没有则为null
     */
    public synchronized Album getAlbum(long albumid) {
        // Takes a shared read lock. Returns null when the database is missing, no row matches or
        // any exception is swallowed.
        SQLiteDatabase db = DatabaseManager.openReadDatabase();

        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return null;
        }

        Cursor cursor = null;
        Album result = null;
        try {
            db.beginTransaction();

            String sql = " SELECT  * " + " FROM " + TABLE_ALBUM + " WHERE " + KEY_ALBUM_ID + " = ?";
            cursor = db.rawQuery(sql, new String[]{albumid + ""});

            // With several rows for one item_id, only the first is read.
            if (cursor != null && cursor.moveToFirst()) {
                result = cursorToAlbum(cursor);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {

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
        return result;
    }


    /**
     * 按ID读取专辑名字
     *
     * @param albumid 专辑ID
     * @return 专辑名字，没有则为null
     */
    public synchronized String getAlbumName(long albumid) {
        // Same locking and null cases as getAlbum, but only the item_name column is read.
        SQLiteDatabase db = DatabaseManager.openReadDatabase();

        if (db == null) {
            DatabaseManager.closeDatabase(db);
            return null;
        }

        Cursor cursor = null;
        String result = null;
        try {
            db.beginTransaction();

            String sql = " SELECT  * " + " FROM " + TABLE_ALBUM + " WHERE " + KEY_ALBUM_ID + " = ?";
            cursor = db.rawQuery(sql, new String[]{albumid + ""});

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(KEY_ALBUM_NAME));
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {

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

        return result;
    }
}
