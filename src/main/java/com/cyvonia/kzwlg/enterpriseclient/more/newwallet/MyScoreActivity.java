/*
 * Shows a score handed in by the caller, plus a fixed three-entry FAQ list and a tappable row that
 * opens ScoreListActivity. onCreate finds and wires the views first, then fills the FAQ adapter
 * and the score text, since both of those write into views that initView looks up.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.QnaListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;

import java.util.ArrayList;

/**
 * 我的积分
 */
public class MyScoreActivity extends Activity {
	private LayoutProportion layoutProportion;
	private SJYZApp app;
	private ImageView img_titleback;
	private RelativeLayout titleLayout;
	private LinearLayout lv_detail;
	private TextView tv_score;
	private TextView tv_helper;	
	private ListView ls_qna;
	
	/**
	 * Holds the value read from the intent; it is only used to fill tv_score.
	 */
	private int score;
	private ProgressDialog progressDialog;
	private ArrayList<QnaItem> qnaListData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView because Android only accepts window
		// features before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_score);
		// SJYZApp supplies the shared LayoutProportion that sizes the title bar below.
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		initView();
		initQnaListData();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 头视图
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Overrides the layout's title height with the app-wide value, the same sizing the other
		// wallet screens apply to their title bars.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		// 返回按钮
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow just closes this screen and returns to whatever opened it.
				finish();
			}
		});
		
		lv_detail = (LinearLayout) findViewById(R.id.lv_detail);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_helper = (TextView) findViewById(R.id.tv_helper);	
		ls_qna = (ListView) findViewById(R.id.ls_qna);
		// Removes the list's built-in divider lines between FAQ rows.
		ls_qna.setDividerHeight(0);
		
		// The detail row opens the score list; the helper text gets its own listener.
		lv_detail.setOnClickListener(new ToDetailOnClick());
		tv_helper.setOnClickListener(new ToHelperOnClick());

	}

	/**
	 * 显示数据
	 */
	private void initData() {
		// The caller passes the score as an int extra named "score"; if it is absent the screen
		// shows 0.
		score = getIntent().getIntExtra("score", 0);
		tv_score.setText(Integer.toString(score));
	}

	/**
	 * 积分FAQ数据
	 */
	private void initQnaListData () {
		// The FAQ entries are fixed in code, so the list always holds these three question and
		// answer pairs in this order.
		qnaListData = new ArrayList<QnaItem>();
		QnaItem qa1 = new QnaItem();
		qa1.setQuestion("1.　什么是积分？");
		qa1.setAnswer("　　积分是司机驿站平台的一种奖励方式。");
		qnaListData.add(qa1);
		QnaItem qa2 = new QnaItem();
		qa2.setQuestion("2.　积分有什么用途？");
		qa2.setAnswer("　　积分可以用于支付场景抵用现金，例如运费等，还可在商城兑换商品，例如话费等。积分商城敬请期待。");
		qnaListData.add(qa2);
		QnaItem qa3 = new QnaItem();
		qa3.setQuestion("3.　怎么样获得积分？");
		qa3.setAnswer("　　使用系统或者参加活动即可获得积分。具体请关注公司公告。");
		qnaListData.add(qa3);

		QnaListAdapter adapter = new QnaListAdapter(this,qnaListData,null);
		// The adapter is bound once here and the list is not changed afterwards.
		ls_qna.setAdapter(adapter);
	}
	
	/**
	 * 点击进入明细页
	 */
	private class ToDetailOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Starts ScoreListActivity with an explicit class target and no extras; this screen
			// stays on the back stack beneath it.
			Intent intent = new Intent();
			intent.setClass(MyScoreActivity.this, ScoreListActivity.class);
			startActivity(intent);
		}
		
	}
	
	private class ToHelperOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
}
