/*
 * Keeps division records in the xzqhdata table and loads them into the SJYZApp application object.
 * The constructor creates the table when sqlite_master lacks it. getAllXzqhInfo reads every row,
 * builds a code map, a full list and type-grouped province lists, and publishes them to the app.
 * updateXzqhData replaces rows by code, and the delete methods remove them. The write and read
 * connections are static, so all instances share them; initWrite and initRead open them lazily and
 * close releases them.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;

import java.util.ArrayList;
import java.util.HashMap;

public class DBXzqhSQLExecute {

	public static final String F_CODE = "code";// 行政区划代码
	public static final String F_NAME = "name";// 全称
	public static final String F_SNAME = "sname";// 简称
	public static final String F_UNSELECTABLE = "unselectable";// 是否不可选
	public static final String F_TYPE = "type";// 分组类型
	public static final String TABLE_XZQH_DATA = "xzqhdata";// 表名
	public static final String[] XZQH_DATA_ALL_FIELDS = new String[]{F_CODE,F_NAME,F_SNAME,F_UNSELECTABLE,F_TYPE};

	/**
	 * Shared by every instance; null means not open, and closeWrite resets it so the next
	 * initWrite fetches a new connection.
	 */
	static SQLiteDatabase write = null;
	static SQLiteDatabase read = null;
	private DBXzqhHelper helper = null;
	private SJYZApp mApp;
	private String mTable_xzqh_data;

	public DBXzqhSQLExecute(Context context, DBXzqhHelper helper) {
		mApp = (SJYZApp) context.getApplicationContext();
		this.helper = helper;

		mTable_xzqh_data = TABLE_XZQH_DATA;

		initWrite();

		// Counts tables named xzqhdata; a count query always returns one row, so 0 means the table
		// must still be created.
		String xzqhtable_sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='"
				+ mTable_xzqh_data + "'";

		Cursor cursor_xzqhtable = write.rawQuery(xzqhtable_sql, null);

		cursor_xzqhtable.moveToNext();

		int xzqhtable_count = cursor_xzqhtable.getInt(0);

		if (xzqhtable_count == 0) {
			SJYZLog.v("table", "xzqh_data");

			String table_create_sql = "create table " + mTable_xzqh_data + "("
					+ F_CODE + " varchar(20) ," + F_NAME
					+ " varchar(20) ," + F_SNAME + " varchar(20) ,"
					+ F_UNSELECTABLE + " varchar(20) ," + F_TYPE + " integer)";
			write.execSQL(table_create_sql);

		}
		cursor_xzqhtable.close();
		closeWrite();
	}
	
	public XzqhInfoSet getAllXzqhInfo(){
		initRead();
		
		// Rows come sorted by code ascending, so the full list and each province group keep code
		// order.
		Cursor cursor = read.query(mTable_xzqh_data,XZQH_DATA_ALL_FIELDS, null, null, null, null, F_CODE+" ASC");
		
		int indexCode = cursor.getColumnIndex(F_CODE);
		int indexName = cursor.getColumnIndex(F_NAME);
		int indexSname = cursor.getColumnIndex(F_SNAME);
		int indexUnselectable = cursor.getColumnIndex(F_UNSELECTABLE);
		int indexType = cursor.getColumnIndex(F_TYPE);
		
		XzqhInfoSet district_data = new XzqhInfoSet();
		XzqhInfoSet provinceList = new XzqhInfoSet();
		
		HashMap<String, XzqhInfo> xzqhMap = new HashMap<String, XzqhInfo>();
		ArrayList<XzqhInfoSet> xzqhProvinceSetList = new ArrayList<XzqhInfoSet>();
		ArrayList<Integer> xzqhProvinceTypeList = new ArrayList<Integer>();
		
		while (cursor.moveToNext()) {
			String code = cursor.getString(indexCode);
			String name = cursor.getString(indexName);
			String sname = cursor.getString(indexSname);
			// updateXzqhData stores this field as text via Boolean.toString. parseBoolean gives
			// true only for "true" in any case, so null or any other text reads as false.
			boolean unselectable = Boolean.parseBoolean(cursor.getString(indexUnselectable));
			int type = cursor.getInt(indexType);
			
			XzqhInfo xzqhInfo = new XzqhInfo();
			xzqhInfo.setCode(code);
			xzqhInfo.setName(name);
			xzqhInfo.setSname(sname);
			xzqhInfo.setUnselectable(unselectable);
			xzqhInfo.setType(type);
			
			district_data.add(xzqhInfo);// 总的
			xzqhMap.put(code, xzqhInfo);// 单独的
			
			// A code whose characters at indexes 2 to 5 are 0000 counts as province level. Codes
			// shorter than six characters make substring throw and abort the load.
			String temp_code = xzqhInfo.getCode().substring(2, 6);
			if (temp_code.equals("0000")) {// 省层级
				provinceList.add(xzqhInfo);
				// Groups province records by type, in order of first appearance, keeping the two
				// lists index-aligned for XzqhProvinceListViewAdapter. Example: province rows of
				// types 1, 0, 1 give the type list [1, 0] and the set list [[first, third],
				// [second]].
				if (xzqhProvinceTypeList.contains(xzqhInfo.getType())) {
					XzqhInfoSet infos = xzqhProvinceSetList.get(xzqhProvinceTypeList.indexOf(xzqhInfo.getType()));
					infos.add(xzqhInfo);
				} else {
					xzqhProvinceTypeList.add(xzqhInfo.getType());
					XzqhInfoSet infos = new XzqhInfoSet();
					infos.add(xzqhInfo);
					xzqhProvinceSetList.add(infos);
				}

			}
		}
		
		cursor.close();
		
		// The read connection stays open after the cursor is closed, until close() runs.
		mApp.setXzqhMap(xzqhMap);
		mApp.setXzqhList(district_data);
		mApp.setXzqhProvinceTypeList(xzqhProvinceTypeList);
		mApp.setXzqhProvinceSetList(xzqhProvinceSetList);
		
		return district_data;
		
	}
	
	public void updateXzqhData(XzqhInfoSet infos){
		initWrite();
		
		// Deleting each code before inserting it replaces any stored row with that code; if a code
		// appears twice in infos, the later record wins. Any exception skips
		// setTransactionSuccessful, so endTransaction rolls back the whole batch. A null infos
		// commits nothing.
		write.beginTransaction();
		if (infos != null) {
			try {
				for (int i = 0; i < infos.size(); i++) {
					XzqhInfo info = infos.get(i);
					deleteXzqhInfo(info.getCode());

					ContentValues values = new ContentValues();
					values.put(F_CODE, info.getCode());
					values.put(F_NAME, info.getName());
					values.put(F_SNAME, info.getSname());
					values.put(F_UNSELECTABLE, Boolean.toString(info.isUnselectable()));
					values.put(F_TYPE, info.getType());
					write.insert(mTable_xzqh_data, null, values);
				}
				write.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		write.endTransaction();
	}
	
	/**
	 * All deletes run in one transaction that is committed only after the loop ends; a null list
	 * does nothing.
	 */
	public void deleteXzqhInfos(ArrayList<String> codes){// 删除
		if (codes!=null) {
			initWrite();
			write.beginTransaction();
			for (int i = 0; i < codes.size(); i++) {
				write.delete(mTable_xzqh_data, F_CODE + "=?",
						new String[] { codes.get(i) });
			}
			write.setTransactionSuccessful();
			write.endTransaction();
		}
	}
	
	/**
	 * Returns the number of rows removed, or 0 when code is null. Inside updateXzqhData it runs on
	 * the same shared connection, so it joins that transaction.
	 */
	public int deleteXzqhInfo(String code) {
		int result = 0;
		if (code!=null) {
			initWrite();
			result = write.delete(mTable_xzqh_data, F_CODE + "=?",
					new String[] { code });
		}
		
		return result;
	}
	
	private void closeWrite() {
		if (write != null) {
			write.close();
			write = null;
		}
	}

	private void closeRead() {
		if (read != null) {
			read.close();
			read = null;
		}
	}

	/**
	 * Nulls both shared fields, so the next initRead or initWrite on any instance opens a fresh
	 * connection.
	 */
	public synchronized void close() {
		closeRead();
		closeWrite();
	}

	private void initWrite() {
		if (write == null) {
			write = helper.getWritableDatabase();
		}
	}

	/**
	 * Also reopens when the shared read connection was closed while its field stayed non-null.
	 */
	private void initRead() {
		if (read == null) {
			read = helper.getReadableDatabase();
		} else if (!read.isOpen()) {
			read = helper.getReadableDatabase();
		}
	}
}
