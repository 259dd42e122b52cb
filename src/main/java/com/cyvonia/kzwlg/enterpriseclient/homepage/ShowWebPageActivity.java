/*
 * Shows the page given in the intent's "url" extra in a ProgressWebView with JavaScript on, under
 * a custom title bar whose back button closes the screen. The title bar height comes from the
 * app's layout proportions, and the text follows the page's title. Every link the page opens is
 * loaded in the same view.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.ProgressWebView;

public class ShowWebPageActivity extends Activity {
	private ProgressWebView webView;
	private TextView tv_title;
	private ImageView img_titleback;
	private String pageUrl = null;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;
	private WebViewClient webViewClient;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_webpage);

		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		webView = (ProgressWebView) findViewById(R.id.webView);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		// The height is set on the existing layout params before the first layout pass, so it
		// takes effect without a further requestLayout call.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_title = (TextView) findViewById(R.id.tv_title);
		pageUrl = getIntent().getStringExtra("url");
		// 启用js
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webViewClient = new WebViewClient();
		webView.setWebViewClient(webViewClient);
		// A missing or empty url shows a toast and leaves the view blank.
		if (!TextUtils.isEmpty(pageUrl)) {
			webView.loadUrl(pageUrl);
		} else {
			T.showShort(ShowWebPageActivity.this, "网页地址错误，无法加载页面");
		}
	}

	/**
	 * Implements ProgressWebView's own client interface and is not the
	 * android.webkit.WebViewClient class of the same simple name.
	 */
	private class WebViewClient implements ProgressWebView.ProgressWebViewClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// An empty title is skipped, so the previous text stays.
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}

		}

		/**
		 * 拦截 url 跳转，在当前WebView中加载
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the URL here and returns true, so each navigation stays in this view rather
			// than opening another app.
			view.loadUrl(url);
			return true;
		}
	}
}
