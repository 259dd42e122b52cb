/*
 * Lets the user write or change a remark for one driver and saves it to the server. onCreate reads
 * the DriverInfo from the "driver" extra and closes at once when it is missing; otherwise initView
 * binds the views and prefills any existing remark. Tapping submit shows the progress dialog and
 * calls doAddRemark, which keeps the text in filledRemark and runs a DoGetList task posting it to
 * the remark endpoint. When the task returns, the dialog is hidden and, on success, the screen
 * finishes with RESULT_OK and the submitted text in the "remark" extra.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机备注
 */
public class DriverRemarkActivity extends Activity {

	private TextView tv_submit; //提交
	private ImageView img_titleback;//返回
	private EditText edt_remark; //待填写的备注信息
	private RequestURL requestUrl;
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout; //标题栏
	private SJYZApp mApp;
	private ProgressDialog progressDialog;//进度条
	/**
	 * Set by doAddRemark before the request starts; onPostExecute returns it as the "remark"
	 * extra, so the caller gets the text that was sent rather than whatever the field holds later.
	 */
	private String filledRemark;//填写的备注信息
	/**
	 * Not null once initView runs, because onCreate finishes without calling initView when the
	 * extra is missing.
	 */
	private DriverInfo driverInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_driver_remark);
		mApp = (SJYZApp) getApplication();
		requestUrl = new RequestURL(this);
		layoutProportion = mApp.getProportion();
		driverInfo = (DriverInfo) getIntent().getSerializableExtra("driver");
		// Without a driver there is no recid to post and no name for the hint, so the screen
		// closes instead of building views.
		if(driverInfo == null) {
			T.showShort(this, "司机信息错误，请重启软件后重试");
			finish();
		}else{
			initView();
		}
	}

	private void initView() {
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		
		tv_submit.setOnClickListener(new BtnConfirmOnClick());
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helper.hideKeyboard(DriverRemarkActivity.this, edt_remark);
				finish();
			}
		});
		
		// Title bar height comes from the app-wide proportion values instead of the layout XML.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		edt_remark.setHint("添加对司机" + driverInfo.getName() + "的备注信息");
		
		// The current remark is prefilled so submitting edits it rather than starting from empty.
		if(!TextUtils.isEmpty(driverInfo.getRemark())) {
			edt_remark.setText(driverInfo.getRemark());
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交信息中，请稍候...");
	}
	
	private class BtnConfirmOnClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Helper.hideKeyboard(DriverRemarkActivity.this, edt_remark);
			String remark = edt_remark.getText().toString().trim();
			if(remark != null){
				// Shown before the request starts; DoGetList.onPostExecute hides it when the task
				// returns.
				progressDialog.show();
				doAddRemark(driverInfo.getRecid(), remark);
			}
		}
	}
	
	/**
	 * 添加备注信息
	 * @param driverRecid	司机id
	 * @param remark		待添加备注信息
	 */
	private void doAddRemark(String driverRecid, String remark) {
		filledRemark = remark;
		// No handler or task map is passed; the result is handled only in this class's
		// onPostExecute override.
		DoGetList task = new DoGetList(DriverRemarkActivity.this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();
		
		// Body shape is {"identity": deviceId, "reqdata": {"recid": ..., "remark": ...}}; identity
		// is left out when the app has no device id, and a JSONException only prints a trace while
		// the request still goes out.
		try {
			//用户id
			if (!TextUtils.isEmpty(mApp.getDeviceId_2())) {
				submit.put("identity", mApp.getDeviceId_2());
			}
			reqdata.put("recid", driverRecid);
			reqdata.put("remark", remark);
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If building the entity fails it stays null and the post is still executed with it.
		StringEntity entity = null;
		try {
			SJYZLog.v("/servlets/en/driver/remark/add", submit.toString());
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/driver/remark/add"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	
	private class DoGetList extends BaseAsyncTask {

		public DoGetList(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, handler, tasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Hidden before the cancel check so the dialog never stays up, even for a cancelled
			// task.
			Helper.hideProgress(progressDialog, DriverRemarkActivity.this);
			if (!isCancelled()) {
				// On success the caller receives RESULT_OK plus the remark; on failure the error
				// reason from Helper.getErrReason is shown and the screen stays open for another
				// try.
				if (Helper.check(result)) {
					Intent intent = new Intent();
					intent.putExtra("remark", filledRemark);
					DriverRemarkActivity.this.setResult(RESULT_OK, intent);
					finish();
				}else{
					T.showShort(DriverRemarkActivity.this,
							Helper.getErrReason(result));
				}
			}
		}
	}
}
