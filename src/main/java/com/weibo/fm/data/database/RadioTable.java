/*
 * Creates radio_table, keyed by item_id, with song columns matching those of radio_table_v2. Its
 * methods only create the table and return the singleton.
 */
package com.weibo.fm.data.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * <p/>
 * creates the radio_table
 */

public class RadioTable extends BaseTable {

    private static final String TABLE_RADIO = "radio_table";

    private static final String ITEM_ID = "item_id";
    /**
     * Lazily created singleton behind the synchronized getInstance.
     */
    private static RadioTable mInstance;

    private RadioTable() {
    }

    public synchronized static RadioTable getInstance() {
        if (mInstance == null) {
            mInstance = new RadioTable();
        }
        return mInstance;
    }

    private String buildColumns() {
        StringBuilder columns = new StringBuilder();

        // As an integer primary key, item_id aliases the rowid, so each item id can occur only
        // once. Unlike the other two tables, this one has no separate _id column.
        columns.append(ITEM_ID).append(" integer primary key , ")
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
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_RADIO).append(" ( ")
                .append(buildColumns()).append(" ) ");
        // SQL errors are printed and ignored, so onCreate never throws them to the helper.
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
}
