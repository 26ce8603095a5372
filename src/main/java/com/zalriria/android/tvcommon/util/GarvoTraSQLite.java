/*
 * Opens one local SQLite database with a single table that maps a text app key to a sub key, and
 * makes the table and column names public for use in queries.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GarvoTraSQLite extends SQLiteOpenHelper {

    private static final String DATABASE_NAME       = "tvtaosdk.db";
    private static final int    DATABASE_VERSION    = 1;
    public static final String  TABLE_NAME          = "tvtaochannel";

    public static final String APPKEY = "appkey";
    public static final String SUBKEY = "subkey";

    private static GarvoTraSQLite sInstance;

    private GarvoTraSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates one shared helper lazily under a class lock; only the first caller's context is
     * used, and later contexts are ignored.
     */
    public static GarvoTraSQLite getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GarvoTraSQLite.class) {
                if (sInstance == null) {
                    sInstance = new GarvoTraSQLite(context);
                }
            }
        }
        return sInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the LONGBLOB column BLOB affinity because the type name contains BLOB; the
        // APPKEY primary key makes a plain insert of a duplicate key fail.
        db.execSQL("create table " + TABLE_NAME + "(" + APPKEY
                + " text primary key not null," + SUBKEY
                + " LONGBLOB not null" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so stored rows are lost
        // rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
