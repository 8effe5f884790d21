/*
 * Builds the SQL for the single clock table and wraps a SQLiteDatabase with synchronized insert,
 * query, raw-query and exec calls. Callers construct it with a Context, then call open(), which
 * creates a DatabaseHelper and gets a writable database. Every data method uses that database
 * field, so each must follow open(), and close() shuts the helper.
 */
package com.android.picture2clock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.picture2clock.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ClockDao {

	public ClockDao(Context context) {
		this.context = context;
	}

	public DatabaseHelper helper;
	public SQLiteDatabase database;

	/**
	 * Column order in the statement follows HashMap iteration, which is unspecified, so columns
	 * come out in no set order; clock_id is the integer primary key and all others are text.
	 */
	static String buildCreateTableSql(){
		
		HashMap<String, String> tabelFields = new HashMap<>() ;
		
		tabelFields.put ("sr_no", "text");
		tabelFields.put ("clock_id", "integer primary key");
		tabelFields.put ("clock_shape", "text");
		tabelFields.put ("clock_style", "text");
		tabelFields.put ("clock_formate", "text");
		tabelFields.put ("clock_second_hand", "text");
		tabelFields.put ("img_path", "text");
		tabelFields.put ("font_opacity", "text");
		tabelFields.put ("am_pm_opacity", "text");
		tabelFields.put ("Set_as_widget", "text");
		tabelFields.put ("Original_img_path", "text");
		tabelFields.put ("Crop_Style_id", "text");
		tabelFields.put ("extra_4", "text");
		tabelFields.put ("extra_5", "text");
		tabelFields.put ("extra_6", "text");
		tabelFields.put ("extra_7", "text");
		
		// With two entries the loop yields "create table clock( a text,b text," and the substring
		// and concat turn it into "create table clock( a text,b text);".
		String create = "create table clock( ";
			for (Map.Entry<String, String> e : tabelFields.entrySet())
				create += (e.getKey() + " " + e.getValue() + "," );
			
			// drop the trailing comma and close the statement
			create= create.substring(0, create.length()-1)
				.concat (");"); 

		Logger.logDebug ("query", create);
		return create;
	}

	/**
	 * Static, so each constructor call replaces the Context that every instance's open() uses.
	 */
	private static Context context = null;

	/**
	 * Inserts data
	 * @param tableName Table Name
	 * @param values Values
	 * @return Inserted ROW id
	 */
	public synchronized long insert (String tableName, ContentValues values) {
		return database.insert(tableName, null, values);
	}

	/**
	 * 
	 * Retrieves records in descending sr_no order
	 * @param tableName
	 * @return Cursor, or null if the query fails
	 */
	public synchronized Cursor queryAll (String tableName) {
		Cursor rs = null;
		try {
			// sr_no is a text column, so rows sort as strings: in descending order "9" comes
			// before "10".
			rs = database.query(
					tableName, null, null, null, null, null, "sr_no DESC");
		} catch (Exception e) {
		}
		return rs;
	}

	public synchronized Cursor queryWhere (String tableName, String where) {
		return database.query(
				tableName, null, where, null, null, null, null);
	}

	public ClockDao open() {
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}

	public boolean update(String table, String condition, ContentValues values) {
		return database.update(table, values, condition, null) > 0;
	}

	/**
	 *
	 * @param sql raw SQL query
	 * @return Cursor, or null if the query fails
	 */
	public synchronized Cursor rawQuery (String sql) {
		Cursor rs = null;
		try {
			rs = database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	public void close() {
		helper.close();
	}
	
	public synchronized void execSql(String sql){
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
