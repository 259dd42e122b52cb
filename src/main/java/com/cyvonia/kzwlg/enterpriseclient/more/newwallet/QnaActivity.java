/*
 * Lists question-and-answer items passed in by the caller: a serializable ArrayList of QnaItem
 * under "data" and an optional "title". A missing title falls back to the default heading, and a
 * missing list falls back to an empty one, so the adapter always gets a non-null list. The back
 * icon only finishes the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.QnaListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;

import java.util.ArrayList;

/**
 * 问答界面<br>
 * 常见问题界面
 */
public class QnaActivity extends Activity{

	private SJYZApp app;
	private View img_titleback;
	private RelativeLayout titleLayout;
	private ListView ls_qna;
	private TextView tv_title;
	private ArrayList<QnaItem> qnaListData;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qna);
		app = (SJYZApp)getApplication();
		// initView must run first because initData writes to tv_title and ls_qna.
		initView();
		initData();
	}

	private void initData() {
		qnaListData = (ArrayList<QnaItem>) getIntent().getSerializableExtra("data");
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)){
			title = "常见问题";
		}
		tv_title.setText(title);
		// A null list becomes an empty one, so the screen opens with no rows instead of failing in
		// the adapter.
		if (qnaListData == null){
			qnaListData = new ArrayList<QnaItem>();
		}
		QnaListAdapter adapter = new QnaListAdapter(QnaActivity.this, qnaListData, null);
		ls_qna.setAdapter(adapter);
	}

	private void initView() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app-wide LayoutProportion instead of the layout
		// file.
		titleLayout.getLayoutParams().height = app.getProportion().titleH;
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ls_qna = (ListView) findViewById(R.id.ls_qna);
	}
	
	

}
