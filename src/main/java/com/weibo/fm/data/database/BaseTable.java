package com.weibo.fm.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表定义
 *
 */
public abstract class BaseTable {

    /**
     * 当创建数据库时，完成建表操作
     *
     * @param db 当前正在创建的数据库
     */
    protected abstract void onCreate(SQLiteDatabase db);

    /**
     * 当数据库版本更新时，根据新旧版本号决定如何更新表定义
     *
     * @param db         需要更新的数据库
     * @param oldVersion 原始版本号
     * @param newVersion 现在的版本号
     */
    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
