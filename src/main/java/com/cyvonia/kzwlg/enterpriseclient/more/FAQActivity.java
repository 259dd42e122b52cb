/*
 * Full-screen page with a title bar sized from the app's proportion values and a ProgressWebView
 * that loads the FAQ HTML bundled in the app assets; the back icon only finishes the activity.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.view.ProgressWebView;

/**
 * 常见问题界面
 */
public class FAQActivity extends Activity {

    private SJYZApp app;
    private LayoutProportion layoutProportion;
    private ImageView img_titleback;
    private RelativeLayout titleLayout;
    private TextView tv_title;
    private ProgressWebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or the framework throws; here it
        // runs even before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Uses the same layout as LawWebViewActivity, which supplies the web view, title bar and
        // title text ids read below.
        setContentView(R.layout.more_register_law);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        webView = (ProgressWebView) findViewById(R.id.webView);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        tv_title = (TextView) findViewById(R.id.tv_title);

        webView.loadUrl("file:///android_asset/m/questions.html");
        tv_title.setText("常见问题");
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
