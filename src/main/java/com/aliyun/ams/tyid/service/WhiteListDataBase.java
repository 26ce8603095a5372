/*
 * Caches sign-to-key pairs in a local SQLite table, each valid for seven days. updateWhiteList
 * inserts a row. checkWhiteList and getKeyBySignFromLocal find the row for a sign with the latest
 * expiry, use it if it has not expired, and delete it otherwise. DatabaseHelper creates the table
 * and drops and recreates it on any version change, which discards the cached rows.
 */
package com.aliyun.ams.tyid.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.aliyun.ams.tyid.common.LogUtils;

public class WhiteListDataBase {

    private static final String TAG = "TyidService";
    private static final String DATABASE_NAME = "whitelist.db";
    private static final int DATABASE_VERSION = 2;
    private static final String WHITELIST_TABLE = "signlist";
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int. It is added to a long
     * timestamp when stored.
     */
    private static final int EXPIREIN_MILLISECS = 7 * 24 * 60 * 60 * 1000;

    private static class WhiteListColumns {
        static final String _ID = "_id";
        static final String KEY = "key";
        static final String SIGN = "sign";
        static final String EXPIRED_TIME = "etime";
    }

    private DatabaseHelper mOpenHelper;

    public WhiteListDataBase(Context context){
        mOpenHelper = new DatabaseHelper(context);
        LogUtils.Logger.debug(TAG,"new WhiteList");
    }

    /**
     * Returns true only when the newest row for sign expires later than now. No row, an expired
     * row or a SQLiteException all give false.
     */
    public boolean checkWhiteList(String sign){
        boolean flag  = false;
        Cursor cursor = null;
        LogUtils.Logger.debug(TAG,"checkWhiteList begin: go to query local database");

        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String[] projection = {
                    WhiteListColumns._ID,
                    WhiteListColumns.KEY,
                    WhiteListColumns.SIGN,
                    WhiteListColumns.EXPIRED_TIME
            };
            // Sorting by expiry in descending order puts the latest-expiring row first, so only
            // that row decides the result.
            cursor = db.query(WHITELIST_TABLE, projection,
                    WhiteListColumns.SIGN + "= ?",
                    new String[]{sign},
                    null, null, WhiteListColumns.EXPIRED_TIME + " DESC");

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // Column indexes follow the projection order: 0 is _id, 1 is key and 3 is
                    // etime.
                    int id = cursor.getInt(0);
                    long etime = cursor.getLong(3);
                    if(etime > System.currentTimeMillis())
                        flag = true;
                    else {
                        // Only the inspected row is deleted. Because it had the latest expiry, any
                        // other rows for the same sign have also expired, but they stay until
                        // later lookups reach them.
                        db.delete(WHITELIST_TABLE, WhiteListColumns._ID + " = ?", new String[]{String.valueOf(id)});
                    }
                }
                cursor.close();
            }
        } catch (SQLiteException e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Runs the same lookup as checkWhiteList but returns the cached key. It returns null when no
     * unexpired row exists or the query fails.
     */
    public String getKeyBySignFromLocal(String sign) {

        String key = null;
        Cursor cursor = null;

        LogUtils.Logger.debug(TAG,"getKeyBySignFromLocal begin!!!");
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String[] projection = {
                    WhiteListColumns._ID,
                    WhiteListColumns.KEY,
                    WhiteListColumns.SIGN,
                    WhiteListColumns.EXPIRED_TIME
            };
            cursor = db.query(WHITELIST_TABLE, projection,
                    WhiteListColumns.SIGN + "= ?",
                    new String[]{sign},
                    null, null, WhiteListColumns.EXPIRED_TIME + " DESC");

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    long etime = cursor.getLong(3);
                    if (etime > System.currentTimeMillis())
                        key = cursor.getString(1);
                    else {
                        db.delete(WHITELIST_TABLE, WhiteListColumns._ID + " = ?", new String[]{String.valueOf(id)});
                    }
                }
                cursor.close();
            }
        } catch (SQLiteException e){
            e.printStackTrace();
        }

        LogUtils.Logger.debug(TAG,"getKeyBySignFromLocal result:" + key + ":" + sign);
        return key;

    }

    /**
     * Always inserts a new row rather than replacing one, so repeated calls for one sign add rows;
     * lookups still pick the row with the latest expiry. For example, a row inserted at time T
     * expires at T + 604,800,000.
     */
    public void updateWhiteList(String sign, String key) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put(WhiteListColumns.KEY, key);
            initialValues.put(WhiteListColumns.SIGN, sign);
            initialValues.put(WhiteListColumns.EXPIRED_TIME, System.currentTimeMillis() + EXPIREIN_MILLISECS);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value is
            // only logged.
            long rowId = db.insert(WHITELIST_TABLE, null, initialValues);
            LogUtils.Logger.debug(TAG,"updateWhiteList row:"+rowId);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // _id is an INTEGER PRIMARY KEY, so SQLite assigns it automatically on insert.
            db.execSQL("CREATE TABLE " + WHITELIST_TABLE + " ("
                     + WhiteListColumns._ID + " INTEGER PRIMARY KEY,"
                     + WhiteListColumns.KEY + " TEXT,"
                     + WhiteListColumns.SIGN + " TEXT,"
                     + WhiteListColumns.EXPIRED_TIME + " INTEGER"
                     + ");");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Any version change drops the table and its cached entries, so every lookup misses
            // until updateWhiteList adds rows again.
            db.execSQL("DROP TABLE IF EXISTS " + WHITELIST_TABLE);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + WHITELIST_TABLE);
            onCreate(db);
        }
    }

}
