/*
 * Opens the tv_account SQLite database at version 1 and creates its single login_user table. Any
 * version upgrade drops that table and recreates it empty, which discards the stored rows.
 */
package com.yunos.account.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper { 

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static final String DATABASE_NAME = "tv_account";
	public static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableUser(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS login_user");
		this.onCreate(db);
	}

	public void createTableUser(SQLiteDatabase db) {
		// "if not exists" lets this run again on a database that already has the table, and
		// onUpgrade calls it right after its drop.
		final String createSql = " create table if not exists login_user("
				+ "id integer primary key autoincrement,"
				+ "username text,"
				+ "kpid text,"
				+ "password text,"
				+ "login_time int,"
				+ "user_type int) ";
		db.execSQL(createSql);
	}
}
