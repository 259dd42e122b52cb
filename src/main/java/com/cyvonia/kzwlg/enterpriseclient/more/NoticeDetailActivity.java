/*
 * Shows one notice, either as plain text or as a web page, taking it from the intent or fetching
 * it by id. onCreate binds the views and then branches. A push launch ("isPush") carries only a
 * PushEntity: its notice id is posted to the by-id endpoint, and the response fills the bean
 * before displayData runs. A normal launch receives the whole bean from NoticeActivity and
 * displays it at once. displayData then picks the layout from the bean's type.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.NoticeBean;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.ProgressWebView;
import com.cyvonia.kzwlg.push.PushEntity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends Activity {
	private NoticeBean bean;
	private ProgressDialog progressDialog;
	private TextView tvTitleName,tvDate,tvContent;
	private LinearLayout layout_error;
	private ScrollView scrollView;
	private ProgressWebView webView;
	/**
	 * When true, bean starts empty apart from its id and is filled by GetNoticeByIDAsyncTask.
	 */
	private boolean isPush;
	private PushEntity pushEntity;
	private SJYZApp mApp;

	private LayoutProportion layoutProportion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_content);
		mApp=(SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		// initView must run first, because displayData and the task callback both write into the
		// views it binds.
		initView();
		progressDialog = new ProgressDialog(NoticeDetailActivity.this);
		progressDialog.setMessage("加载内容中...");
		isPush=getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			bean=new NoticeBean();
			pushEntity=(PushEntity)getIntent().getSerializableExtra("data");
			bean.setRecid(pushEntity.getNoticeId());
			// Only the id is known at this point; the dialog stays up until onPostExecute hides
			// it.
			progressDialog.show();
			new GetNoticeByIDAsyncTask(NoticeDetailActivity.this, null, null).dorequest(bean.getRecid());
		}else{
			bean=(NoticeBean)getIntent().getSerializableExtra("bean");
			displayData();
		}
	}
	private void initView() {
		RelativeLayout titleLayout = (RelativeLayout) this.findViewById(R.id.titleLayout);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		layout_error=(LinearLayout) findViewById(R.id.layout_error);
		tvDate=(TextView) findViewById(R.id.tvDate);
		tvTitleName=(TextView) findViewById(R.id.tvTitleName);
		tvContent=(TextView) findViewById(R.id.tvContent);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		webView=(ProgressWebView)findViewById(R.id.webView);
		
		ImageView img_titleback=(ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void displayData(){
		if (bean != null) {
			int type = bean.getType();
			if (type == 0) {
				scrollView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				String date=sDateFormat.format(bean.getCreateTime());
				tvDate.setText(date);
				tvTitleName.setText(bean.getTitle());
				tvContent.setText(bean.getContent());
			} else {
				scrollView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(false);
				webSettings.setBuiltInZoomControls(true);
				String url = bean.getContent();
				if (isWebUrl(url)) {
					webView.loadUrl(url);
				} else {
					T.showShort(NoticeDetailActivity.this, "公告正文加载失败，请返回刷新后重试");
				}
			}
		}else{
			T.showShort(NoticeDetailActivity.this, "公告正文加载失败，请返回刷新后重试");
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	private class GetNoticeByIDAsyncTask extends BaseAsyncTask {
		private SJYZApp app;
		private RequestURL requestURL;
		private Context context;
		public GetNoticeByIDAsyncTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
			super(context, handler, asyncTasks);
			app=(SJYZApp) context.getApplicationContext();
			requestURL=new RequestURL(context);
			this.context=context;
		}
		/**
		 * Posts {"identity": device id, "reqdata": {"recid": id}} as UTF-8 to the notice by-id
		 * path.
		 */
		public void dorequest(String id){
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				submit.put("identity", app.getDeviceId_2());
				reqdata.put("recid", id);
				submit.put("reqdata", reqdata);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			StringEntity entity =null;
			try {
				entity = new StringEntity(submit.toString(), HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}								
			HttpPost httpPost = new HttpPost(requestURL.req("/servlets/en/notice/byid"));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog,NoticeDetailActivity.this);
			if(Helper.check(result)){
				JSONObject respdata=result.optJSONObject("respdata");
				// Success needs both respdata and its notice object. Otherwise, and also when
				// Helper.check fails, both content views are hidden and the error layout is shown.
				if(respdata!=null && respdata.optJSONObject("notice")!=null){
					layout_error.setVisibility(View.GONE);
					resolveJson(respdata);
					displayData();
				}else{
					scrollView.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					layout_error.setVisibility(View.VISIBLE);
					T.showShort(context,"服务器返回数据异常");
				}
			}else{
				scrollView.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				layout_error.setVisibility(View.VISIBLE);
				String description=result.optString("description");
				T.showShort(context,description);
			}
		}
		/**
		 * Writes into the activity's existing bean in place, so the displayData that follows sees
		 * the fetched fields. Absent fields take org.json defaults, so a missing type gives 0 and
		 * the plain-text display.
		 */
		private void resolveJson(JSONObject result){
			JSONObject object=result.optJSONObject("notice");
			bean.setRecid(object.optString("recid"));
			bean.setTitle(object.optString("title"));
			String noticeDescription = object.optString("description");
			if (noticeDescription != null) {
				noticeDescription=noticeDescription.trim();
				bean.setDescription(noticeDescription);
			} else {
				bean.setDescription("");
			}
			bean.setContent(object.optString("content"));
			bean.setCreateTime(object.optLong("createtime"));
			bean.setType(object.optInt("type"));
		}
	}
}
