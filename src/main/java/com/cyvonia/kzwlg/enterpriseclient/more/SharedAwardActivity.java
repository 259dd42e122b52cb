/*
 * Shows a recommend-reward web page inside a WebView and lets that page trigger native sharing.
 * onCreate sets up the title bar, enables JavaScript, installs the WebView clients, then starts
 * GetSharedContentTask. The task posts the device id and, on a good reply, stores the page and
 * share fields in activity fields and loads the page URL. The progress dialog opens in
 * onPreExecute and closes either when the WebView reports full progress or on an error branch of
 * the reply. The share fields are read later by the URL interceptor, so a share tapped before the
 * reply arrives passes the initial empty strings.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.ShareMethod;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedAwardActivity extends Activity{
	private ImageView img_titleback;
	private RelativeLayout titleLayout;
	private TextView tv_title;
	private WebView webView;
	/**
	 * Null until the server reply sets it; the WebView loads it only when it is non-empty.
	 */
	private String pageUrl=null;
	/**
	 * Created by the task's onPreExecute and hidden by the chrome client or by the error branches
	 * of the reply.
	 */
	private  ProgressDialog progressDialog;
	private LayoutProportion layoutProportion;
	private SJYZApp app;
	/**
	 * These three start empty and are filled from the server reply; a share uses whatever values
	 * they hold at the moment of the tap.
	 */
	private String shareUrl="";
	private String shareTitle="";
	private String shareContent="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before content is added, because window features cannot be requested after
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_register_law);
		app=(SJYZApp) getApplication();
		layoutProportion=app.getProportion();
		webView=(WebView) findViewById(R.id.webView);
		img_titleback=(ImageView) findViewById(R.id.img_titleback);
		titleLayout=(RelativeLayout) findViewById(R.id.titleLayout);
		// The title bar height comes from the app-wide proportion object rather than from the
		// layout file.
		titleLayout.getLayoutParams().height=layoutProportion.titleH;
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("推荐有奖");
		//设置WebView属性，能够执行JavaScript脚本 
		WebSettings webSettings = webView.getSettings(); 

		webSettings.setJavaScriptEnabled(true);  
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			
			 @Override
		    public void onProgressChanged(WebView view, int newProgress) {
		        // Only the final value of 100 closes the dialog, so partial loads keep it visible.
		        if (newProgress == 100) {
		           // 网页加载完成
		        	Helper.hideProgress(progressDialog, SharedAwardActivity.this);
		        }
		        super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        Uri uri = Uri.parse(url); 
		        //如果是某个特定的scheme
		        if(uri.getScheme().equals("sjyz")){
		        	//分享
		            if(uri.getHost().equals("share")){
		                new ShareMethod(SharedAwardActivity.this).shareCustomContent(shareTitle, shareContent,shareUrl,null);
		            }
		        }else {
		        	
		            view.loadUrl(url);
		        }

				// Returning true tells the WebView the app handled every URL, including those it
				// reloaded itself.
				return true;
			}
			
		});
		// Started once per creation, with the handler and request map passed as null; the reply
		// drives the page load.
		new GetSharedContentTask(SharedAwardActivity.this, null, null).dorequest();
	}
	
	// 获取推荐分享内容的AsyncTask
	private class GetSharedContentTask extends BaseAsyncTask {
		private RequestURL requestURL;
		private SJYZApp app;
		private Handler mHandler;

		public GetSharedContentTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> reqMap) {
			super(context, handler, reqMap);
			app = (SJYZApp) context.getApplicationContext();
			requestURL = new RequestURL(context);
			mHandler = handler;

		}

		@Override
		protected void onPreExecute() {
			progressDialog = Helper.showProgress(SharedAwardActivity.this, progressDialog, "加载中...",true,false);
		}

		// 使用HTTP Post提交请求
		public void dorequest() {
			// The request body is a JSON object with a single key, device, sent as UTF-8 text; a
			// failure while building it is only logged and the request still goes out.
			JSONObject obj = new JSONObject();
			try {
				obj.put("device", app.getDeviceId_2());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			StringEntity se = null;
			try {
				se = new StringEntity(obj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpPost post = new HttpPost(
					requestURL.req(RequestURL.Path.GetRecommendRewardContent));
			post.setEntity(se);

			HttpJson httpJson = new HttpJson(post);
			execute(httpJson);
		}

		// 接收服务器返回的数据
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The description is read before the check so it can be shown as the toast when
			// Helper.check rejects the reply.
			String msg = result.optString("description");
			if (Helper.check(result)) {
				pageUrl=result.optString("pageurl");
				shareUrl=result.optString("shareurl");
				shareTitle=result.optString("title");
				shareContent=result.optString("content");
				
				// An empty page URL ends the load here, so the dialog has to be hidden by hand,
				// since the WebView will never report full progress.
				if (!TextUtils.isEmpty(pageUrl)) {
					webView.loadUrl(pageUrl);
				}else {
					Helper.hideProgress(progressDialog, SharedAwardActivity.this);
					T.showShort(SharedAwardActivity.this, "很抱歉，URL出现异常");
				}
				
			} else {
				Helper.hideProgress(progressDialog, SharedAwardActivity.this);
				T.showShort(SharedAwardActivity.this, msg);
			}
		}

	
	}
}
