/*
 * Collects free-text feedback and posts it to the server. A tap on the submit text trims the
 * input, and non-empty text starts a new SubmitInfoAsyncTask through dorequest. dorequest wraps
 * the device identity and the content in JSON and sends it as a POST body. onPostExecute hides the
 * progress dialog and shows the server's reason text. It closes the screen only when Helper.check
 * accepts the reply.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 * 
 */
public class FeedbackActivity extends Activity {
	private ImageView img_titleback;
	private RelativeLayout rl_title;
	private TextView tv_submit;
	private LayoutProportion layoutProportion;
	private EditText editTextContent;
	private SJYZApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feedback);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initUI();

	}

	/**
	 * 正式提交信息的异步访问
	 * 
	 */
	private class SubmitInfoAsyncTask extends BaseAsyncTask {

		private ProgressDialog pd;
		private SJYZApp app;
		private RequestURL requestURL;

		/**
		 * The click listener passes a null handler and a null request map, so results are handled
		 * here only, in onPostExecute.
		 */
		private SubmitInfoAsyncTask(Context context, Handler handler,
									HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
			super(context, handler, requestMap);
			app=(SJYZApp) context.getApplicationContext();
			requestURL =new RequestURL(context);
		}

		@Override
		protected void onPreExecute() {
			pd = Helper.showProgress(FeedbackActivity.this, pd, 2);
		}

		public void dorequest(String content) {
			// Body shape: {"identity": device id, "reqdata": {"content": text}}. A JSONException
			// is only printed, and the request still goes out with whatever fields were set.
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				submit.put("identity", app.getDeviceId_2());
				reqdata.put("content", content);
				submit.put("reqdata", reqdata);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// If building the UTF-8 entity fails, entity stays null and the POST is sent with that
			// null entity.
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpPost httpPost = new HttpPost(
					requestURL.req("/servlets/en/sys/feedback"));
			httpPost.setEntity(entity);
			// Each submit tap creates a new task object before reaching this call.
			this.execute(new HttpJson(httpPost));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(pd, FeedbackActivity.this);
			// The reason text is read before the check, so the same message is shown on success
			// and on failure; only success also finishes the activity.
			String description = Helper.getErrReason(result);
			if (Helper.check(result)) {
				T.showShort(FeedbackActivity.this, description);
				FeedbackActivity.this.finish();
			} else {
				T.showShort(FeedbackActivity.this, description);
			}
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new SubmitClickListener());
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editTextContent = (EditText) findViewById(R.id.editTextContent);
		editTextContent.setHint(getResources().getString(R.string.feedbackinfo));
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
	}


	private class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Trimming makes whitespace-only input count as empty, which gets the toast and sends
			// no request.
			String content = editTextContent.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				new SubmitInfoAsyncTask(FeedbackActivity.this, null, null)
						.dorequest(content);
			} else {
				T.showShort(FeedbackActivity.this, "请先填写内容后再提交");
			}
		}
	}
}
