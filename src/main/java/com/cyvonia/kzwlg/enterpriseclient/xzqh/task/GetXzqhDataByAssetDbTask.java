package com.cyvonia.kzwlg.enterpriseclient.xzqh.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhHelper;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhSQLExecute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the region database bundled as res/raw/jqdb_xzqh_1418696499253 in place of the app's
 * jqdb_xzqh (DBXzqhHelper.DB_XZQH). The number in the resource name is the data version of the
 * bundled rows; it is saved as the app's region data version, so later starts skip the copy and
 * GetXzqhDataByIncrementTask asks the server only for the changes since then.
 * The callers post their own messages after the copy, so the handler is not used here.
 */
public class GetXzqhDataByAssetDbTask {

	private static final long ASSET_DB_VERSION = 1418696499253L; // 内置行政区划库的数据版本

	private Context context;
	private SJYZApp app;

	public GetXzqhDataByAssetDbTask(Context context, Handler handler) {
		this.context = context;
		this.app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * 拷贝内置的行政区划数据库。The open handles of DBXzqhSQLExecute are closed first; they
	 * reopen on the copied file.
	 */
	public void copyDataBase() throws IOException {
		DBXzqhSQLExecute sqlExecute = app.getDBXzqhSQLExecute();
		if (sqlExecute != null) {
			sqlExecute.close();
		}
		File dbFile = context.getDatabasePath(DBXzqhHelper.DB_XZQH);
		// Also removes the old file's journal, so none is replayed onto the copy.
		SQLiteDatabase.deleteDatabase(dbFile);
		dbFile.getParentFile().mkdirs();

		InputStream in = context.getResources().openRawResource(R.raw.jqdb_xzqh_1418696499253);
		OutputStream out;
		try {
			out = new FileOutputStream(dbFile);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		app.setXzqhDataVersion(ASSET_DB_VERSION);
		SJYZLog.v("GetXzqhDataByAssetDb", "行政区划库已拷贝，版本号：" + ASSET_DB_VERSION);
	}
}
