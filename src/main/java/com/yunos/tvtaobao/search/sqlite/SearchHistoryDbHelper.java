package com.yunos.tvtaobao.search.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search page's keyword history: one table, DB_NAME, with an auto id and the keyword text in
 * "history".
 */
public class SearchHistoryDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "search_history";
    private static final int VERSION = 1;

    public SearchHistoryDbHelper(Context context) {
        super(context, DB_NAME + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, history TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
        onCreate(db);
    }
}
