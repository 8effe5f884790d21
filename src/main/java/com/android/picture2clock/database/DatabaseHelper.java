/*
 * Opens the app database through SQLiteOpenHelper at version 1 and creates the clock table from
 * ClockDao's generated SQL the first time the database is created.
 */
package com.android.picture2clock.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase ();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(ClockDao.buildCreateTableSql());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// No schema migrations
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		

	}

	private static final String DB_NAME = "system_process";
	private static final int DB_VERSION = 1;
}
