/*
 * Hands out the shared SQLite database from FmDatabaseHelper under a static read-write lock; init
 * must run first, as the open methods use dbHelper directly. Only closeDatabase releases the lock
 * an open call takes, so each open needs one matching close on the same thread.
 */
package com.weibo.fm.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据库管理类
 *
 */
public class DatabaseManager {
    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static FmDatabaseHelper dbHelper;

    /**
     * 当应用程序启动时，需要调用此方法来初始化数据库
     *
     * @param context 数据库操作环境
     */
    public static synchronized void init(Context context) {
        dbHelper = FmDatabaseHelper.getInstance(context);
    }

    /**
     * 获得一个可写数据库
     *
     * @return 可写数据库
     */
    public static SQLiteDatabase openWritableDatabase() {
        lock.writeLock().lock();
        return dbHelper.getWritableDatabase();
    }

    /**
     * 获得一个可读数据库
     *
     * @return 可读数据库
     */
    public static SQLiteDatabase openReadDatabase() {
        lock.readLock().lock();
        synchronized (DatabaseManager.class) {
            return dbHelper.getReadableDatabase();
        }
    }

    /**
     * 关闭数据库
     *
     * @param database 待关闭数据库
     */
    public static void closeDatabase(SQLiteDatabase database) {
        if (lock.isWriteLocked()) {
            try {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            } catch (Exception e) {
            }
            lock.writeLock().unlock();
        } else {
            synchronized (DatabaseManager.class) {
                // The count includes the caller's own hold: with two readers the first to close
                // sees 2 and leaves the database open, the second sees 1 and closes it.
                if (lock.getReadLockCount() <= 1 && database != null) {
                    try {
                        if (database.isOpen()) {
                            database.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            lock.readLock().unlock();
        }
    }
}
