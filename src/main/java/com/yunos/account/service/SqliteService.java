package com.yunos.account.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the accounts that logged in on this TV in the login_user table (DatabaseHelper): one row
 * a user, with its key and the time of its last login.
 */
public class SqliteService {

	private final DatabaseHelper mHelper;

	public SqliteService(Context context) {
		mHelper = new DatabaseHelper(context);
	}

	/** Records a login: the user's row gets the new key and time, or is added. */
	public void insertUser(String username, String kp) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			ContentValues v = new ContentValues();
			v.put("username", username);
			v.put("kpid", kp);
			v.put("login_time", (int) (System.currentTimeMillis() / 1000));
			if (db.update("login_user", v, "username = ?", new String[] { username }) == 0) {
				db.insert("login_user", null, v);
			}
		} finally {
			db.close();
		}
	}
}
