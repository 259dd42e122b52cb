/*
 * Collects two ratings and an optional review for a waybill and submits them. onCreate reads the
 * WaybillInfo from the "data" extra and builds one EvaluateInfo. The submit button checks both
 * ratings, fills that object and sends it with EvaluateWaybillTask, whose replies arrive at
 * mHandler. On success, the same object and the waybill recid go back to the caller with
 * RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.EvaluateWaybillTask;

public class WaybillEvaluateActivity extends Activity {
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_EVALUATE_SUCCESS = 101;

	private LayoutProportion layoutProportion;

	private RatingBar rb_reliable; // 诚信度评价

	private RatingBar rb_attitude; // 服务态度评价

	private EditText edt_review; // 评论文字

	private Button btn_submit;

	private ImageView img_titleback;
	private RelativeLayout rl_title;

	private WaybillInfo waybillInfo;

	private ProgressDialog progressDialog;

	public SJYZApp app;

	private EvaluateInfo evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_evaluate);

		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("data");
		initUI();

		// One instance serves the whole screen. Each submit overwrites its fields, and the success
		// branch returns it as the last submit left it.
		evaluate = new EvaluateInfo();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("处理中..");
	}

	private void initUI() {
		rb_reliable = (RatingBar) findViewById(R.id.rb_reliable);

		rb_attitude = (RatingBar) findViewById(R.id.rb_attitude);

		edt_review = (EditText) findViewById(R.id.edt_review);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		img_titleback = (ImageView) findViewById(R.id.img_titleback);

		rl_title = (RelativeLayout) findViewById(R.id.title);

		rl_title.getLayoutParams().height = layoutProportion.titleH;

		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		btn_submit.setOnClickListener(new BtnSubmitOnClick());
	}

	private class BtnTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	private class BtnSubmitOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both ratings must be non-zero as judged by Helper.isZero. The first unrated bar gets
			// a toast, and nothing is sent.
			if (Helper.isZero(rb_reliable.getRating())) {
				showToast("守信分值未评价");
			} else if (Helper.isZero(rb_attitude.getRating())) {
				showToast("态度分值未评价");
			} else {
				// The dialog opens before the request and closes only when MSG_STOP_PROGRESS
				// arrives.
				progressDialog.show();
				evaluate.setCredit(rb_reliable.getRating()); //设置信用评价
				evaluate.setAttitude(rb_attitude.getRating()); //设置态度评价
				// The review text is trimmed, and an empty review is accepted.
				evaluate.setRemark(edt_review.getText().toString().trim()); //设置评论内容

				EvaluateWaybillTask task = new EvaluateWaybillTask(
						WaybillEvaluateActivity.this, mHandler, null);
				
				// The values are read back from evaluate, so the data sent matches the data the
				// success branch returns.
				task.dorequest(waybillInfo.getRecid(), evaluate.getCredit(),
						evaluate.getAttitude(), evaluate.getRemark());
			}
		}

	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A 13715 message carries a String in obj, which is shown as a toast through
			// showToast.
			case 13715:
				showToast((String) msg.obj);
				break;
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog,
						WaybillEvaluateActivity.this);
				break;
			// Returns the filled EvaluateInfo under "data" and the waybill recid under
			// "waybill_id", then closes the screen.
			case MSG_EVALUATE_SUCCESS:
				Intent intent = new Intent();
				intent.putExtra("data", evaluate);
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			return true;
		}
	});

	/**
	 * Null messages are skipped, so a reply without text shows no toast.
	 */
	private void showToast(String msg) {
		if (msg != null) {
			T.showShort(WaybillEvaluateActivity.this, msg);
		}
	}
}
