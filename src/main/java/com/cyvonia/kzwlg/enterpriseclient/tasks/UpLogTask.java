package com.cyvonia.kzwlg.enterpriseclient.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.CrashHandler;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.app.SystemInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.ConnectionDetector;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestSubURL;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传软件异常日志（CrashHandler写下的日志文件），上传成功后删除这些文件。
 * 没有日志时不发请求，结果为true
 */
public class UpLogTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private ProgressDialog mDialog;

	public UpLogTask(Context context) {
		this(context, null);
	}

	/**
	 * @param dialog 上传期间显示的进度框，可为null
	 */
	public UpLogTask(Context context, ProgressDialog dialog) {
		mContext = context;
		mDialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File[] logs = CrashHandler.getLogDir(mContext).listFiles();
		if (logs == null || logs.length == 0) {
			return true;
		}
		if (!new ConnectionDetector(mContext).isConnected()) {
			return false;
		}
		SJYZApp app = (SJYZApp) mContext.getApplicationContext();
		try {
			JSONObject submit = new JSONObject();
			if (!TextUtils.isEmpty(app.getDeviceId_2())) {
				submit.put("identity", app.getDeviceId_2());
			}
			JSONObject reqData = new JSONObject();
			reqData.put("clientos", 1);
			reqData.put("version", new SystemInfo(mContext).getVersionInfo());
			JSONArray list = new JSONArray();
			for (File log : logs) {
				JSONObject item = new JSONObject();
				item.put("name", log.getName());
				item.put("content", new String(FileUtils.getByteFromFile(log.getPath()), "UTF-8"));
				list.put(item);
			}
			reqData.put("list", list);
			submit.put("reqdata", reqData);
			HttpPost post = new HttpPost(new RequestURL(mContext).req(RequestSubURL.Sys.UploadLog));
			post.setEntity(new StringEntity(submit.toString(), "UTF-8"));
			JSONObject result = new HttpJson(post).con(1000 * 20);
			SJYZLog.v("UpLog", result.toString());
			if (!Helper.check(result)) {
				return false;
			}
			for (File log : logs) {
				log.delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
