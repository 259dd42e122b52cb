/*
 * Opens the local SQLite database DB_XZQH at schema version 1. Only on first creation, it makes
 * the version table, whose v_name column is unique. The xzqhdata table is created by the
 * DBXzqhSQLExecute constructor when it is absent.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBXzqhHelper extends SQLiteOpenHelper {

	public static final String DB_XZQH = "jqdb_xzqh";

	public static final String TABLE_VERSION = "version";
	public static final String F_VERSION_KEY = "v_name";
	public static final String F_VERSION_NUMBER = "v_number";

	private static final int VERSION = 1;

	public DBXzqhHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DB_XZQH, factory, VERSION);
	}

	public DBXzqhHelper(Context context) {
		this(context, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_VERSION + "("+F_VERSION_KEY+" varchar(1) unique,"+F_VERSION_NUMBER+" int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
