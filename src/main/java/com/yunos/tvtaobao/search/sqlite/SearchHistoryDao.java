package com.yunos.tvtaobao.search.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the keyword history. A keyword searched again moves to the front instead of
 * standing twice.
 */
public class SearchHistoryDao {

    private final SearchHistoryDbHelper helper;

    public SearchHistoryDao(Context context) {
        helper = new SearchHistoryDbHelper(context.getApplicationContext());
    }

    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String keyword = values.getAsString("history");
        if (keyword != null) {
            db.delete(table, "history = ?", new String[]{keyword});
        }
        return db.insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /** The keywords, newest first; the caller closes the cursor. */
    public Cursor queryHistory(String table) {
        return helper.getReadableDatabase().query(table, new String[]{"history"}, null, null, null, null, "_id DESC");
    }
}
