/*
 * Opens the app's SQLite file tv_anet.db and, on first creation, builds the single net_cache table
 * that CacheManager reads and writes.
 */
package com.zalriria.android.tvanet.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDBHelper extends SQLiteOpenHelper {

    //数据库名称
    private static final String DATABASE_NAME = "tv_anet.db";
    //数据库版本
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NET_CACHE = "net_cache";

    /**
     * id is an INTEGER PRIMARY KEY, so when an insert leaves it out SQLite assigns one more than
     * the current largest id; CacheManager treats higher ids as newer rows.
     */
    private static final String SQL_CREATE_NET_CACHE = "CREATE TABLE "
            + TABLE_NET_CACHE
            + " ("
            + "id INTEGER PRIMARY KEY,"
            + "api TEXT,"
            + "paramStr TEXT,"
            + "lastTime INTEGER,"
            + "data TEXT"
            + ")"
            ;

    public CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate ( SQLiteDatabase db ) {
        db.execSQL(SQL_CREATE_NET_CACHE);
    }

    /**
     * Does nothing, so raising DATABASE_VERSION keeps the existing table and rows unchanged.
     */
    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion ) {

    }
}
